/*
 * Checks ScientificExpressionEvaluatorV2 under each AngleUnit by evaluating Tokens of typed
 * numbers and key Symbols and parsing the answer as a double. Each test sets the unit first and
 * then compares against worked values within EPS.
 */
package realmax.math.scientific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import realmax.math.common.AngleUnit;
import realmax.math.service.Symbol;
import realmax.math.service.Tokens;

/**
 * Rules under DRG and Hyp: unit marks convert to the unit set, inverse trig answers in that unit,
 * hyperbolic functions ignore it.
 */
public class AngleUnitRulesTest {

    private static final double EPS = 1e-9;
    /**
     * JUnit builds a new instance for each test method, so a unit set in one test never carries
     * into another.
     */
    private final ScientificExpressionEvaluatorV2 evaluator = new ScientificExpressionEvaluatorV2();

    @Test
    public void unitMarksConvertToTheUnitSet() {
        evaluator.setAngleUnit(AngleUnit.DEGREES);
        // π rad and 200 grad both convert to 180 degrees. The sum below is 30 + 180 = 210.
        assertEquals(180, eval(Symbol.PI, Symbol.ANGLE_RADIAN), EPS);
        assertEquals(180, eval("200", Symbol.ANGLE_GRADIAN), EPS);
        // a mark binds tighter than +
        assertEquals(210, eval("30", Symbol.ANGLE_DEGREE, Symbol.ADD, Symbol.PI, Symbol.ANGLE_RADIAN), EPS);

        evaluator.setAngleUnit(AngleUnit.RADIAN);
        assertEquals(Math.PI, eval("180", Symbol.ANGLE_DEGREE), EPS);
        assertEquals(Math.PI, eval("200", Symbol.ANGLE_GRADIAN), EPS);
        assertEquals(2, eval("2", Symbol.ANGLE_RADIAN), EPS);

        evaluator.setAngleUnit(AngleUnit.GRADIAN);
        // 90° is 100 grad and π rad is 200 grad.
        assertEquals(100, eval("90", Symbol.ANGLE_DEGREE), EPS);
        assertEquals(200, eval(Symbol.PI, Symbol.ANGLE_RADIAN), EPS);
        assertEquals(50, eval("50", Symbol.ANGLE_GRADIAN), EPS);
        // The radian mark applies to the bracket before cos does: π rad becomes 200 grad, and cos
        // of 200 grad is −1.
        assertEquals(-1, eval(Symbol.COS, Symbol.OPEN_BRACKET, Symbol.PI, Symbol.CLOSE_BRACKET, Symbol.ANGLE_RADIAN), EPS);
    }

    @Test
    public void inverseTrigAnswersInTheUnitSet() {
        evaluator.setAngleUnit(AngleUnit.DEGREES);
        // asin 1 = 90° and acos 0.5 = 60° here, atan 1 = π/4 in RADIAN, and asin 1 = 100 in
        // GRADIAN, where sin 100 gives back 1.
        assertEquals(90, eval(Symbol.SIN_INVERSE, "1"), EPS);
        assertEquals(60, eval(Symbol.COS_INVERSE, "0.5"), EPS);
        evaluator.setAngleUnit(AngleUnit.RADIAN);
        assertEquals(Math.PI / 4, eval(Symbol.TAN_INVERSE, "1"), EPS);
        evaluator.setAngleUnit(AngleUnit.GRADIAN);
        assertEquals(100, eval(Symbol.SIN_INVERSE, "1"), EPS);
        assertEquals(1, eval(Symbol.SIN, "100"), EPS);
    }

    @Test
    public void hyperbolicFunctionsIgnoreTheUnit() {
        evaluator.setAngleUnit(AngleUnit.GRADIAN);
        // Under GRADIAN these still match Math.sinh, cosh and tanh of the plain number. acosh
        // below 1 and atanh above 1 are NaN, and atanh 1 is +∞, checked with tolerance 0.
        assertEquals(Math.sinh(1), eval(Symbol.SINH, "1"), EPS);
        assertEquals(Math.cosh(2), eval(Symbol.COSH, "2"), EPS);
        assertEquals(Math.tanh(0.5), eval(Symbol.TANH, "0.5"), EPS);
        assertEquals(-0.881373587019543, eval(Symbol.SINH_INVERSE, "-1"), EPS);
        assertEquals(1.316957896924816, eval(Symbol.COSH_INVERSE, "2"), EPS);
        assertEquals(0, eval(Symbol.COSH_INVERSE, "1"), EPS);
        assertTrue(Double.isNaN(eval(Symbol.COSH_INVERSE, "0.5")));
        assertEquals(0.5493061443340549, eval(Symbol.TANH_INVERSE, "0.5"), EPS);
        assertEquals(Double.POSITIVE_INFINITY, eval(Symbol.TANH_INVERSE, "1"), 0);
        assertTrue(Double.isNaN(eval(Symbol.TANH_INVERSE, "2")));
    }

    private double eval(Object... items) {
        // Double.parseDouble accepts "NaN" and "Infinity", which the NaN and infinity checks rely
        // on reaching here as strings.
        return Double.parseDouble(evaluator.process(Tokens.of(items)).getValue().toString());
    }
}
