package realmax.core.sci;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import realmax.Screen;
import realmax.calc.main.MainActivity;

/**
 * How a result is shown: fraction and mixed fraction (d/c), degrees-minutes-seconds (° ′ ″) and
 * engineering notation (ENG, SHIFT ENG).
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerDisplayTest {

    private static final String SHIFT = "sci_small_11", DC = "sci_small_31", DMS = "sci_small_52", ENG = "sci_small_42",
            AC = "sci_large_15", EQUALS = "sci_large_45";

    @Test
    public void fractionTemplateAndDcCyclesTheResult() {
        MainActivity a = Screen.start();
        // a mistake: a fraction with no denominator
        Screen.press(a, DC, "sci_large_33", EQUALS);
        assertEquals("Syntax Error", Screen.answer(a));
        // 5⁄4 + 1 = 2.25; down moves into the denominator, right leaves the fraction
        Screen.press(a, AC, DC, "sci_large_22");
        Screen.arrow(a, "down");
        Screen.press(a, "sci_large_21");
        Screen.arrow(a, "right");
        Screen.press(a, "sci_large_34", "sci_large_31", EQUALS);
        assertEquals("54+1", Screen.expression(a));
        assertEquals("2.25", Screen.answer(a));
        Screen.press(a, DC);
        assertEquals("94", Screen.answer(a));
        Screen.press(a, DC);
        assertEquals("214", Screen.answer(a));
        Screen.press(a, DC);
        assertEquals("2.25", Screen.answer(a));
    }

    @Test
    public void degreesMinutesSecondsInputAndToggle() {
        MainActivity a = Screen.start();
        // 10°15′ + 20°15′ = 30.5
        Screen.press(a, "sci_large_31", "sci_large_41", DMS, "sci_large_31", "sci_large_22", DMS, "sci_large_34",
                "sci_large_32", "sci_large_41", DMS, "sci_large_31", "sci_large_22", DMS, EQUALS);
        assertEquals("10°15′+20°15′", Screen.expression(a));
        assertEquals("30.5", Screen.answer(a));
        Screen.press(a, DMS);
        assertEquals("30°30′0″", Screen.answer(a));
        Screen.press(a, DMS);
        assertEquals("30.5", Screen.answer(a));
        // a mistake: minutes without their mark
        Screen.press(a, AC, "sci_large_33", DMS, "sci_large_41", EQUALS);
        assertEquals("Syntax Error!", Screen.answer(a));
    }

    @Test
    public void engAndReverseEngMoveThePowerByThree() {
        MainActivity a = Screen.start();
        Screen.press(a, "sci_large_31", "sci_large_32", "sci_large_33", "sci_large_21", "sci_large_22", EQUALS);
        assertEquals("12,345", Screen.answer(a));
        Screen.press(a, ENG);
        assertEquals("12.345×103", Screen.answer(a));
        Screen.press(a, ENG);
        assertEquals("12345×100", Screen.answer(a));
        Screen.press(a, SHIFT, ENG);
        assertEquals("12.345×103", Screen.answer(a));
        Screen.press(a, SHIFT, ENG);
        assertEquals("0.012345×106", Screen.answer(a));
        // a new result starts again from its own power: (-)0.0005 shows as -500×10⁻⁶
        Screen.press(a, "sci_small_41", "sci_large_41", "sci_large_42", "sci_large_41", "sci_large_41", "sci_large_41",
                "sci_large_22", EQUALS, ENG);
        assertEquals("-500×10-6", Screen.answer(a));
        // a mistake: ENG pressed while typing leaves the expression alone and = shows a plain result
        Screen.press(a, AC, "sci_large_31", "sci_large_32", ENG, "sci_large_33", EQUALS);
        assertEquals("123", Screen.expression(a));
        assertEquals("123", Screen.answer(a));
    }
}
