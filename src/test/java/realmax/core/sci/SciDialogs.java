package realmax.core.sci;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import realmax.Screen;
import realmax.comp.dialog.KeyboardButton;

/**
 * Test support: uses the list dialogs (DRG, CONST, CONV, answer format, MODE) through their real
 * views, as a user touches them.
 */
final class SciDialogs {

    private SciDialogs() {
    }

    /** The dialog on screen now. */
    static Dialog shown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            throw new AssertionError("no dialog on screen");
        }
        return dialog;
    }

    /** The visible row of the dialog's list whose drawn text contains the given text. */
    static View row(Dialog dialog, String text) {
        ListView list = Screen.find(dialog.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (Screen.drawnText(row).contains(text)) {
                return row;
            }
        }
        throw new AssertionError("no row showing " + text);
    }

    /** Touches the row of the dialog on screen that shows the text, near its left end. */
    static void choose(Activity activity, String text) {
        Dialog dialog = shown();
        View row = row(dialog, text);
        touch(row, row.getHeight() / 2f, row.getHeight() / 2f);
        closed(activity, dialog);
    }

    /** When the dialog has closed, its activity's window gets the focus back, as on Android. */
    static void closed(Activity activity, Dialog dialog) {
        if (!dialog.isShowing()) {
            activity.getWindow().getDecorView().dispatchWindowFocusChanged(true);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Presses and releases a finger at (x, y) of the view, sent through its window. */
    static void touch(View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        long time = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0);
        MotionEvent up = MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0);
        window.dispatchTouchEvent(down);
        ShadowLooper.idleMainLooper();
        window.dispatchTouchEvent(up);
        ShadowLooper.idleMainLooper();
        down.recycle();
        up.recycle();
    }

    /** Types on the dialog's own keypad (digits, "Clear", "Close") and lets its delay pass. */
    static void type(Activity activity, String... labels) {
        Dialog dialog = shown();
        for (String label : labels) {
            KeyboardButton key = key(dialog.getWindow().getDecorView(), label);
            if (key == null) {
                throw new AssertionError("no dialog key " + label);
            }
            touch(key, key.getWidth() / 2f, key.getHeight() / 2f);
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        closed(activity, dialog);
    }

    private static KeyboardButton key(View view, String label) {
        if (view instanceof KeyboardButton && label.equals(((KeyboardButton) view).getText())) {
            return (KeyboardButton) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                KeyboardButton found = key(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text the dialog's header draws. */
    static String header(Dialog dialog) {
        return Screen.drawnText(Screen.find(dialog.getWindow().getDecorView(), realmax.comp.dialog.Header.class));
    }
}
