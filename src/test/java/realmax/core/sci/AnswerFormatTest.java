/*
 * Checks the answer-format dialog opened by SHIFT + FORMAT. Its Fix, Sci and Norm rows reformat
 * the last answer. Fix and Sci carry digit spinners whose counts are kept between openings. In
 * Complex mode, the dialog's rows switch between rectangular and polar answers. Spinner arrows are
 * drawn inside the row, so they are pressed by touching coordinates computed from the row's size.
 * A row's drawn text runs its index, label, arrows and count together, as in "01Fix◀▶3".
 */
package realmax.core.sci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import realmax.Screen;
import realmax.calc.main.MainActivity;
import realmax.core.Modes;

/**
 * Job 22: the answer-format dialog (SHIFT + (*)), its digit spinners touched on their arrow boxes.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerFormatTest {

    private static final String SHIFT = "sci_small_11", FORMAT = "sci_small_55", I = "sci_small_23",
            ONE = "sci_large_31", THREE = "sci_large_33", PLUS = "sci_large_34", DIVIDE = "sci_large_25",
            EQUAL = "sci_large_45";

    @Test
    public void fixSciNormDigits() {
        MainActivity a = Screen.start();
        Screen.press(a, ONE, DIVIDE, THREE, EQUAL);
        assertEquals("0.3333333333333", Screen.answer(a));

        Screen.press(a, SHIFT, FORMAT);
        Dialog dialog = Screen.shown();
        View fix = Screen.row(dialog, "Fix");
        View sci = Screen.row(dialog, "Sci");
        // The default counts are 3 for Fix and 5 for Sci.
        assertEquals("01Fix◀▶3", Screen.drawnText(fix));
        assertEquals("02Sci◀▶5", Screen.drawnText(sci));
        assertEquals("03Norm", Screen.drawnText(Screen.row(dialog, "Norm")));
        // Two right touches raise Fix from 3 to 5.
        right(fix);
        right(fix);
        // Sci goes down to 2 digits and stops there
        for (int i = 0; i < 4; i++) {
            left(sci);
        }
        // Touching a spinner does not choose its row, so the dialog stays open.
        assertTrue(dialog.isShowing());
        assertEquals("01Fix◀▶5", Screen.drawnText(fix));
        // Four left touches from 5 would reach 1, but the count stops at 2.
        assertEquals("02Sci◀▶2", Screen.drawnText(sci));
        Screen.choose(a, "Fix");
        assertTrue(Screen.lcd(a), Screen.lcd(a).startsWith("DEG         Fix"));
        // 1 ÷ 3 is shown with 5 fixed decimals.
        assertEquals("0.33333", Screen.answer(a));

        // the digits chosen are kept for the next time
        Screen.press(a, SHIFT, FORMAT);
        assertEquals("02Sci◀▶2", Screen.drawnText(Screen.row(Screen.shown(), "Sci")));
        Screen.choose(a, "Sci");
        // Sci with 2 digits gives 3.3×10⁻¹; the superscript exponent reads flat as "10-1" in the
        // drawn text.
        assertEquals("3.3×10-1", Screen.answer(a));

        Screen.press(a, SHIFT, FORMAT);
        Screen.choose(a, "Norm");
        assertEquals("0.3333333333333", Screen.answer(a));
    }

    @Test
    public void complexRectangularAndPolar() {
        MainActivity a = Screen.start();
        Modes.choose(a, "Complex");
        Screen.press(a, ONE, PLUS, I, EQUAL);
        assertEquals("1 + 1 i", Screen.answer(a));

        Screen.press(a, SHIFT, FORMAT);
        Screen.choose(a, "x ∠ θ");
        assertTrue(Screen.lcd(a), Screen.lcd(a).contains("COMPLEX      x ∠ θ"));
        // = is pressed again so the answer is computed anew in the chosen form.
        Screen.press(a, EQUAL);
        // |1 + i| = √2 ≈ 1.4142135623731, and its angle is 45 in degrees.
        assertEquals("1.4142135623731 ∠ 45", Screen.answer(a));

        Screen.press(a, SHIFT, FORMAT);
        Screen.choose(a, "x + y i");
        Screen.press(a, EQUAL);
        assertEquals("1 + 1 i", Screen.answer(a));
    }

    /** Touches the spinner's right (▶) box of the row. */
    private static void right(View row) {
        // The arrow boxes are taken as squares of side h − 16% inset by 8% of h. For h = 100, box
        // = 84 and margin = 8, so the touch lands at (width − 50, 50), the centre of the rightmost
        // box.
        int h = row.getHeight(), box = h - h * 16 / 100, margin = h * 8 / 100;
        Screen.touch(row, row.getWidth() - margin - box / 2f, margin + box / 2f);
    }

    /** Touches the spinner's left (◀) box of the row. */
    private static void left(View row) {
        int h = row.getHeight(), box = h - h * 16 / 100, margin = h * 8 / 100;
        // For h = 100 the centre is at x = width − 252 + 42 = width − 210, two and a half boxes in
        // from the right edge, at the same height as in right.
        Screen.touch(row, row.getWidth() - 3 * box + box / 2f, margin + box / 2f);
    }
}
