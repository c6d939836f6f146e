/*
 * Runs LinearEquationSolver on token lists of equations joined by colons. Each returned
 * LinearValue holds an unknown's Symbol and its value, listed in the order the unknowns first
 * appear. Unknowns and constants may stand on both sides of "=". Failures are checked by exact
 * message, and the wording differs from rule to rule.
 */
package realmax.math.scientific.eqn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;

import realmax.math.common.SyntaxErrorException;
import realmax.math.service.Symbol;
import realmax.math.service.Tokens;

public class LinearEquationSolverTest {

    /**
     * ALPHA_EQUAL is the "=" of an equation and COLON separates equations.
     */
    private static final Symbol EQ = Symbol.ALPHA_EQUAL, AND = Symbol.COLON, PLUS = Symbol.ADD,
            MINUS = Symbol.SUBSTRACT;

    private static List<LinearValue> solve(Object... input) {
        return LinearEquationSolver.solve(Tokens.of(input));
    }

    private static void assertValue(Symbol variable, double value, LinearValue actual) {
        // The variable must be the very same Symbol instance, not just an equal one.
        assertSame(variable, actual.variable);
        assertEquals(value, actual.value, 1e-9);
    }

    private static void assertError(String message, Object... input) {
        try {
            solve(input);
            fail("no error");
        } catch (SyntaxErrorException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void solvesSystemsInOrderOfFirstAppearance() {
        // 2X + Y = 5 : X − Y = 1
        List<LinearValue> xy = solve("2", Symbol.X, PLUS, Symbol.Y, EQ, "5", AND, Symbol.X, MINUS, Symbol.Y, EQ, "1");
        assertEquals(2, xy.size());
        assertValue(Symbol.X, 2, xy.get(0));
        assertValue(Symbol.Y, 1, xy.get(1));
        // B + 2 = A − 1 : A + B = 7, unknowns and constants on both sides; B comes first
        List<LinearValue> ba = solve(Symbol.B, PLUS, "2", EQ, Symbol.A, MINUS, "1", AND, Symbol.A, PLUS, Symbol.B, EQ, "7");
        assertValue(Symbol.B, 2, ba.get(0));
        assertValue(Symbol.A, 5, ba.get(1));
        // (−)2M + M = 3: a leading sign and a repeated unknown
        assertValue(Symbol.M, -3, solve(Symbol.MINUS, "2", Symbol.M, PLUS, Symbol.M, EQ, "3").get(0));
        // X + Y + Z = 6 : X − Y = 0 : 2Z = 6
        List<LinearValue> xyz = solve(Symbol.X, PLUS, Symbol.Y, PLUS, Symbol.Z, EQ, "6", AND, Symbol.X, MINUS, Symbol.Y,
                EQ, "0", AND, "2", Symbol.Z, EQ, "6");
        // 2Z = 6 gives Z = 3, so X + Y = 3 with X = Y, and each is 1.5.
        assertValue(Symbol.X, 1.5, xyz.get(0));
        assertValue(Symbol.Y, 1.5, xyz.get(1));
        assertValue(Symbol.Z, 3, xyz.get(2));
    }

    @Test
    public void reportsUnsolvableAndMistypedSystems() {
        // The exact messages of the shared math-error and syntax-error exceptions.
        String math = SyntaxErrorException.MATH_ERROR.getMessage(), syntax = SyntaxErrorException.SYNTAX_ERROR.getMessage();
        // X + Y = 1 : 2X + 2Y = 2 has no single solution
        assertError(math, Symbol.X, PLUS, Symbol.Y, EQ, "1", AND, "2", Symbol.X, PLUS, "2", Symbol.Y, EQ, "2");
        // two equations, three unknowns
        assertError(math, Symbol.X, PLUS, Symbol.Y, EQ, "1", AND, Symbol.Y, PLUS, Symbol.Z, EQ, "2");
        // An equation with no "=", and one with two, each give "Syntax Error".
        assertError("Syntax Error", Symbol.X, PLUS, Symbol.Y, AND, Symbol.X, EQ, "1");
        assertError("Syntax Error", Symbol.X, EQ, "1", EQ, "2", AND, Symbol.Y, EQ, "1");
        // A function inside an equation gives "Syntax error" with a lowercase e, a different
        // string.
        assertError("Syntax error", Symbol.SIN, Symbol.X, EQ, "1", AND, Symbol.Y, EQ, "1");
        // Two unknowns side by side, two numbers side by side, and an operator just before "=" are
        // all syntax errors.
        assertError(syntax, Symbol.X, Symbol.Y, EQ, "1", AND, Symbol.Y, EQ, "1");
        assertError(syntax, "2", "3", Symbol.X, EQ, "1", AND, Symbol.Y, EQ, "1");
        assertError(syntax, Symbol.X, PLUS, EQ, "1", AND, Symbol.Y, EQ, "1");
    }
}
