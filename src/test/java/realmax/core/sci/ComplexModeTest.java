/*
 * Switches to Complex mode with Modes.choose and checks complex arithmetic keyed through i, ∠, arg
 * and their SHIFT layers, reading the expression and answer lines. The whole test is one sequence
 * of presses on a single activity, and AC clears between cases. Rectangular answers show the real
 * part followed by a signed imaginary part and i.
 */
package realmax.core.sci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import realmax.Screen;
import realmax.calc.main.MainActivity;
import realmax.core.Modes;

/**
 * Job 24: Complex mode, chosen with the MODE key's dialog; i, ∠, arg, abs, conjg and the
 * rectangular and polar answers.
 */
@RunWith(RobolectricTestRunner.class)
public class ComplexModeTest {

    private static final String SHIFT = "sci_small_11", I = "sci_small_23",
            ARG = "sci_small_42", OPEN = "sci_small_53", CLOSE = "sci_small_54",
            ONE = "sci_large_31", TWO = "sci_large_32", THREE = "sci_large_33", FOUR = "sci_large_21",
            SIX = "sci_large_23", ZERO = "sci_large_41",
            PLUS = "sci_large_34", MINUS = "sci_large_35", MULTIPLY = "sci_large_24",
            AC = "sci_large_15", EQUAL = "sci_large_45";

    @Test
    public void complexNumbers() {
        MainActivity a = Screen.start();
        Modes.choose(a, "Complex");
        // The status line shows the DEG unit, COMPLEX and the rectangular answer format.
        assertTrue(Screen.lcd(a), Screen.lcd(a).startsWith("DEG   COMPLEX      x + y i"));

        Screen.press(a, OPEN, THREE, PLUS, FOUR, I, CLOSE, MULTIPLY, OPEN, ONE, MINUS, TWO, I, CLOSE, EQUAL);
        assertEquals("(3+4i)×(1−2i)", Screen.expression(a));
        // (3+4i)(1−2i) = 3 − 6i + 4i − 8i² = 11 − 2i.
        assertEquals("11 -2 i", Screen.answer(a));
        // abs is SHIFT + arg, conjg is SHIFT + ×
        Screen.press(a, AC, SHIFT, ARG, OPEN, THREE, PLUS, FOUR, I, CLOSE, EQUAL);
        assertEquals("abs (3+4i)", Screen.expression(a));
        // |3+4i| = √(9+16) = 5.
        assertEquals("5", Screen.answer(a));
        Screen.press(a, AC, ARG, OPEN, ONE, PLUS, I, CLOSE, EQUAL);
        // arg(1+i) is 45 in degrees.
        assertEquals("45", Screen.answer(a));
        Screen.press(a, AC, SHIFT, MULTIPLY, OPEN, THREE, PLUS, FOUR, I, CLOSE, EQUAL);
        assertEquals("conjg (3+4i)", Screen.expression(a));
        // conjg flips the sign of the imaginary part.
        assertEquals("3 -4 i", Screen.answer(a));

        // ∠ (SHIFT + i) enters polar form; SHIFT + = shows an answer in polar form
        Screen.press(a, AC, TWO, SHIFT, I, SIX, ZERO, EQUAL);
        assertEquals("2∠60", Screen.expression(a));
        // 2∠60 = 2·cos 60 + 2·sin 60·i = 1 + 1.7320508075689i.
        assertEquals("1 + 1.7320508075689 i", Screen.answer(a));
        Screen.press(a, AC, THREE, PLUS, FOUR, I, EQUAL);
        assertEquals("3 + 4 i", Screen.answer(a));
        Screen.press(a, SHIFT, EQUAL);
        // |3+4i| = 5 and atan(4/3) ≈ 53.130102354156°.
        assertEquals("5 ∠ 53.130102354156", Screen.answer(a));

        // a polar form needs a real length
        Screen.press(a, AC, OPEN, ONE, PLUS, I, CLOSE, SHIFT, I, THREE, ZERO, EQUAL);
        // The length before ∠ is complex here.
        assertEquals("Syntax Error!", Screen.answer(a));
    }
}
