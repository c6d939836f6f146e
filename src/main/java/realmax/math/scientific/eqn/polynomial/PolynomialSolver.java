/*
 * Turns a token list for a one-variable expression or equation into a Polynomial and finds its
 * complex roots. compile splits on the equals sign, bracketProcess reduces innermost brackets
 * first, and evaluate reduces each flat run by passes in fixed precedence, each replacing operands
 * and operator with one value token. Arithmetic changes Polynomial objects in place, so a result
 * is often the left operand's own polynomial. solve passes the coefficients to a Laguerre solver
 * shared by every caller of the single instance.
 */
package realmax.math.scientific.eqn.polynomial;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.analysis.solvers.LaguerreSolver;
import org.apache.commons.math3.complex.Complex;

import realmax.math.common.SyntaxErrorException;
import realmax.math.service.Symbol;
import realmax.math.util.ExpressionUtil;

public class PolynomialSolver {

	private static PolynomialSolver instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static PolynomialSolver getInstance() {
		if (instance == null) {
			instance = new PolynomialSolver();
		}
		return instance;
	}

	private LaguerreSolver solver = new LaguerreSolver();

	public List<PolynomialValue> solve(List<Symbol> tokens) {
		Polynomial polynomial = compile(tokens);
		// Commons Math reads the coefficients from the constant term upward. 1.0 is the starting
		// guess for Laguerre's method: at 0.0 its step is undefined for X^n = c, and X³ = 8 never
		// converged.
		Complex[] result = solver.solveAllComplex(polynomial.getCoefficients(), 1.0);
		List<PolynomialValue> lst = new ArrayList<>();
		// One entry per root the solver returns, named X0, X1, … in the solver's order.
		for (int i = 0; i < result.length; i++) {
			lst.add(new PolynomialValue("X" + i, result[i]));
		}
		return lst;

	}

	public Polynomial compile(List<Symbol> tokens) {
		// One part is a bare expression and two are an equation; three or more is a syntax error.
		List<List<Symbol>> exprs = ExpressionUtil.splitExprssion(tokens, Symbol.ALPHA_EQUAL);
		if (exprs.size() == 1) {
			// The caller's own list is passed on, so bracket reduction shortens it in place.
			return compileExpression(tokens);
		} else if (exprs.size() == 2) {
			// move the right side over to the left: left - right
			Polynomial left = compileExpression(exprs.get(0));
			Polynomial right = compileExpression(exprs.get(1));
			// For x² = 4 the right side becomes -4 and is added to x², giving x² - 4, which has
			// the equation's roots.
			right.multiply(-1.0);
			left.add(right);
			return left;
		} else {
			throw SyntaxErrorException.SYNTAX_ERROR;
		}
	}

	/**
	 * A bare number left after reduction becomes a constant polynomial; any other non-polynomial
	 * result is a math error.
	 */
	private Polynomial compileExpression(List<Symbol> tokens) {
		Symbol symbol = bracketProcess(tokens);
		if (symbol.getValue() instanceof Polynomial) {
			return (Polynomial) symbol.getValue();
		} else if (symbol.isValue()) {
			Polynomial p = new Polynomial();
			p.addFragment(
					new PolynomialFragment(Double.parseDouble(symbol.getValue().toString()), 0));
			return p;
		} else {
			throw SyntaxErrorException.MATH_ERROR;
		}
	}

	/**
	 * The last opening bracket before the first closing one is its partner, so each pair handled
	 * is innermost. Its inside is evaluated, the pair is replaced by the result, and the scan
	 * restarts. For ( 2 ( x + 1 ) ), ( x + 1 ) is reduced first, then ( 2 P ).
	 */
	private Symbol bracketProcess(List<Symbol> tokens) {
		int lastOpen = -1;
		for (int i = 0; i < tokens.size(); i++) {

			Symbol nextToken = tokens.get(i);

			if (nextToken.equals(Symbol.OPEN_BRACKET)) {
				lastOpen = i;
			}
			if (nextToken.equals(Symbol.CLOSE_BRACKET)) {
				if (lastOpen == -1) {
					throw new RuntimeException("Syntax Error");
				}

				Symbol centerVal = evaluate(tokens, lastOpen + 1, i);

				// Each removal at lastOpen shifts the next token down, so i - lastOpen + 1
				// removals delete the pair and its contents.
				for (int j = lastOpen; j <= i; j++) {
					tokens.remove(lastOpen);
				}
				tokens.add(lastOpen, centerVal);

				return bracketProcess(tokens);
			}
		}
		if (lastOpen != -1) {
			throw new RuntimeException("Syntax error");
		} else {
			return evaluate(tokens, 0, tokens.size());
		}
	}

