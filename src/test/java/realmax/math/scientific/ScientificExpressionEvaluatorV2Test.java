/*
 * Feeds symbol lists to ScientificExpressionEvaluatorV2 and checks each answer, read back as a
 * double from the result's text. Covers operator precedence, implicit multiplication, functions,
 * templates, and the exact error message for each kind of wrong input. The evaluator field keeps
 * its angle unit for the rest of a test once set. Sigma is checked to give X back its earlier
 * value.
 */
package realmax.math.scientific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

import realmax.math.common.AngleUnit;
import realmax.math.common.SyntaxErrorException;
import realmax.math.service.Symbol;

/**
 * Rules of the scientific evaluator behind `=`: operator precedence, functions, templates and the
 * messages a wrong input gives.
 */
public class ScientificExpressionEvaluatorV2Test {

    /**
     * Each test gets its own instance, so setAngleUnit calls do not carry over between tests. The
     * default is degrees, since sin 30 gives 0.5.
     */
    private final ScientificExpressionEvaluatorV2 evaluator = new ScientificExpressionEvaluatorV2();

    private static Symbol n(String value) {
        return Symbol.createValue(value);
    }

    /**
     * Arrays.asList is fixed-size; copying it into an ArrayList gives process a resizable list.
     * The answer is parsed from its toString.
     */
    private double eval(Symbol... symbols) {
        return Double.parseDouble(evaluator.process(new ArrayList<>(Arrays.asList(symbols))).getValue().toString());
    }

    /**
     * Returns the message of the thrown exception. fail always throws, so the return null only
     * satisfies the compiler.
     */
    private String error(Symbol... symbols) {
        try {
            eval(symbols);
        } catch (SyntaxErrorException e) {
            return e.getMessage();
        }
        fail("no error for " + Arrays.asList(symbols));
        return null;
    }

    @Test
    public void operatorsBindByPrecedenceAndLeftToRight() {
        // 1+2×3 = 7, 8−3−2 = 3, 2^3^2 = 64, 12÷3×2 = 8
        assertEquals(7, eval(n("1"), Symbol.ADD, n("2"), Symbol.MULTIPLY, n("3")), 0);
        // Subtraction goes left to right: (8−3)−2 = 3, not 8−(3−2) = 7.
        assertEquals(3, eval(n("8"), Symbol.SUBSTRACT, n("3"), Symbol.SUBSTRACT, n("2")), 0);
        // Powers also go left to right: (2³)² = 64. Right to left would give 2⁹ = 512.
        assertEquals(64, eval(n("2"), Symbol.POWER, n("3"), Symbol.POWER, n("2")), 0);
        // (12÷3)×2 = 8, not 12÷6 = 2.
        assertEquals(8, eval(n("12"), Symbol.DIVIDE, n("3"), Symbol.MULTIPLY, n("2")), 0);
        // (1+2)×3 = 9; 2(3+1) = 8 by implicit multiplication; 2π
        assertEquals(9, eval(Symbol.OPEN_BRACKET, n("1"), Symbol.ADD, n("2"), Symbol.CLOSE_BRACKET, Symbol.MULTIPLY, n("3")), 0);
        // A number directly before a bracket multiplies it: 2·4 = 8.
        assertEquals(8, eval(n("2"), Symbol.OPEN_BRACKET, n("3"), Symbol.ADD, n("1"), Symbol.CLOSE_BRACKET), 0);
        assertEquals(2 * Math.PI, eval(n("2"), Symbol.PI), 1e-12);
        // (2(3)²) = 18: inside brackets the power still binds to the (3) only
        assertEquals(18, eval(Symbol.OPEN_BRACKET, n("2"), Symbol.OPEN_BRACKET, n("3"), Symbol.CLOSE_BRACKET,
                Symbol.POWER, n("2"), Symbol.CLOSE_BRACKET), 0);
        // (-)3+5 = 2; 2×(-)3 = -6; (-)2² = -4; 5−−2 = 7
        assertEquals(2, eval(Symbol.MINUS, n("3"), Symbol.ADD, n("5")), 0);
        // A sign after an operator is a unary minus.
        assertEquals(-6, eval(n("2"), Symbol.MULTIPLY, Symbol.MINUS, n("3")), 0);
        // The square binds before the sign: −(2²) = −4.
        assertEquals(-4, eval(Symbol.MINUS, n("2"), Symbol.SQURE), 0);
        // 5 − (−2) = 7.
        assertEquals(7, eval(n("5"), Symbol.SUBSTRACT, Symbol.MINUS, n("2")), 0);
    }

