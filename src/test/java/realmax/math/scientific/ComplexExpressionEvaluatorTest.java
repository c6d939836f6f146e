/*
 * Runs ComplexExpressionEvaluator on symbol lists and checks each answer as an Apache Commons Math
 * Complex, with both parts held to within EPS. When an input should fail, it checks the exact
 * message of the SyntaxErrorException instead. Inputs are written as mixed varargs: strings become
 * value symbols, Symbol items are added as they are, and Object[] groups are spliced in place, so
 * one operand such as 1+i can be reused. The evaluator keeps its angle unit between calls within a
 * test. Storing into A changes a value that outlives the test, so A is reset after every test.
 */
package realmax.math.scientific;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.complex.Complex;
import org.junit.After;
import org.junit.Test;

import realmax.math.common.AngleUnit;
import realmax.math.common.SyntaxErrorException;
import realmax.math.service.Symbol;

/**
 * Rules of Complex mode: i, polar input, arg/abs/conjg in each angle unit, stores, fractions and
 * the operations that take real numbers only.
 */
public class ComplexExpressionEvaluatorTest {

    /**
     * Tolerance for each part. Results such as √3 from polar input come from trigonometry and are
     * not exact doubles.
     */
    private static final double EPS = 1e-12;
    /**
     * JUnit 4 builds a new instance for each test, so an angle unit set in one test never reaches
     * another. The first polar check shows that the default unit is degrees.
     */
    private final ComplexExpressionEvaluator evaluator = new ComplexExpressionEvaluator();

    @After
    public void clearVariable() {
        // storedComplexValueIsKept leaves 3+4i in A. Without this reset, any later test that reads
        // A would see that value.
        Symbol.A.setValue("0");
    }

    @Test
    public void imaginaryUnitAndArithmetic() {
        // A number followed by i is implicit multiplication, giving 0+3i.
        assertComplex(0, 3, eval("3", Symbol.COMPLEX_I));
        // (3+4i)(1−2i) = 3 − 6i + 4i − 8i² = 11 − 2i.
        assertComplex(11, -2, eval(Symbol.OPEN_BRACKET, "3", Symbol.ADD, "4", Symbol.COMPLEX_I, Symbol.CLOSE_BRACKET,
                Symbol.MULTIPLY, Symbol.OPEN_BRACKET, "1", Symbol.SUBSTRACT, "2", Symbol.COMPLEX_I, Symbol.CLOSE_BRACKET));
        // (1+i)/(1−i) = (1+i)²/2 = 2i/2 = i.
        assertComplex(0, 1, eval(Symbol.OPEN_BRACKET, "1", Symbol.ADD, Symbol.COMPLEX_I, Symbol.CLOSE_BRACKET,
                Symbol.DIVIDE, Symbol.OPEN_BRACKET, "1", Symbol.SUBSTRACT, Symbol.COMPLEX_I, Symbol.CLOSE_BRACKET));
        assertComplex(-1, 0, eval(Symbol.COMPLEX_I, Symbol.SQURE));
        // Unlike real mode, the root of a negative number gives an imaginary answer, √−4 = 2i.
        assertComplex(0, 2, eval(Symbol.SQURE_ROOT, "-4"));
    }

    @Test
    public void polarInputInEachAngleUnit() {
        // 2∠60 in degrees: 2·cos60 = 1, 2·sin60 = √3.
        assertComplex(1, Math.sqrt(3), eval("2", Symbol.COMPLEX_POLAR, "60"));
        // the angle may be an expression of its own
        assertComplex(Math.sqrt(3), -1, eval("2", Symbol.COMPLEX_POLAR, Symbol.MINUS, "30"));
        // The unit set here stays for the rest of this test: 3∠π radians = −3.
        evaluator.setAngleUnit(AngleUnit.RADIAN);
        assertComplex(-3, 0, eval("3", Symbol.COMPLEX_POLAR, Symbol.PI));
        // 100 gradians is 90°, so 2∠100 = 2i.
        evaluator.setAngleUnit(AngleUnit.GRADIAN);
        assertComplex(0, 2, eval("2", Symbol.COMPLEX_POLAR, "100"));

        // The modulus before ∠ must be real; (1+i)∠30 is rejected.
        assertError("Syntax Error!", Symbol.OPEN_BRACKET, "1", Symbol.ADD, Symbol.COMPLEX_I, Symbol.CLOSE_BRACKET,
                Symbol.COMPLEX_POLAR, "30");
        assertError("Syntax Error!", "2", Symbol.COMPLEX_POLAR, Symbol.MINUS);
    }