	private Symbol evaluate(List<Symbol> tokens, int start, int end) {
		// Copies the half-open range [start, end) so that reducing it leaves the outer list's
		// indexes intact.
		List<Symbol> sub = new ArrayList<>();
		for (int j = start; j < end; j++) {
			sub.add(tokens.get(j));
		}
		Symbol s = evaluate(sub);

		if (s.getValue() instanceof PolynomialFragment) {
			Polynomial p = new Polynomial();
			p.addFragment((PolynomialFragment) s.getValue());
			s.setValue(p);
		}

		return s;
	}

	/**
	 * Powers come before implied products, so 2 x ^ 2 gives 2·x², not (2x)². Sign runs are
	 * collapsed before subtraction and addition, and exactly one token must remain.
	 */
	private Symbol evaluate(List<Symbol> tokens) {
		doCalculatePostfixUnaryOperators(tokens, Symbol.SQURE);
		doCalculatePostfixUnaryOperators(tokens, Symbol.CUBE);
		// power
		doCalculateBinaryOperators(tokens, Symbol.POWER);
		// division
		doCalculateBinaryOperators(tokens, Symbol.DIVIDE);
		// multiply
		doCalculateBinaryOperators(tokens, Symbol.MULTIPLY);
		// continuously numbers
		doAppendValues(tokens);
		// remove extra plus minus
		removeExtraPlusMinus(tokens);

		// subtraction
		doCalculateBinaryOperators(tokens, Symbol.SUBSTRACT);

		// addition
		doCalculateBinaryOperators(tokens, Symbol.ADD);

		if (tokens.size() > 1)
			throw SyntaxErrorException.MATH_ERROR;

		return tokens.get(0);
	}

	/**
	 * Implied multiplication: a number directly before x or a polynomial multiplies it, so "3 x"
	 * becomes 3·x. A number before an operator or at the end becomes a constant polynomial, and a
	 * lone x becomes 1·x.
	 */
	private void doAppendValues(List<Symbol> tokens) {
		for (int i = 0; i < tokens.size(); i++) {
			Symbol s, s1;
			s = tokens.get(i);
			if (s.isValue() && !(s.getValue() instanceof Polynomial) && (i + 1 < tokens.size())) {
				s1 = tokens.get(i + 1);

				// For 3 x, x becomes 1·x and is scaled by 3, and the two tokens become the single
				// value 3x.
				if (s1.getValue() instanceof Polynomial || s1.equals(Symbol.X)) {
					Polynomial p = convertToPolynomialFragment(s1);
					p.multiply(Double.parseDouble(s.getValue().toString()));
					tokens.remove(i);
					tokens.remove(i);
					tokens.add(i, Symbol.createValue(p));

					// re-check the merged value
					i--;
				} else {
					// A number before an operator becomes a constant polynomial; a number before
					// another number is left alone.
					if (!s1.isValue()) {
						Polynomial p = convertToPolynomialFragment(s);
						tokens.remove(i);
						tokens.add(i, Symbol.createValue(p));
					}
				}
			} else if (s.equals(Symbol.X) || (s.isValue() && !(s.getValue() instanceof Polynomial))) {
				// a lone x, or a number at the end, such as the 5 in "- 5"
				tokens.remove(i);
				tokens.add(i, Symbol.createValue(convertToPolynomialFragment(s)));
			}
		}

	}

