/*
 * Checks variable storage on one activity. SHIFT + RCL (STO) then a variable key evaluates the
 * expression and stores its result. ALPHA + a key puts a variable into an expression, and RCL + a
 * key shows its value. M and SHIFT + M add to and take from M, and SHIFT + MODE clears them all.
 * Values build up across steps, so the later sums rely on the stores made above.
 */
package realmax.core.sci;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import realmax.Screen;
import realmax.calc.main.MainActivity;

/**
 * Job 23: STO and RCL to the variables, ALPHA variables, M+ and M-, and CLR (SHIFT + MODE).
 */
@RunWith(RobolectricTestRunner.class)
public class MemoryTest {

    private static final String SHIFT = "sci_small_11", ALPHA = "sci_small_12", MODE = "sci_small_21",
            RCL = "sci_small_51", A = "sci_small_41", B = "sci_small_42", F = "sci_small_46",
            X = "sci_small_52", M = "sci_small_56", ALPHA_EQUAL = "sci_small_23",
            ONE = "sci_large_31", TWO = "sci_large_32", THREE = "sci_large_33", FOUR = "sci_large_21",
            FIVE = "sci_large_22", MULTIPLY = "sci_large_24", PLUS = "sci_large_34",
            AC = "sci_large_15", EQUAL = "sci_large_45";

    @Test
    public void storeRecallMemoryAndClear() {
        MainActivity a = Screen.start();

        Screen.press(a, FIVE, SHIFT, RCL);
        // Until a variable is chosen, the status line ends with the pending STO prompt.
        assertTrue(Screen.lcd(a), Screen.lcd(a).endsWith("STO5→"));
        Screen.press(a, A);
        assertEquals("5→A", Screen.expression(a));
        assertEquals("5", Screen.answer(a));
        Screen.press(a, AC, TWO, MULTIPLY, THREE, SHIFT, RCL, X);
        // 2 × 3 = 6 is stored in X.
        assertEquals("6", Screen.answer(a));
        Screen.press(a, AC, ONE, TWO, SHIFT, RCL, F);
        assertEquals("12", Screen.answer(a));

        Screen.press(a, AC, ALPHA, A, MULTIPLY, ALPHA, X, PLUS, ALPHA, F, EQUAL);
        assertEquals("A×X+F", Screen.expression(a));
        // A×X+F = 5 × 6 + 12 = 42.
        assertEquals("42", Screen.answer(a));
        Screen.press(a, AC, ALPHA, B, ALPHA, ALPHA_EQUAL, FOUR, EQUAL);
        // ALPHA + ALPHA_EQUAL types "=", so the line assigns 4 to B.
        assertEquals("B= 4", Screen.expression(a));
        Screen.press(a, AC, RCL, B);
        assertEquals("B", Screen.expression(a));
        assertEquals("4", Screen.answer(a));

        Screen.press(a, AC, THREE, M, AC, ONE, SHIFT, M, AC, RCL, M);
        // 3 added to M and 1 taken away leaves M = 2 from a start of 0.
        assertEquals("2", Screen.answer(a));

        // a number is no place to store to
        Screen.press(a, AC, FIVE, SHIFT, RCL, ONE);
        // This path's error text has a space before "!".
        assertEquals("Syntax Error !", Screen.answer(a));

        Screen.press(a, SHIFT, MODE);
        assertEquals("-- Mem Cleared --", Screen.answer(a));
        Screen.press(a, AC, ALPHA, A, PLUS, ALPHA, F, PLUS, ALPHA, M, PLUS, ALPHA, B, EQUAL);
        // After the clear, A, F, M and B all read 0.
        assertEquals("0", Screen.answer(a));
    }
}
