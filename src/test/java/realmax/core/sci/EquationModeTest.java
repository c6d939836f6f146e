package realmax.core.sci;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import realmax.Screen;
import realmax.calc.main.MainActivity;
import realmax.core.Modes;

@RunWith(RobolectricTestRunner.class)
public class EquationModeTest {

    private static final String X = "sci_small_52", Y = "sci_small_53", EQ = "sci_small_56", COLON = "sci_small_42",
            SOLVE = "sci_large_45", AC = "sci_large_15";

    @Test
    public void solvesPolynomialAndLinearSystemStepByStep() {
        MainActivity a = Screen.start();
        Modes.choose(a, "Linear Equations");
        // X² − 3X + 2 = 0: each further = shows the next root, then wraps
        Screen.press(a, X, "sci_small_33", "sci_large_35", "sci_large_33", X, "sci_large_34", "sci_large_32",
                EQ, "sci_large_41", SOLVE);
        assertEquals("X²−3X+2= 0", Screen.expression(a));
        assertEquals("X0 = 1", Screen.answer(a));
        Screen.press(a, SOLVE);
        assertEquals("X1 = 2", Screen.answer(a));
        Screen.press(a, SOLVE);
        assertEquals("X0 = 1", Screen.answer(a));
        // a new equation typed at the second root starts again at its first root
        Screen.press(a, SOLVE, X, "sci_large_35", "sci_large_33", SOLVE);
        assertEquals("X0 = 3", Screen.answer(a));
        // DEL is an edit too: X = 23, then DEL and = solve X = 2
        Screen.press(a, AC, X, EQ, "sci_large_32", "sci_large_33", SOLVE);
        assertEquals("X0 = 23", Screen.answer(a));
        Screen.press(a, "sci_large_14", SOLVE);
        assertEquals("X= 2", Screen.expression(a));
        assertEquals("X0 = 2", Screen.answer(a));

        // 2X + Y = 5 : X − Y = 1
        Screen.press(a, AC, "sci_large_32", X, "sci_large_34", Y, EQ, "sci_large_22",
                COLON, X, "sci_large_35", Y, EQ, "sci_large_31", SOLVE);
        assertEquals("2X+Y= 5:X−Y= 1", Screen.expression(a));
        assertEquals("X= 2", Screen.answer(a));
        Screen.press(a, SOLVE);
        assertEquals("Y= 1", Screen.answer(a));
        Screen.press(a, SOLVE);
        assertEquals("X= 2", Screen.answer(a));

        // X + = : a system with an empty side
        Screen.press(a, AC, X, "sci_large_34", EQ, COLON, SOLVE);
        assertEquals("Eqn Syntax Error", Screen.answer(a));
    }
}
