package realmax.core.sci;

import android.app.Activity;
import android.app.Dialog;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowLooper;

import realmax.Screen;
import realmax.comp.dialog.KeyboardButton;

/**
 * Test support: uses the CONST and CONV dialogs' own keypad and header through their real views, as
 * a user touches them (rows are chosen with Screen.choose).
 */
final class SciDialogs {

    private SciDialogs() {
    }

    /** Types on the dialog's own keypad (digits, "Clear", "Close") and lets its delay pass. */
    static void type(Activity activity, String... labels) {
        Dialog dialog = Screen.shown();
        for (String label : labels) {
            KeyboardButton key = Screen.find(dialog.getWindow().getDecorView(), KeyboardButton.class,
                    button -> label.equals(button.getText()));
            if (key == null) {
                throw new AssertionError("no dialog key " + label);
            }
            Screen.touch(key, key.getWidth() / 2f, key.getHeight() / 2f);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Screen.closed(activity, dialog);
    }

    /** The text the dialog's header draws. */
    static String header(Dialog dialog) {
        return Screen.drawnText(Screen.find(dialog.getWindow().getDecorView(), realmax.comp.dialog.Header.class));
    }
}
