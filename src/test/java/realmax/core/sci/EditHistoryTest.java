package realmax.core.sci;

import static org.junit.Assert.assertEquals;

import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import realmax.Screen;
import realmax.calc.main.MainActivity;
import realmax.comp.arrow.ControllerButton;
import realmax.core.common.v2.lcd.expression.ExpressionView;
import realmax.core.common.v2.lcd.expression.PaintInfo;

/**
 * Editing the expression with the arrow pad, a tap on the LCD, DEL and AC; browsing earlier
 * calculations with up and down.
 */
@RunWith(RobolectricTestRunner.class)
public class EditHistoryTest {

    private static final String DEL = "sci_large_14", AC = "sci_large_15", EQUALS = "sci_large_45";

    /** Taps the LCD's expression line a quarter of a character into the character after before. */
    private static void tapAfter(MainActivity a, String before, char next) {
        ExpressionView line = Screen.find(a.getWindow().getDecorView(), ExpressionView.class);
        PaintInfo info = line.getPaintInfo();
        Paint paint = new Paint();
        info.applyToPaint(paint);
        float x = info.textSize / 4f + paint.measureText(before) + paint.measureText(String.valueOf(next)) / 4;
        float y = info.textSize / 2f;
        Screen.touch(line, x, y);
    }

    @Test
    public void arrowPadTapDelAndAcEditTheExpression() {
        MainActivity a = Screen.start();
        // a mistake first: DEL on an empty line leaves it empty
        Screen.press(a, DEL);
        assertEquals("", Screen.expression(a));
        // 12+34, then left three times puts the caret after 12
        Screen.press(a, "sci_large_31", "sci_large_32", "sci_large_34", "sci_large_33", "sci_large_21");
        Screen.arrow(a, "left");
        Screen.arrow(a, "left");
        Screen.arrow(a, "left");
        Screen.press(a, "sci_large_22");
        assertEquals("125+34", Screen.expression(a));
        // right steps over + and DEL removes it, joining the numbers
        Screen.arrow(a, "right");
        Screen.press(a, DEL);
        assertEquals("12534", Screen.expression(a));
        // a tap between 1 and 2 places the caret there
        tapAfter(a, "1", '2');
        Screen.press(a, "sci_large_24", "sci_large_32");
        assertEquals("1×22534", Screen.expression(a));
        Screen.press(a, DEL, DEL, "sci_large_34", EQUALS);
        assertEquals("1+2534", Screen.expression(a));
        assertEquals("2,535", Screen.answer(a));
        Screen.press(a, AC);
        assertEquals("", Screen.expression(a));
        assertEquals("0", Screen.answer(a));

        // 1⁄2345: a tap in the numerator's row, right of the 1, is no tap on the denominator
        Screen.press(a, "sci_small_31", "sci_large_31");
        Screen.arrow(a, "down");
        Screen.press(a, "sci_large_32", "sci_large_33", "sci_large_21", "sci_large_22");
        Screen.arrow(a, "right");
        ExpressionView line = Screen.find(a.getWindow().getDecorView(), ExpressionView.class);
        Screen.touch(line, line.getWidth() * 2 / 3f, line.getHeight() / 4f);
        Screen.press(a, "sci_large_13");
        assertEquals("123459", Screen.expression(a));
    }

    @Test
    public void arrowHeldThenTakenOverByAParentMovesOnce() throws InterruptedException {
        MainActivity a = Screen.start();
        Screen.press(a, "sci_large_31", "sci_large_32", "sci_large_33");
        ControllerButton pad = Screen.find(a.getWindow().getDecorView(), ControllerButton.class);
        float[] left = Screen.arm(a, "left");
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, left[0], left[1], 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_CANCEL, left[0], left[1], 0));
        // longer than the 500 ms before an arrow held down repeats (the pad's own thread sleeps)
        Thread.sleep(800);
        ShadowLooper.idleMainLooper();
        Screen.press(a, "sci_large_22");
        assertEquals("1253", Screen.expression(a));
    }

    @Test
    public void upAndDownBrowseEarlierCalculationsWhenNotEditing() {
        MainActivity a = Screen.start();
        Screen.press(a, "sci_large_31", "sci_large_34", "sci_large_32", EQUALS,
                "sci_large_33", "sci_large_24", "sci_large_21", EQUALS,
                "sci_large_22", "sci_large_35", "sci_large_23", EQUALS, AC);
        Screen.arrow(a, "up");
        assertEquals("5−6", Screen.expression(a));
        assertEquals("-1", Screen.answer(a));
        Screen.arrow(a, "up");
        Screen.arrow(a, "up");
        assertEquals("1+2", Screen.expression(a));
        assertEquals("3", Screen.answer(a));
        // past the oldest the oldest stays shown
        Screen.arrow(a, "up");
        assertEquals("1+2", Screen.expression(a));
        Screen.arrow(a, "down");
        assertEquals("3×4", Screen.expression(a));
        assertEquals("12", Screen.answer(a));
        // a recalled calculation can be edited and evaluated again
        Screen.press(a, "sci_large_31", EQUALS);
        assertEquals("3×41", Screen.expression(a));
        assertEquals("123", Screen.answer(a));
        // while editing, up does not browse
        Screen.press(a, AC, "sci_large_11");
        Screen.arrow(a, "up");
        assertEquals("7", Screen.expression(a));
    }
}
