/*
 * Checks that the CONST dialog (the CONST key) and the CONV dialog (SHIFT + CONST) put a named
 * constant or a conversion into the expression. A row is picked either by touching it with
 * Screen.choose or by typing its index on the dialog's own keypad with SciDialogs.type. The typed
 * index is echoed in the header, and the dialog closes once the index names a row; Clear empties
 * the index so it can be typed again. The header's contrast is checked by drawing the dialog
 * window into a bitmap.
 */
package realmax.core.sci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import realmax.Screen;
import realmax.calc.main.MainActivity;
import realmax.comp.dialog.Header;

/**
 * Jobs 20 (CONST dialog) and 21 (CONV dialog): a row is chosen by touch or by its index typed on
 * the dialog's keypad.
 */
@RunWith(RobolectricTestRunner.class)
public class ConstConvTest {

    private static final String SHIFT = "sci_small_11", CONST = "sci_small_22",
            ZERO = "sci_large_41", ONE = "sci_large_31", TWO = "sci_large_32",
            MULTIPLY = "sci_large_24", AC = "sci_large_15", EQUAL = "sci_large_45";

    @Test
    public void constDialogInsertsConstant() {
        MainActivity a = Screen.start();

        // 2× comes first so the inserted constant is multiplied.
        Screen.press(a, TWO, MULTIPLY, CONST);
        Dialog dialog = Screen.shown();
        // 4 leaves only constant 40, but there is no constant 45: nothing is chosen until the
        // index is cleared
        SciDialogs.type(a, "4", "5");
        assertTrue(dialog.isShowing());
        assertEquals("CONST 45", SciDialogs.header(dialog));
        // the header's white text stands on the dialog's dark window
        View window = dialog.getWindow().getDecorView();
        // The whole window is drawn into an ARGB bitmap, and a pixel 2 px inside the header's
        // top-left corner is sampled; a luminance below 0.5 means a dark background.
        Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(shot));
        int[] at = new int[2];
        Screen.find(window, Header.class).getLocationInWindow(at);
        assertTrue(Color.luminance(shot.getPixel(at[0] + 2, at[1] + 2)) < 0.5f);
        // Clear empties the index, so 4 then 0 matches row 40 and closes the dialog.
        SciDialogs.type(a, "Clear", "4", "0");
        assertFalse(dialog.isShowing());
        Screen.press(a, EQUAL);
        assertEquals("2×atm", Screen.expression(a));
        // 2 × 101,325 = 202,650; the answer uses thousands separators.
        assertEquals("202,650", Screen.answer(a));

        Screen.press(a, AC, CONST);
        Screen.choose(a, "mp");
        Screen.press(a, EQUAL);
        assertEquals("mp", Screen.expression(a));
        // The proton mass is shown in ×10 notation with a flat exponent.
        assertEquals("1.672621637×10-27", Screen.answer(a));
    }

    @Test
    public void convDialogInsertsConversion() {
        MainActivity a = Screen.start();

        Screen.press(a, ONE, ZERO, ZERO, SHIFT, CONST);
        // Row 38 inserts °C → °F: 100 × 9/5 + 32 = 212.
        SciDialogs.type(a, "3", "8");
        Screen.press(a, EQUAL);
        assertEquals("100°C → °F", Screen.expression(a));
        assertEquals("212", Screen.answer(a));

        Screen.press(a, AC, TWO, SHIFT, CONST);
        Screen.choose(a, "in → cm");
        Screen.press(a, EQUAL);
        assertEquals("2in → cm", Screen.expression(a));
        // 2 × 2.54 = 5.08.
        assertEquals("5.08", Screen.answer(a));

        // a conversion with no value before it
        Screen.press(a, AC, SHIFT, CONST);
        Screen.choose(a, "in → cm");
        Screen.press(a, EQUAL);
        assertEquals("Syntax Error!", Screen.answer(a));
    }
}
