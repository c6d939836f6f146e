/*
 * Solves a system of linear equations given as one symbol list. solveInternally splits the list
 * into equations and sides, parses each side into coefficient-variable terms and moves the right
 * side over negated. getCoeffcientMatrix lays these out as one row per equation and one column per
 * distinct variable, with a constant vector. solve runs an LU decomposition on the result. Parse
 * problems throw SyntaxErrorException and solver failures throw MATH_ERROR.
 */
package realmax.math.scientific.eqn;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.linear.Array2DRowRealMatrix;
import org.apache.commons.math3.linear.ArrayRealVector;
import org.apache.commons.math3.linear.DecompositionSolver;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.RealMatrix;
import org.apache.commons.math3.linear.RealVector;

import realmax.math.common.SyntaxErrorException;
import realmax.math.service.Symbol;
import realmax.math.util.ExpressionUtil;

public class LinearEquationSolver {

	/**
	 * Public and non-final, so reassigning it changes how every later call splits equations.
	 */
	public static Symbol SPLIT_SYMBOL = Symbol.COLON;

	/**
	 * Solve a system of linear equations separated by SPLIT_SYMBOL
	 * 
	 * @param exp
	 *            the equations
	 * @return the value of each variable
	 */
	public static List<LinearValue> solve(final List<Symbol> exp) {
		EqnMatrix eqnMratix = getCoeffcientMatrix(exp);
		try {
			// The false flag wraps the arrays without copying them. LU needs a square matrix, so
			// the number of equations must equal the number of distinct variables; non-square or
			// singular systems throw inside this try and become MATH_ERROR.
			RealMatrix m = new Array2DRowRealMatrix(eqnMratix.coefficientMatrix,
					false);
			DecompositionSolver solver = new LUDecomposition(m).getSolver();
			RealVector result = solver.solve(new ArrayRealVector(
					eqnMratix.realVector, false));
			List<LinearValue> value = new ArrayList<LinearValue>();
			// Entry i belongs to the variable in column i of varList.
			for (int i = 0; i < result.getDimension(); ++i) {
				value.add(new LinearValue(result.getEntry(i), eqnMratix.varList
						.get(i)));
			}
			return value;
		} catch (Exception e) {
			throw SyntaxErrorException.MATH_ERROR;
		}

	}

	protected static EqnMatrix getCoeffcientMatrix(List<Symbol> exp) {
		// For example, '2X+Y=5 : X-Y=1' gives rows [2X, Y, -5] and [X, -Y, -1], with the constants
		// held under MOCK_VALUE, so the matrix is [[2, 1], [1, -1]] and the vector is [5, 1]; a
		// variable absent from an equation gets 0 in that row.
		List<List<LinearValue>> eqns = solveInternally(exp);
		List<Symbol> varType = getAllVariableSet(eqns);
		double[][] coefficientMatrix = new double[eqns.size()][varType.size()];
		for (int i = 0; i < varType.size(); ++i) {
			fillMatrix(i, varType.get(i), eqns, coefficientMatrix);
		}
		return new EqnMatrix(coefficientMatrix, getRealVectorList(eqns), varType);
	}

	private static double[] getRealVectorList(List<List<LinearValue>> eqns) {
		double[] valueList = new double[eqns.size()];
		for (int i = 0; i < eqns.size(); ++i) {
			// Constants sit on the left with their sign flipped, so negating them again restores
			// the right-hand value.
			valueList[i] = -1 * getValueForSymbolVar(eqns.get(i),
					Symbol.MOCK_VALUE);
		}
		return valueList;
	}

	private static void fillMatrix(int col_i, Symbol symbol,
			List<List<LinearValue>> eqns, double[][] matrix) {
		for (int i = 0; i < eqns.size(); ++i) {
			matrix[i][col_i] = getValueForSymbolVar(eqns.get(i), symbol);
		}
	}

	private static double getValueForSymbolVar(List<LinearValue> eqn,
			Symbol symbol) {
		// mergeLeftRight leaves at most one term per variable, so the first match is the only one;
		// an absent variable means 0.
		for (LinearValue value : eqn) {
			if (value.variable.equals(symbol)) {
				return value.value;
			}
		}
		return 0.0;
	}

	private static List<Symbol> getAllVariableSet(List<List<LinearValue>> eqns) {
		List<Symbol> variableSet = new ArrayList<Symbol>();
		for (List<LinearValue> lvs : eqns) {
			for (LinearValue lv : lvs) {
				// Columns follow first-seen order; constants (MOCK_VALUE) and null variables get
				// no column.
				if (lv.variable != null
						&& !lv.variable.equals(Symbol.MOCK_VALUE)
						&& !variableSet.contains(lv.variable)) {
					variableSet.add(lv.variable);
				}
			}
		}
		return variableSet;
	}

	private static void removeNullVariables(List<LinearValue> left) {
		int i = 0;
		// i advances only when nothing was removed, since a removal shifts the next entry into
		// position i.
		while (left.size() > i) {
			if (left.get(i).variable == null) {
				left.remove(i);
			} else {
				i++;
			}
		}
	}