    @Test
    public void argAbsConjg() {
        // add splices this group into each call, so the same tokens serve all three angle units.
        Object[] onePlusI = {Symbol.OPEN_BRACKET, "1", Symbol.ADD, Symbol.COMPLEX_I, Symbol.CLOSE_BRACKET};
        assertComplex(45, 0, eval(Symbol.COMPLEX_ARG, onePlusI));
        evaluator.setAngleUnit(AngleUnit.RADIAN);
        assertComplex(Math.PI / 4, 0, eval(Symbol.COMPLEX_ARG, onePlusI));
        evaluator.setAngleUnit(AngleUnit.GRADIAN);
        assertComplex(50, 0, eval(Symbol.COMPLEX_ARG, onePlusI));
        // arg(−1−i) lies in the third quadrant. It is −135°, which is −150 gradians, a negative
        // angle rather than 250.
        assertComplex(-150, 0, eval(Symbol.COMPLEX_ARG, Symbol.OPEN_BRACKET, "-1", Symbol.SUBSTRACT, Symbol.COMPLEX_I,
                Symbol.CLOSE_BRACKET));

        // |3−4i| = √(9+16) = 5.
        assertComplex(5, 0, eval(Symbol.COMPLEX_ABS, Symbol.OPEN_BRACKET, "3", Symbol.SUBSTRACT, "4", Symbol.COMPLEX_I,
                Symbol.CLOSE_BRACKET));
        assertComplex(3, -4, eval(Symbol.COMPLEX_CONJG, Symbol.OPEN_BRACKET, "3", Symbol.ADD, "4", Symbol.COMPLEX_I,
                Symbol.CLOSE_BRACKET));
    }

    @Test
    public void storedComplexValueIsKept() {
        // STO both stores 3+4i in A and returns it as the answer.
        assertComplex(3, 4, eval("3", Symbol.ADD, "4", Symbol.COMPLEX_I, Symbol.STO, Symbol.A));
        // 2A is implicit multiplication on the stored complex value: 2(3+4i) = 6+8i.
        assertComplex(6, 8, eval("2", Symbol.A));
        // STO followed by a number, not a variable, gives "Syntax Error !" with a space. The exact
        // string matters.
        assertError("Syntax Error !", "3", Symbol.STO, "4");
    }

    @Test
    public void realOnlyOperations() {
        assertComplex(10, 0, eval("5", Symbol.NCR, "2"));
        assertComplex(20, 0, eval("5", Symbol.NPR, "2"));
        // The left operand of X_ROOT is the root index: the cube root of 8 is 2.
        assertComplex(2, 0, eval("3", Symbol.X_ROOT, "8"));
        // 2.5E3 = 2500.
        assertComplex(2500, 0, eval("2.5", Symbol.EXP, "3"));
        // nCr and EXP take real operands only; an i operand gives "Math Error".
        assertError("Math Error", "5", Symbol.NCR, Symbol.COMPLEX_I);
        assertError("Math Error", "5", Symbol.EXP, Symbol.COMPLEX_I);
        // Mod gives "Math Error" in this mode even with real operands.
        assertError("Math Error", "7", Symbol.MOD, "3");
        assertError("Math Error ;(", Symbol.SINH_INVERSE, "1");
    }

    @Test
    public void fractions() {
        // Fraction template layout: FRACTION, START, numerator, COMMA, denominator, END.
        Object[] iOverTwo = {Symbol.COMP_FUNCTION_FRACTION, Symbol.COMP_FUNCTION_START, Symbol.COMPLEX_I,
                Symbol.COMP_FUNCTION_COMMA, "2", Symbol.COMP_FUNCTION_END};
        assertComplex(0, 0.5, eval(iOverTwo));
        // A negative numerator makes the whole mixed number negative: −(2 + 1/4) = −2.25, not 2 −
        // 1/4 = 1.75.
        assertComplex(-2.25, 0, eval("2", Symbol.COMP_FUNCTION_FRACTION, Symbol.COMP_FUNCTION_START, "-1",
                Symbol.COMP_FUNCTION_COMMA, "4", Symbol.COMP_FUNCTION_END));
        // a mixed fraction takes real parts only
        assertError("Math Error", "2", iOverTwo);
    }

    /**
     * Flattens the items and returns the raw answer value; assertComplex then casts it.
     */
    private Object eval(Object... items) {
        List<Symbol> list = new ArrayList<>();
        add(list, items);
        return evaluator.process(list).getValue();
    }

    /**
     * Recursion flattens Object[] groups at any depth. Any item that is neither an array nor a
     * String is cast to Symbol, so another type fails with ClassCastException.
     */
    private static void add(List<Symbol> list, Object[] items) {
        for (Object item : items) {
            if (item instanceof Object[]) {
                add(list, (Object[]) item);
            } else if (item instanceof String) {
                list.add(Symbol.createValue(item));
            } else {
                list.add((Symbol) item);
            }
        }
    }

    /**
     * The AssertionError from fail is not a SyntaxErrorException, so it passes the catch and fails
     * the test.
     */
    private void assertError(String message, Object... items) {
        try {
            Object value = eval(items);
            fail("no error, got " + value);
        } catch (SyntaxErrorException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * A result that is not a Complex fails here with ClassCastException. The messages show the
     * whole value when one part is off.
     */
    private static void assertComplex(double re, double im, Object value) {
        Complex c = (Complex) value;
        assertEquals("real part of " + c, re, c.getReal(), EPS);
        assertEquals("imaginary part of " + c, im, c.getImaginary(), EPS);
    }
}
