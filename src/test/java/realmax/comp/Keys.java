package realmax.comp;

import android.app.Activity;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import realmax.Screen;

/**
 * Presses calculator keys the way a user does: finds the CalcButton on screen whose key id
 * (as the action engines register it, e.g. "sci_large_31") matches and clicks it.
 */
public final class Keys {

    private Keys() {
    }

    public static void press(Activity activity, String... keyIds) {
        for (String keyId : keyIds) {
            CalcButton button = find(activity.getWindow().getDecorView(), keyId);
            if (button == null) {
                throw new AssertionError("no key " + keyId + " on screen");
            }
            button.performClick();
            ShadowLooper.idleMainLooper();
        }
    }

    public static CalcButton find(View view, String keyId) {
        return Screen.find(view, CalcButton.class, button -> button.action != null && keyId.equals(button.action.getId()));
    }
}