    @Test
    public void functionsPowersRootsAndCombinatorics() {
        assertEquals(0.5, eval(Symbol.SIN, n("30")), 1e-12);
        // The zero tolerance demands an exact 0 for cos 90, and tan 90 must be positive infinity.
        assertEquals(0, eval(Symbol.COS, n("90")), 0);
        assertEquals(Double.POSITIVE_INFINITY, eval(Symbol.TAN, n("90")), 0);
        assertEquals(30, eval(Symbol.SIN_INVERSE, n("0.5")), 1e-9);
        assertEquals(2, eval(Symbol.LOG, n("100")), 1e-12);
        // ln(e¹) = 1.
        assertEquals(1, eval(Symbol.LN, Symbol.E_X, n("1")), 1e-12);
        assertEquals(1000, eval(Symbol.TENTH_X, n("3")), 1e-9);
        assertEquals(3, eval(Symbol.SQURE_ROOT, n("9")), 0);
        assertEquals(-2, eval(Symbol.CUBE_ROOT, n("-8")), 1e-12);
        // The left operand of X_ROOT is the index: ∛8 = 2.
        assertEquals(2, eval(n("3"), Symbol.X_ROOT, n("8")), 1e-12);
        // This decimal is the double nearest 1/3, so the odd-root rule gives −2 rather than NaN.
        assertEquals(-2, eval(n("-8"), Symbol.POWER, n("0.3333333333333333")), 1e-9);
        assertEquals(27, eval(n("3"), Symbol.CUBE), 0);
        // 4⁻¹ = 0.25, and 5! = 120.
        assertEquals(0.25, eval(n("4"), Symbol.MINUS_ONE_POWER), 0);
        assertEquals(120, eval(n("5"), Symbol.PERMUTATION), 0);
        assertEquals(10, eval(n("5"), Symbol.NCR, n("2")), 0);
        assertEquals(20, eval(n("5"), Symbol.NPR, n("2")), 0);
        // 6 mod 4 = 2.
        assertEquals(2, eval(n("6"), Symbol.MOD, n("4")), 0);
        assertEquals(2500, eval(n("2.5"), Symbol.EXP, n("3")), 1e-9);
        // With a comma, the first argument is the base: log₂8 = 3.
        assertEquals(3, eval(Symbol.LOG, Symbol.OPEN_BRACKET, n("2"), Symbol.COMMA, n("8"), Symbol.CLOSE_BRACKET), 1e-12);
        // RANDOM lies in [0, 1).
        double random = eval(Symbol.RANDOM);
        assertTrue(random >= 0 && random < 1);
        // SI prefix: 2k = 2000
        assertEquals(2000, eval(n("2"), Symbol.createConstant(realmax.math.util.MathConstants.UNIT_KILO)), 1e-9);
    }

    @Test
    public void percentAppliesToTheLeftOperand() {
        // Percent after + takes that share of the left operand: 200 + 200·0.10 = 220.
        assertEquals(220, eval(n("200"), Symbol.ADD, n("10"), Symbol.PRECENT), 1e-9);
        // 200 − 20 = 180, while 200 × 10% = 20.
        assertEquals(180, eval(n("200"), Symbol.SUBSTRACT, n("10"), Symbol.PRECENT), 1e-9);
        assertEquals(20, eval(n("200"), Symbol.MULTIPLY, n("10"), Symbol.PRECENT), 1e-9);
        // Alone, 50% is 50/100 = 0.5.
        assertEquals(0.5, eval(n("50"), Symbol.PRECENT), 1e-12);
    }

