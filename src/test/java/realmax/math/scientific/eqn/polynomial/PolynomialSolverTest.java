package realmax.math.scientific.eqn.polynomial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import realmax.math.common.SyntaxErrorException;
import realmax.math.service.Symbol;
import realmax.math.service.Tokens;

public class PolynomialSolverTest {

    private static final Symbol X = Symbol.X, EQ = Symbol.ALPHA_EQUAL, OPEN = Symbol.OPEN_BRACKET,
            CLOSE = Symbol.CLOSE_BRACKET;

    /** The real roots in ascending order; every root must be real. */
    private static double[] roots(Object... input) {
        List<PolynomialValue> values = PolynomialSolver.getInstance().solve(Tokens.of(input));
        double[] roots = new double[values.size()];
        for (int i = 0; i < roots.length; i++) {
            assertEquals("X" + i, values.get(i).getVarName());
            assertEquals(0, values.get(i).getValue().getImaginary(), 1e-9);
            roots[i] = values.get(i).getValue().getReal();
        }
        Arrays.sort(roots);
        return roots;
    }

    private static void assertError(String message, Object... input) {
        try {
            PolynomialSolver.getInstance().solve(Tokens.of(input));
            fail("no error");
        } catch (RuntimeException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void solvesWithTermsOnBothSides() {
        // X² − 3X + 2 = 0
        assertArrayEquals(new double[]{1, 2}, roots(X, Symbol.SQURE, Symbol.SUBSTRACT, "3", X, Symbol.ADD, "2", EQ, "0"), 1e-9);
        // X × X = 9
        assertArrayEquals(new double[]{-3, 3}, roots(X, Symbol.MULTIPLY, X, EQ, "9"), 1e-9);
        // 2X = X + 3: like terms from the right side merge
        assertArrayEquals(new double[]{3}, roots("2", X, EQ, X, Symbol.ADD, "3"), 1e-9);
        // X ÷ 2 = 3
        assertArrayEquals(new double[]{6}, roots(X, Symbol.DIVIDE, "2", EQ, "3"), 1e-9);
        // − X + 2, no "=": the expression equals 0
        assertArrayEquals(new double[]{2}, roots(Symbol.SUBSTRACT, X, Symbol.ADD, "2"), 1e-9);
        // X = − 5: a side that is only a signed number
        assertArrayEquals(new double[]{-5}, roots(X, EQ, Symbol.SUBSTRACT, "5"), 1e-9);
    }

    @Test
    public void expandsBracketsAndPowersOfATerm() {
        // 2(X + 1) = 6
        assertArrayEquals(new double[]{2}, roots("2", OPEN, X, Symbol.ADD, "1", CLOSE, EQ, "6"), 1e-9);
        // (2X)² = 16 and (2X)^2 = 16 are the same equation
        assertArrayEquals(new double[]{-2, 2}, roots(OPEN, "2", X, CLOSE, Symbol.SQURE, EQ, "16"), 1e-9);
        assertArrayEquals(new double[]{-2, 2}, roots(OPEN, "2", X, CLOSE, Symbol.POWER, "2", EQ, "16"), 1e-9);
        // 2X^2 = 8: the power binds to X only
        assertArrayEquals(new double[]{-2, 2}, roots("2", X, Symbol.POWER, "2", EQ, "8"), 1e-9);
        // X³ = 8: one real root and two complex ones
        List<PolynomialValue> cubic = PolynomialSolver.getInstance().solve(Tokens.of(X, Symbol.CUBE, EQ, "8"));
        assertEquals(3, cubic.size());
        assertEquals(2, cubic.get(0).getValue().getReal(), 1e-9);
    }

    @Test
    public void rejectsWhatItCannotReduce() {
        assertError(SyntaxErrorException.MATH_ERROR.getMessage(), X, Symbol.POWER, "11");
        assertError(SyntaxErrorException.SYNTAX_ERROR.getMessage(), X, EQ, "1", EQ, "2");
        assertError(SyntaxErrorException.SYNTAX_ERROR.getMessage(), X, Symbol.POWER, X);
        // (X + 1)(X − 1): a product of two multi-term factors
        assertError(SyntaxErrorException.MATH_ERROR.getMessage(), OPEN, X, Symbol.ADD, "1", CLOSE, Symbol.MULTIPLY,
                OPEN, X, Symbol.SUBSTRACT, "1", CLOSE);
        assertError("Syntax error", OPEN, X);
    }
}
