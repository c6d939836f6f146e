package realmax.core;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import realmax.Screen;
import realmax.comp.Keys;

/**
 * Test support: switches the calculator mode as a user does, with the MODE key and the row of the
 * ModeDialog that shows the mode's name.
 */
public final class Modes {

    private Modes() {
    }

    public static void choose(Activity activity, String modeName) {
        View decor = activity.getWindow().getDecorView();
        for (String key : new String[]{"sci_small_21", "base_small_21", "mat_small_21"}) {
            if (Keys.find(decor, key) != null) {
                Screen.press(activity, key);
                break;
            }
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ShadowLooper.idleMainLooper();
        ListView list = Screen.find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Screen.drawnText(row).endsWith(modeName)) {
                row.performClick();
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no row " + modeName + " in the mode dialog");
    }
}
