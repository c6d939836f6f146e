package realmax.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import realmax.Screen;
import realmax.ServiceFactory;
import realmax.calc.main.MainActivity;
import realmax.comp.arrow.ControllerButton;
import realmax.core.Modes;

@RunWith(RobolectricTestRunner.class)
public class BaseModeTest {

    private static final String SHIFT = "base_small_11", ALPHA = "base_small_12", AC = "base_large_15",
            EQUAL = "base_large_45", ONE = "base_large_31", ZERO = "base_large_41", PLUS = "base_large_34",
            F = "base_small_46", X = "base_small_53", M = "base_small_56";

    @Test
    public void hexArithmeticLogicPrefixesMemoryAndClear() {
        MainActivity a = Screen.start();
        Modes.choose(a, "Base");
        Screen.press(a, SHIFT, "base_small_36");
        assertTrue(Screen.lcd(a).contains("HEX"));

        Screen.press(a, F, F, PLUS, ONE, EQUAL);
        assertEquals("100", Screen.answer(a));
        // STO X, then M+ adds the answer to M
        Screen.press(a, SHIFT, "base_small_51", X, M);
        // X OR F
        Screen.press(a, AC, ALPHA, X, "base_small_32", F, EQUAL);
        assertEquals("10F", Screen.answer(a));
        Screen.press(a, AC, ALPHA, M, EQUAL);
        assertEquals("100", Screen.answer(a));
        // d10 + b11 in HEX: prefixes read their own base
        Screen.press(a, AC, "base_small_23", ONE, ZERO, PLUS, "base_small_22", ONE, ONE, EQUAL);
        assertEquals("D", Screen.answer(a));
        // NEG 1 is 32-bit two's complement
        Screen.press(a, AC, "base_small_36", ONE, EQUAL);
        assertEquals("FFFF,FFFF", Screen.answer(a));

        // CLR (SHIFT + MODE) zeroes X and M and empties the history
        Screen.press(a, SHIFT, "base_small_21");
        assertEquals("-- Mem Cleared --", Screen.answer(a));
        Screen.press(a, AC);
        arrowUp(a);
        assertEquals("", Screen.expression(a));
        Screen.press(a, ALPHA, X, PLUS, ALPHA, M, EQUAL);
        assertEquals("0", Screen.answer(a));

        // BIN 1 0000 0000 0000 0000 needs 17 bits
        Screen.press(a, AC, SHIFT, "base_small_33", ONE);
        for (int i = 0; i < 16; i++) {
            Screen.press(a, ZERO);
        }
        Screen.press(a, EQUAL);
        assertTrue(Screen.lcd(a).contains("BIN"));
        assertEquals("Math Error !", Screen.answer(a));
    }

    /** Touches the arrow pad on its up arm (the middle of the white part of the theme's up mask). */
    private static void arrowUp(Activity a) {
        ControllerButton pad = Screen.find(a.getWindow().getDecorView(), ControllerButton.class);
        Bitmap mask = BitmapFactory.decodeResource(a.getResources(),
                ServiceFactory.getThemeProvider().getArrowControllerImageResource().upPressedMask);
        long sx = 0, sy = 0, n = 0;
        for (int y = 0; y < mask.getHeight(); y++) {
            for (int x = 0; x < mask.getWidth(); x++) {
                if (mask.getPixel(x, y) == Color.WHITE) {
                    sx += x;
                    sy += y;
                    n++;
                }
            }
        }
        float x = (sx / (float) n + 0.5f) * pad.getWidth() / mask.getWidth();
        float y = (sy / (float) n + 0.5f) * pad.getHeight() / mask.getHeight();
        long t = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }
}
