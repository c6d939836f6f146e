/*
 * Drives a started MainActivity through Screen's key presses and dialog choices to check the Hyp
 * key and the angle-unit settings, reading back the expression line, the answer line and the LCD
 * status text. Hyp is checked as a one-key modifier: the Sin key's drawn label shows Sinh while
 * Hyp is armed and loses it once used, and Hyp then SHIFT reaches the inverse hyperbolic
 * functions. The DRG key opens a list dialog whose rows set the unit shown at the start of the
 * LCD. SHIFT + Ans opens the same rows to mark one value with a unit. Each test keeps one
 * activity, so later presses depend on the state that earlier ones leave.
 */
package realmax.core.sci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import realmax.Screen;
import realmax.calc.main.MainActivity;
import realmax.comp.Keys;

/**
 * Jobs 18 (Hyp) and 19 (DRG dialog, drg. unit marks), used through the real keys and dialog rows.
 */
@RunWith(RobolectricTestRunner.class)
public class AngleAndHypTest {

    /**
     * Key ids as Screen.press and Keys.find take them; SHIFT followed by DOT enters π, as the
     * expression "sin (π÷2)" below shows.
     */
    private static final String SHIFT = "sci_small_11", DRG = "sci_small_13", HYP = "sci_small_43",
            SIN = "sci_small_44", COS = "sci_small_45", TAN = "sci_small_46",
            OPEN = "sci_small_53", CLOSE = "sci_small_54",
            ONE = "sci_large_31", TWO = "sci_large_32", FIVE = "sci_large_22", SIX = "sci_large_23",
            ZERO = "sci_large_41", DOT = "sci_large_42", PLUS = "sci_large_34", DIVIDE = "sci_large_25",
            AC = "sci_large_15", ANS = "sci_large_44", EQUAL = "sci_large_45";

    @Test
    public void hypTogglesHyperbolicFunctions() {
        MainActivity a = Screen.start();

        // Hyp is armed before sin, so the label check sees the armed state.
        Screen.press(a, HYP);
        assertTrue(sinKeyLabel(a).contains("Sinh"));
        Screen.press(a, SIN, ONE, EQUAL);
        assertEquals("sinh 1", Screen.expression(a));
        // sinh 1 = (e − e⁻¹)/2 ≈ 1.1752011936438, shown to 13 decimals.
        assertEquals("1.1752011936438", Screen.answer(a));
        // After sin is used, the label is back to plain Sin.
        assertFalse(sinKeyLabel(a).contains("Sinh"));

        // Hyp then SHIFT gives the inverse hyperbolic functions.
        Screen.press(a, HYP, SHIFT, TAN, ZERO, DOT, FIVE, EQUAL);
        assertEquals("tanh⁻¹ 0.5", Screen.expression(a));
        // tanh⁻¹ 0.5 = ½·ln 3 ≈ 0.5493061443341.
        assertEquals("0.5493061443341", Screen.answer(a));
        Screen.press(a, HYP, SHIFT, SIN, ONE, EQUAL);
        // sinh⁻¹ 1 = ln(1 + √2) ≈ 0.8813735870195; only the answer is checked here.
        assertEquals("0.8813735870195", Screen.answer(a));

        // Hyp lasts for one key; pressed twice it is off again.
        Screen.press(a, HYP, COS, ZERO, PLUS, COS, SIX, ZERO, EQUAL);
        assertEquals("cosh 0+cos 60", Screen.expression(a));
        // cosh 0 = 1, and cos 60 in the default degree unit is 0.5, so the sum is 1.5; the second
        // cos staying plain shows the first one used up Hyp.
        assertEquals("1.5", Screen.answer(a));
        Screen.press(a, HYP, HYP, COS, SIX, ZERO, EQUAL);
        assertEquals("cos 60", Screen.expression(a));
        assertEquals("0.5", Screen.answer(a));

        // sinh without its argument
        Screen.press(a, AC, HYP, SIN, EQUAL);
        // The assertions compare exact strings, so the error text must match this path's own
        // wording, "!" included.
        assertEquals("Syntax Error!", Screen.answer(a));
    }

    @Test
    public void drgDialogSetsAngleUnitAndMarks() {
        MainActivity a = Screen.start();

        Screen.press(a, DRG);
        Screen.choose(a, "Radian");
        // The LCD text is passed as the message so that a failure shows what the status line held.
        assertTrue(Screen.lcd(a), Screen.lcd(a).startsWith("RAD"));
        Screen.press(a, SIN, OPEN, SHIFT, DOT, DIVIDE, TWO, CLOSE, EQUAL);
        assertEquals("sin (π÷2)", Screen.expression(a));
        // sin(π/2) gives 1 only when the unit is radians.
        assertEquals("1", Screen.answer(a));

        Screen.press(a, DRG);
        Screen.choose(a, "Gradien");
        assertTrue(Screen.lcd(a), Screen.lcd(a).startsWith("GRA"));
        Screen.press(a, SIN, ONE, ZERO, ZERO, EQUAL);
        // 100 grads is 90 degrees, so sin gives 1.
        assertEquals("1", Screen.answer(a));

        Screen.press(a, DRG);
        Screen.choose(a, "Degrees");
        // The unit is set back to degrees, so the marked values below are converted into degrees.
        assertTrue(Screen.lcd(a), Screen.lcd(a).startsWith("DEG"));
        // SHIFT + Ans (drg.) marks a value with a unit: π/2 radians is 90 degrees.
        Screen.press(a, AC, SIN, OPEN, SHIFT, DOT, DIVIDE, TWO, CLOSE, SHIFT, ANS);
        Screen.choose(a, "Radian");
        Screen.press(a, EQUAL);
        // ⌈r⌉ marks the bracketed value as radians: π/2 rad = 90°, and sin 90° = 1 even though the
        // unit is DEG.
        assertEquals("sin (π÷2)⌈r⌉", Screen.expression(a));
        assertEquals("1", Screen.answer(a));
        Screen.press(a, AC, ONE, ZERO, ZERO, SHIFT, ANS);
        Screen.choose(a, "Gradien");
        Screen.press(a, EQUAL);
        assertEquals("100⌈g⌉", Screen.expression(a));
        // 100 grads × 0.9 = 90 degrees.
        assertEquals("90", Screen.answer(a));

        // a unit mark with no value before it
        Screen.press(a, AC, SHIFT, ANS);
        Screen.choose(a, "Degrees");
        Screen.press(a, EQUAL);
        assertEquals("Syntax Error", Screen.answer(a));
    }

    private static String sinKeyLabel(MainActivity a) {
        // The SIN key is found by id in the activity's view tree, and the text it draws is read so
        // that the armed Hyp label can be seen.
        return Screen.drawnText(Keys.find(a.getWindow().getDecorView(), SIN));
    }
}
