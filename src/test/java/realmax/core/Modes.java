package realmax.core;

import android.app.Activity;
import android.view.View;

import realmax.Screen;
import realmax.comp.Keys;

/**
 * Test support: switches the calculator mode as a user does, with the MODE key and a touch on the
 * row of the ModeDialog that shows the mode's name.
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
        Screen.choose(activity, modeName);
    }
}