	protected static List<List<LinearValue>> solveInternally(List<Symbol> exp) {
		List<List<Symbol>> eqnsStrList = ExpressionUtil.splitExprssion(exp,
				SPLIT_SYMBOL);
		List<List<LinearValue>> linearValues = new ArrayList<List<LinearValue>>();
		for (List<Symbol> eqn : eqnsStrList) {
			List<List<Symbol>> fragment = ExpressionUtil.splitExprssion(eqn,
					Symbol.ALPHA_EQUAL);
			// Each equation must split into exactly two sides at ALPHA_EQUAL, otherwise it is a
			// syntax error.
			if (fragment.size() != 2) {
				throw new SyntaxErrorException("Syntax Error");
			}
			List<Symbol> left = fragment.get(0);
			List<Symbol> right = fragment.get(1);
			linearValues.add(mergeLeftRight(identifyVariables(left),
					identifyVariables(right)));
		}
		return linearValues;
	}

	private static List<LinearValue> mergeLeftRight(List<LinearValue> left,
			List<LinearValue> right) {
		List<LinearValue> result = new ArrayList<LinearValue>();

		// Like terms merge by summing in place, and right-side terms are negated before merging,
		// so '2X = X + 3' yields [X, -3].
		for (LinearValue lv : left) {
			int i = contains(result, lv);
			if (i < 0) {
				result.add(lv);
			} else {
				result.get(i).value += lv.value;
			}
		}
		for (LinearValue lv : right) {
			LinearValue rhs = new LinearValue(lv.value * -1, lv.variable);
			int i = contains(result, rhs);
			if (i < 0) {
				result.add(rhs);
			} else {
				result.get(i).value += rhs.value;
			}
		}
		return result;
	}

	private static int contains(List<LinearValue> left, LinearValue lv) {
		for (int i = 0; i < left.size(); ++i) {
			// Two null variables count as a match; returns the first matching index or -1.
			if ((lv.variable == null && left.get(i).variable == null)
					|| ((lv.variable != null && lv.variable
							.equals(left.get(i).variable)))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Only these ten symbols may name unknowns.
	 */
	private static boolean isVariable(Symbol symbol) {
		return symbol.equals(Symbol.A) || symbol.equals(Symbol.B)
				|| symbol.equals(Symbol.C) || symbol.equals(Symbol.D)
				|| symbol.equals(Symbol.E) || symbol.equals(Symbol.F)
				|| symbol.equals(Symbol.X) || symbol.equals(Symbol.Y)
				|| symbol.equals(Symbol.Z) || symbol.equals(Symbol.M);
	}

	public static List<LinearValue> identifyVariables(List<Symbol> fragment) {
		// Rejects any symbol that is not a sign, a value or an allowed variable before splitting
		// into terms.
		for (int j = 0; j < fragment.size(); ++j) {
			if (fragment.get(j).equals(Symbol.ADD)
					|| fragment.get(j).equals(Symbol.SUBSTRACT)
					|| fragment.get(j).equals(Symbol.MINUS)
					|| fragment.get(j).isValue()) {
				continue;
			}
			if (!isVariable(fragment.get(j))) {
				throw new SyntaxErrorException("Syntax error");
			}
		}
		List<List<Symbol>> parts = ExpressionUtil.splitExprssionWithSplitChar(
				fragment, Symbol.ADD, Symbol.SUBSTRACT);
		List<LinearValue> varList = new ArrayList<LinearValue>();
		for (List<Symbol> part : parts) {
			varList.add(createLinearValue(part));
		}
		return varList;
	}

	private static LinearValue createLinearValue(List<Symbol> partFragment) {
		// MOCK_VALUE marks a constant term; the default coefficient of 1 makes a bare variable
		// mean one of it.
		Symbol var = Symbol.MOCK_VALUE;
		double value = 1;
		if (partFragment.size() == 0) {
			throw SyntaxErrorException.SYNTAX_ERROR;
		}
		Symbol prefix = partFragment.get(0);
		// A leading minus sets the coefficient to -1 and a leading plus is dropped; a sign with
		// nothing after it throws.
		if (prefix.equals(Symbol.MINUS) || prefix.equals(Symbol.SUBSTRACT)) {
			if (partFragment.size() < 2) {
				throw SyntaxErrorException.SYNTAX_ERROR;
			}
			value = -1;
			partFragment = partFragment.subList(1, partFragment.size());
		} else if (prefix.equals(Symbol.ADD)) {
			if (partFragment.size() < 2) {
				throw SyntaxErrorException.SYNTAX_ERROR;
			}
			partFragment = partFragment.subList(1, partFragment.size());
		}
		Symbol symbol = partFragment.get(0);
		// Accepted shapes are a value, a value followed by one variable, or a variable alone:
		// '-3X' gives (-3, X), 'Y' gives (1, Y) and '5' gives (5, MOCK_VALUE). Anything else
		// throws.
		if (symbol.isValue()) {
			value *= Double.parseDouble(symbol.getValue().toString());
			if (partFragment.size() > 1) {
				var = partFragment.get(1);
				if (!isVariable(var)) {
					throw SyntaxErrorException.SYNTAX_ERROR;
				}
				if (partFragment.size() > 2) {
					throw SyntaxErrorException.SYNTAX_ERROR;
				}
			}
		} else if (isVariable(symbol)) {
			var = symbol;
			if (partFragment.size() > 1) {
				throw SyntaxErrorException.SYNTAX_ERROR;
			}
		} else {
			throw SyntaxErrorException.SYNTAX_ERROR;
		}
		return new LinearValue(value, var);
	}

}