    @Test
    public void fractionSigmaAndDmsTemplates() {
        // 5⁄4 = 1.25, mixed 2 and 1⁄4 = 2.25, -1⁄4 = -0.25
        assertEquals(1.25, eval(Symbol.COMP_FUNCTION_FRACTION, Symbol.COMP_FUNCTION_START, n("5"), Symbol.COMP_FUNCTION_COMMA, n("4"), Symbol.COMP_FUNCTION_END), 0);
        // Mixed fraction: 2 + 1/4 = 2.25.
        assertEquals(2.25, eval(n("2"), Symbol.COMP_FUNCTION_FRACTION, Symbol.COMP_FUNCTION_START, n("1"), Symbol.COMP_FUNCTION_COMMA, n("4"), Symbol.COMP_FUNCTION_END), 0);
        assertEquals(-0.25, eval(Symbol.COMP_FUNCTION_FRACTION, Symbol.COMP_FUNCTION_START, n("-1"), Symbol.COMP_FUNCTION_COMMA, n("4"), Symbol.COMP_FUNCTION_END), 0);
        // Σ(x=1..4) x² = 30, 2Σ(x=1..3) x = 12; X is given back its value afterwards
        Symbol.X.setValue("7");
        // Sum of X² for X from 1 to 4: 1+4+9+16 = 30.
        assertEquals(30, eval(Symbol.COMP_FUNCTION_SIGMA, Symbol.COMP_FUNCTION_START, n("1"), Symbol.COMP_FUNCTION_COMMA, n("4"), Symbol.COMP_FUNCTION_COMMA, Symbol.X, Symbol.SQURE, Symbol.COMP_FUNCTION_END), 0);
        // 2·(1+2+3) = 12.
        assertEquals(12, eval(n("2"), Symbol.COMP_FUNCTION_SIGMA, Symbol.COMP_FUNCTION_START, n("1"), Symbol.COMP_FUNCTION_COMMA, n("3"), Symbol.COMP_FUNCTION_COMMA, Symbol.X, Symbol.COMP_FUNCTION_END), 0);
        // The sigma loop changes X while it runs; afterwards the value 7 set above must be back.
        assertEquals("7", Symbol.X.getValue());
        // 30°30′36″ = 30.51 degrees; in radians the same angle is 30.51·π/180
        assertEquals(30.51, eval(n("30"), Symbol.ANGLE_DEGREE, n("30"), Symbol.ANGLE_MINUTE, n("36"), Symbol.ANGLE_SECOND), 1e-12);
        evaluator.setAngleUnit(AngleUnit.RADIAN);
        // 30°30′ = 30.5°, converted to radians once the unit is RADIAN.
        assertEquals(30.5 * Math.PI / 180, eval(n("30"), Symbol.ANGLE_DEGREE, n("30"), Symbol.ANGLE_MINUTE), 1e-12);
        evaluator.setAngleUnit(AngleUnit.GRADIAN);
        // In gradians, 90° comes back as 100.
        assertEquals(100, eval(n("90"), Symbol.ANGLE_DEGREE), 1e-12);
    }

    @Test
    public void wrongInputGivesItsMessage() {
        // A trailing operator and two operators in a row both give "Syntax Error".
        assertEquals("Syntax Error", error(n("1"), Symbol.ADD));
        assertEquals("Syntax Error", error(n("1"), Symbol.MULTIPLY, Symbol.DIVIDE, n("2")));
        // The power after EXP must be an integer. This message has a space before "!", unlike the
        // DMS one below.
        assertEquals("Syntax Error !", error(n("2"), Symbol.EXP, n("1.5")));
        // A number after ° with no minute mark gives "Syntax Error!".
        assertEquals("Syntax Error!", error(n("3"), Symbol.ANGLE_DEGREE, n("0")));
        // A factorial of a non-integer, and nCr with r > n, are math errors.
        assertEquals("Math Error!", error(n("2.5"), Symbol.PERMUTATION));
        assertEquals("Math Error!", error(n("2"), Symbol.NCR, n("5")));
        // A fraction with an empty denominator slot.
        assertEquals("Syntax Error", error(Symbol.COMP_FUNCTION_FRACTION, Symbol.COMP_FUNCTION_START, n("3"), Symbol.COMP_FUNCTION_COMMA, Symbol.COMP_FUNCTION_END));
        // A sigma whose start 4 exceeds its end 1 gives "Argument Error".
        assertEquals("Argument Error", error(Symbol.COMP_FUNCTION_SIGMA, Symbol.COMP_FUNCTION_START, n("4"), Symbol.COMP_FUNCTION_COMMA, n("1"), Symbol.COMP_FUNCTION_COMMA, Symbol.X, Symbol.COMP_FUNCTION_END));
        // log takes at most two arguments.
        assertEquals("Syntax Error", error(Symbol.LOG, Symbol.OPEN_BRACKET, n("2"), Symbol.COMMA, n("8"), Symbol.COMMA, n("1"), Symbol.CLOSE_BRACKET));
    }
}