	/**
	 * Folds runs of sign tokens into one and applies a leading sign to the polynomial after it.
	 * Example: x - - 3 becomes x + 3.
	 */
	private void removeExtraPlusMinus(List<Symbol> tokens) {
		for (int i = 0; i < tokens.size(); i++) {
			Symbol cs = tokens.get(i);
			if (!(cs.equals(Symbol.SUBSTRACT) || cs.equals(Symbol.MINUS) || cs.equals(Symbol.ADD))) {
				continue;
			}

			if (i + 1 < tokens.size()) {

				Symbol s = tokens.get(i + 1);
				if (s.equals(Symbol.SUBSTRACT) || s.equals(Symbol.MINUS) || s.equals(Symbol.ADD)) {
					tokens.remove(i);
					tokens.remove(i);
					tokens.add(i, addMinusPlus(cs, s));

					// Stepping back compares the merged sign with the next token, so runs of any
					// length fold into one.
					i--;
				} else if (s.isValue() && s.getValue() instanceof Polynomial) {
					// A sign is treated as unary only at the front; anywhere else it is left for
					// the subtraction and addition passes.
					if (i == 0) {
						Polynomial v = (Polynomial) s.getValue();
						if (cs.equals(Symbol.MINUS) || cs.equals(Symbol.SUBSTRACT)) {
							// The stored polynomial is negated in place, so only the sign token
							// has to be removed.
							v.multiply(-1.0);
						}
						tokens.remove(i);
						i--;
					}
				}
			}

		}
	}

	/**
	 * Equal signs give ADD and differing signs give SUBSTRACT, so the result is never MINUS. A
	 * non-sign in either place is a math error.
	 */
	private Symbol addMinusPlus(Symbol outerSm, Symbol nearSymbol) {
		Symbol result = null;

		if (outerSm.equals(Symbol.MINUS) || outerSm.equals(Symbol.SUBSTRACT)) {
			if (nearSymbol.equals(Symbol.ADD)) {
				result = Symbol.SUBSTRACT;
			} else if (nearSymbol.equals(Symbol.MINUS) || nearSymbol.equals(Symbol.SUBSTRACT)) {
				result = Symbol.ADD;
			} else {
				throw SyntaxErrorException.MATH_ERROR;
			}
		} else if (outerSm.equals(Symbol.ADD)) {
			if (nearSymbol.equals(Symbol.ADD)) {
				result = Symbol.ADD;
			} else if (nearSymbol.equals(Symbol.MINUS) || nearSymbol.equals(Symbol.SUBSTRACT)) {
				result = Symbol.SUBSTRACT;
			} else {
				throw SyntaxErrorException.MATH_ERROR;
			}
		} else {
			throw SyntaxErrorException.MATH_ERROR;
		}

		return result;
	}

	/**
	 * Applies the first occurrence of operator to its neighbours, replaces the three tokens with
	 * one value, and recurses until the list stops shrinking. Equal operators therefore group left
	 * to right, so x - 1 - 2 gives (x - 1) - 2. The list given is returned.
	 */
	protected List<Symbol> doCalculateBinaryOperators(List<Symbol> syms, Symbol operator) {
		int oldSiz = syms.size();

		for (int i = 0; i < syms.size(); i++) {
			if (syms.get(i).equals(operator)) {
				int leftIndex = i - 1;
				int rightIndex = ++i;

				// An operator at either end of the list has no operand there and is a syntax
				// error.
				if (!(leftIndex >= 0 && leftIndex <= oldSiz && rightIndex < oldSiz)) {
					throw new SyntaxErrorException("Syntax Error!");
				}

				Symbol left, right;
				left = syms.get(leftIndex);
				right = syms.get(rightIndex);

				if ((left.isOperator() && !left.equals(Symbol.X))
						|| (right.isOperator() && !right.equals(Symbol.X))) {
					throw new SyntaxErrorException("Syntax Error");
				}

				Object value = doBinaryOperation(left, right, operator);

				Symbol symbol = new Symbol("VALUE", value, false, false, false);

				syms.remove(leftIndex);
				syms.remove(leftIndex);
				syms.remove(leftIndex);

				syms.add(leftIndex, symbol);

				break;

			}
		}

		if (oldSiz == syms.size()) {
			return syms;
		} else {
			return doCalculateBinaryOperators(syms, operator);
		}
	}

