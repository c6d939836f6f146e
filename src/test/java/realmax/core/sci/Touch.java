package realmax.core.sci;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;

import realmax.Screen;
import realmax.comp.arrow.ControllerButton;

/**
 * Test support: a finger down and up on a shown view, sent through the window like a touch on the
 * screen; for the arrow pad at the centre of the arm's white area in its mask drawable
 * (classic_controller_ARM_mask), scaled to the pad.
 */
final class Touch {

    private Touch() {
    }

    /** arm: "left", "right", "up" or "down". */
    static void arrow(Activity activity, String arm) {
        ControllerButton pad = Screen.find(activity.getWindow().getDecorView(), ControllerButton.class);
        int id = activity.getResources().getIdentifier("classic_controller_" + arm + "_mask", "drawable", activity.getPackageName());
        Bitmap mask = BitmapFactory.decodeResource(activity.getResources(), id);
        long sumX = 0, sumY = 0, count = 0;
        for (int x = 0; x < mask.getWidth(); x++) {
            for (int y = 0; y < mask.getHeight(); y++) {
                if (mask.getPixel(x, y) == Color.WHITE) {
                    sumX += x;
                    sumY += y;
                    count++;
                }
            }
        }
        float x = sumX / (float) count * pad.getWidth() / mask.getWidth();
        float y = sumY / (float) count * pad.getHeight() / mask.getHeight();
        at(activity, pad, x, y);
    }

    /** A finger down and up at x,y of view, sent through the window as the screen would. */
    static void at(Activity activity, View view, float x, float y) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = activity.getWindow().getDecorView();
        long time = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
        ShadowLooper.idleMainLooper();
    }
}
