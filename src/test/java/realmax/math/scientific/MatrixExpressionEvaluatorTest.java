/*
 * Builds token lists from Matrix symbols, operators and numbers, runs each through a fresh
 * MatrixExpressionEvaluator, and checks the matrix, the scalar determinant, or a Math Error.
 * Tokens.of turns the mixed inputs into symbols. mat wraps a copy of a fixture in a named Matrix
 * symbol. Results are compared entrywise to within 1e-9, and error cases must carry exactly the
 * MATH_ERROR message.
 */
package realmax.math.scientific;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;

import realmax.math.common.SyntaxErrorException;
import realmax.math.service.Symbol;
import realmax.math.service.Tokens;

public class MatrixExpressionEvaluatorTest {

    /**
     * Shared fixtures. They are only ever passed through mat, so a result that changes matrix data
     * in place cannot alter them for later checks.
     */
    private static final double[][] A = {{1, 2}, {3, 4}};
    private static final double[][] B = {{5, 6}, {7, 8}};
    private static final double[][] C = {{1, 2, 3}, {4, 5, 6}};

    /**
     * Clones every row. Cloning only the outer array would still share the rows with the fixture.
     */
    private static Symbol mat(String name, double[][] data) {
        double[][] copy = new double[data.length][];
        for (int i = 0; i < data.length; i++) {
            copy[i] = data[i].clone();
        }
        return Symbol.createMatrix(new Matrix(name, copy));
    }

    private static Object eval(Object... input) {
        return new MatrixExpressionEvaluator().process(Tokens.of(input)).getValue();
    }

    private static double[][] matrix(Object... input) {
        return ((Matrix) eval(input)).getData();
    }

    /**
     * Checks the row count, then compares row by row. The failure message prints the actual row.
     */
    private static void assertMatrix(double[][] expected, double[][] actual) {
        assertEquals(expected.length, actual.length);
        for (int i = 0; i < expected.length; i++) {
            assertArrayEquals(Arrays.toString(actual[i]), expected[i], actual[i], 1e-9);
        }
    }

    /**
     * Any SyntaxErrorException with a different message, such as a syntax error, fails the test as
     * well.
     */
    private static void assertMathError(Object... input) {
        try {
            Object result = eval(input);
            fail("no error, got " + result);
        } catch (SyntaxErrorException e) {
            assertEquals(SyntaxErrorException.MATH_ERROR.getMessage(), e.getMessage());
        }
    }

    @Test
    public void determinantAndTranspose() {
        // The result is read through toString. det A = 1·4 − 2·3 = −2.
        assertEquals(-2.0, Double.parseDouble(eval(Symbol.MATRIX_DETERMINANT, mat("MatA", A)).toString()), 1e-9);
        // A 2x3 matrix transposes to 3x2.
        assertMatrix(new double[][]{{1, 4}, {2, 5}, {3, 6}}, matrix(Symbol.MATRIX_TRANSPOSE, mat("MatC", C)));
        // only square matrices have a determinant
        assertMathError(Symbol.MATRIX_DETERMINANT, mat("MatC", C));
    }

    @Test
    public void addsSubtractsAndMultipliesMatrices() {
        assertMatrix(new double[][]{{6, 8}, {10, 12}}, matrix(mat("MatA", A), Symbol.ADD, mat("MatB", B)));
        assertMatrix(new double[][]{{-4, -4}, {-4, -4}}, matrix(mat("MatA", A), Symbol.SUBSTRACT, mat("MatB", B)));
        // AB: 1·5+2·7 = 19, 1·6+2·8 = 22, 3·5+4·7 = 43, 3·6+4·8 = 50.
        assertMatrix(new double[][]{{19, 22}, {43, 50}}, matrix(mat("MatA", A), Symbol.MULTIPLY, mat("MatB", B)));
        // 2x2 × 2x3
        assertMatrix(new double[][]{{9, 12, 15}, {19, 26, 33}}, matrix(mat("MatA", A), Symbol.MULTIPLY, mat("MatC", C)));
        // A number times a matrix scales every entry.
        assertMatrix(new double[][]{{3, 6}, {9, 12}}, matrix("3", Symbol.MULTIPLY, mat("MatA", A)));
        assertMatrix(new double[][]{{-1, -2}, {-3, -4}}, matrix(Symbol.MINUS, mat("MatA", A)));
    }

    @Test
    public void mismatchedDimensionsAndMixedOperandsAreMathErrors() {
        // A 2x2 and a 2x3 cannot be added or subtracted.
        assertMathError(mat("MatA", A), Symbol.ADD, mat("MatC", C));
        assertMathError(mat("MatA", A), Symbol.SUBSTRACT, mat("MatC", C));
        // 2x3 × 2x2
        assertMathError(mat("MatC", C), Symbol.MULTIPLY, mat("MatA", A));
        // Adding a plain number to a matrix is a Math Error, and so is dividing one matrix by
        // another.
        assertMathError(mat("MatA", A), Symbol.ADD, "1");
        assertMathError(mat("MatA", A), Symbol.DIVIDE, mat("MatB", B));
        // a number over a matrix is no entrywise division
        assertMathError("2", Symbol.DIVIDE, mat("MatA", A));
    }
}