	/**
	 * The helpers below change p1 in place and return it.
	 */
	protected Object doBinaryOperation(Symbol left, Symbol right, Symbol operator) {
		Object value = null;
		Polynomial p1 = convertToPolynomialFragment(left);
		Polynomial p2 = convertToPolynomialFragment(right);

		if (operator.equals(Symbol.MULTIPLY)) {
			value = multiply(p1, p2);
		} else if (operator.equals(Symbol.POWER)) {
			value = power(p1, p2);
		} else if (operator.equals(Symbol.DIVIDE)) {
			value = divide(p1, p2);
		} else if (operator.equals(Symbol.ADD)) {
			value = add(p1, p2);
		} else if (operator.equals(Symbol.SUBSTRACT)) {
			value = substract(p1, p2);
		} else {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return value;
	}

	private Object substract(Polynomial p1, Polynomial p2) {
		// p2 is negated in place before it is added, so the right operand's polynomial changes as
		// well.
		p2.multiply(-1.0);
		p1.add(p2);
		return p1;
	}

	private Object add(Polynomial p1, Polynomial p2) {
		p1.add(p2);
		return p1;
	}

	/**
	 * A Polynomial value comes back as the very object the symbol holds, so in-place arithmetic
	 * changes that symbol's value. X and numbers get a new polynomial on each call.
	 */
	private Polynomial convertToPolynomialFragment(Symbol left) {
		if (left.getValue() instanceof Polynomial) {
			return (Polynomial) left.getValue();
		} else if (left.equals(Symbol.X)) {
			Polynomial p = new Polynomial();
			p.addFragment(new PolynomialFragment(1.0, 1));
			return p;
		} else if (left.isValue()) {
			Polynomial p = new Polynomial();
			p.addFragment(
					new PolynomialFragment(Double.parseDouble(left.getValue().toString()), 0));
			return p;
		} else {
			throw SyntaxErrorException.SYNTAX_ERROR;
		}

	}

	private Object divide(Polynomial p1, Polynomial p2) {

		p1.divide(p2);

		return p1;
	}

	private Object power(Polynomial p1, Polynomial p2) {
		p1.power(p2);

		return p1;

	}

	private boolean isIntegerValue(Symbol symbol) {
		if (symbol.isValue()) {
			return isIntegerValue(Double.parseDouble(symbol.getValue().toString()));
		}
		return false;
	}

	private boolean isIntegerValue(Double value) {
		return value % 1 == 0;
	}

	private Object multiply(Polynomial p1, Polynomial p2) {

		p1.multiply(p2);
		return p1;
	}

	/**
	 * Replaces an operand and the postfix operator after it with its square or cube, so x ²
	 * becomes x². An operator at the front has no operand and is a syntax error.
	 */
	private List<Symbol> doCalculatePostfixUnaryOperators(List<Symbol> syms, Symbol operator) {
		for (int i = 0; i < syms.size(); i++) {
			if (syms.get(i).equals(operator)) {
				int leftIndex = i - 1;

				if (leftIndex < 0) {
					throw new SyntaxErrorException("Syntax Error!");
				}

				Symbol left;
				left = syms.get(leftIndex);
				Polynomial p1 = convertToPolynomialFragment(left);

				Object value = null;
				if (operator.equals(Symbol.SQURE)) {
					value = squre(p1);
				} else if (operator.equals(Symbol.CUBE)) {
					value = cube(p1);
				} else {
					continue;
				}

				Symbol symbol = new Symbol("VALUE", value, false, false, false);

				syms.remove(leftIndex);
				syms.remove(leftIndex);

				syms.add(leftIndex, symbol);

			}
		}
		return syms;
	}

	private Object cube(Polynomial p1) {
		p1.cube();
		return p1;
	}

	private Object squre(Polynomial p1) {
		p1.squre();
		return p1;
	}

}
