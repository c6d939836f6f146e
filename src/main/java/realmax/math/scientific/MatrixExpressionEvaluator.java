/*
 * Lets matrix values take part in scientific expressions. Each overridden operator first asks
 * isSimpleValue whether its operands read as plain doubles. If they do, it defers to the
 * superclass; otherwise it works on matrices through Commons Math RealMatrix or throws MATH_ERROR.
 * evaluate runs the substitution steps, wraps matrix symbols, then hands the list to the
 * superclass evaluator. The single zeroSymbol instance is shared between createZeroSymbol and
 * substract, which recognises it by identity.
 */
package realmax.math.scientific;

import java.util.List;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.linear.LUDecomposition;
import org.apache.commons.math3.linear.MatrixUtils;
import org.apache.commons.math3.linear.QRDecomposition;
import org.apache.commons.math3.linear.RealMatrix;

import realmax.math.common.CommaSeparatedValue;
import realmax.math.common.SyntaxErrorException;
import realmax.math.service.MatrixValueSymbol;
import realmax.math.service.Symbol;

public class MatrixExpressionEvaluator extends ScientificExpressionEvaluatorV2 {
	/**
	 * One instance for the evaluator's lifetime; substract compares against it with ==, so a
	 * separate symbol that merely holds 0 does not take the matrix negation path.
	 */
	private Symbol zeroSymbol = Symbol.createValue("0");

	@Override
	protected Object matDeterminant(Symbol symbol) {
		// Non-matrix operands are rejected here rather than passed on. For [[1,2],[3,4]] the LU
		// determinant is 1*4 - 2*3 = -2.
		if (!(symbol.getValue() instanceof Matrix)) {
			throw SyntaxErrorException.MATH_ERROR;
		}

		Matrix m = (Matrix) symbol.getValue();
		// A non-square matrix makes LUDecomposition throw, and that failure surfaces as
		// MATH_ERROR.
		try {
			RealMatrix matrix = MatrixUtils.createRealMatrix(m.getData());
			return new LUDecomposition(matrix).getDeterminant();
		} catch (Exception e) {
			throw SyntaxErrorException.MATH_ERROR;
		}
	}

	@Override
	protected Object matTranspose(Symbol symbol) {
		if (!(symbol.getValue() instanceof Matrix)) {
			throw SyntaxErrorException.MATH_ERROR;
		}

		Matrix m = (Matrix) symbol.getValue();

		// Rows become columns, so a 2x3 input yields a 3x2 Matrix with an empty name; every shape
		// can be transposed, so no try block is needed.
		RealMatrix matrix = MatrixUtils.createRealMatrix(m.getData()).transpose();
		return new Matrix("", matrix.getData());
	}

	@Override
	protected void preProcessExpression(List<Symbol> symbols) {
		super.preProcessExpression(symbols);
	}

	@Override
	protected Symbol evaluate(List<Symbol> symbols) {
		// wrapMatrixSymbols comes after the substitution steps, so it sees the list they leave
		// behind, and before super.evaluate reads that list.
		replaceConstants(symbols);
		replaceVariables(symbols);
		doConversions(symbols);
		replaceDegreeSecondMintues(symbols);
		replaceFractionSymbols(symbols);
		wrapMatrixSymbols(symbols);

		Symbol result = super.evaluate(symbols);

		postProcess(symbols);

		return result;
	}

	private void wrapMatrixSymbols(List<Symbol> symbols) {

		// Replaces by index in place, so the list length and the positions of the other symbols
		// stay unchanged.
		for (int i = 0; i < symbols.size(); i++) {
			Symbol symbol = symbols.get(i);
			if (symbol.isMatrix()) {
				symbols.set(i, new MatrixValueSymbol(symbol));
			}
		}
	}

	public Object multiply(Symbol symbol1, Symbol symbol2) {
		// The superclass multiplies only when both operands parse as doubles; as soon as one does
		// not, the operands are handled here.
		if (!(isSimpleValue(symbol1) && isSimpleValue(symbol2))) {

			if (symbol1.getValue() instanceof Matrix && symbol2.getValue() instanceof Matrix) {
				return matrixMultiply((Matrix) symbol1.getValue(), (Matrix) symbol2.getValue());
			} else {
				Matrix matrix = null;
				Object number = null;
				if (symbol1.getValue() instanceof Matrix) {
					matrix = (Matrix) symbol1.getValue();
					number = symbol2.getValue();
				} else if (symbol2.getValue() instanceof Matrix) {
					matrix = (Matrix) symbol2.getValue();
					number = symbol1.getValue();
				} else
					throw SyntaxErrorException.MATH_ERROR;

				// The non-matrix side is read as a double from its text, so M * 3 and 3 * M both
				// scale each entry by 3.
				return matrixScalarMultiply(matrix, Double.valueOf(number.toString()));
			}
		}

		return super.multiply(symbol1, symbol2);
	}

	/**
	 * A value counts as simple when its toString text parses with Double.valueOf; the
	 * NumberFormatException from any other text is turned into false.
	 */
	private boolean isSimpleValue(Symbol symbol1) {
		try {
			Double.valueOf(symbol1.getValue().toString());
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}

	private Object matrixScalarMultiply(Matrix source, double factor) {
		RealMatrix matrix;
		matrix = MatrixUtils.createRealMatrix(source.getData());

		return new Matrix("", matrix.scalarMultiply(factor).getData());
	}

	private Object matrixMultiply(Matrix left, Matrix right) {
		// AB
		try {
			// The left column count must equal the right row count: 2x3 times 3x2 gives 2x2, while
			// a mismatch throws and becomes MATH_ERROR.
			RealMatrix A = MatrixUtils.createRealMatrix(left.getData());
			RealMatrix B = MatrixUtils.createRealMatrix(right.getData());
			return new Matrix("", A.multiply(B).getData());
		} catch (Exception e) {
			throw SyntaxErrorException.MATH_ERROR;
		}
	}

	public Object power(Symbol symbol1, Symbol symbol2) {
		if (!(isSimpleValue(symbol1) && isSimpleValue(symbol2))) {

			if (symbol1.getValue() instanceof Matrix && symbol2.getValue() instanceof Matrix) {
				throw SyntaxErrorException.MATH_ERROR;
			} else if (symbol1.getValue() instanceof Matrix && isSimpleValue(symbol2)) {
				Matrix matrix = (Matrix) symbol1.getValue();
				double power = Double.valueOf(symbol2.getValue().toString());
				// Only whole exponents of at least 1 pass: 2.5 % 1 is 0.5, and 0 fails the sign
				// test, so both give MATH_ERROR. A number raised to a matrix falls to the final
				// else.
				if (power % 1 != 0 || power <= 0) {
					throw SyntaxErrorException.MATH_ERROR;
				}

				RealMatrix result;
				result = MatrixUtils.createRealMatrix(matrix.getData());

				// The exponent is cast to int only after the whole-number check, so 3.0 becomes 3
				// and the result equals M*M*M.
				return new Matrix("", result.power((int) power).getData());

			} else {
				throw SyntaxErrorException.MATH_ERROR;
			}
		}

		return super.power(symbol1, symbol2);
	}

	/**
	 * Matrix by matrix and number by matrix are rejected. M / n scales the matrix by 1/n, so M / 2
	 * halves each entry.
	 */
	public Object divide(Symbol symbol1, Symbol symbol2) {
		if (!(isSimpleValue(symbol1) && isSimpleValue(symbol2))) {
			Matrix matrix = null;
			Object number = null;
			if (symbol1.getValue() instanceof Matrix && symbol2.getValue() instanceof Matrix) {
				throw SyntaxErrorException.MATH_ERROR;
			} else {
				if (symbol1.getValue() instanceof Matrix) {
					matrix = (Matrix) symbol1.getValue();
					number = symbol2.getValue();
				} else if (symbol2.getValue() instanceof Matrix) {
					// A number over a matrix is no entrywise scaling.
					throw SyntaxErrorException.MATH_ERROR;
				} else
					throw SyntaxErrorException.MATH_ERROR;

				// Zero is rejected before 1 / n could fill the matrix with infinite entries; M / 4
				// multiplies each entry by 0.25.
				double n = Double.valueOf(number.toString());
				if (n == 0) {
					throw SyntaxErrorException.MATH_ERROR;
				} else {
					return matrixScalarMultiply(matrix, 1 / n);
				}
			}
		}

		return super.divide(symbol1, symbol2);
	}

	@Override
	public Object add(Symbol symbol1, Symbol symbol2) {
		// Addition needs two matrices; a matrix plus a number is rejected rather than added
		// entrywise.
		if (!(isSimpleValue(symbol1) && isSimpleValue(symbol2))) {
			if (symbol1.getValue() instanceof Matrix && symbol2.getValue() instanceof Matrix) {
				return matrixAdd((Matrix) symbol1.getValue(), (Matrix) symbol2.getValue());
			} else {
				throw SyntaxErrorException.MATH_ERROR;
			}
		}
		return super.add(symbol1, symbol2);
	}

	private Object matrixAdd(Matrix left, Matrix right) {
		try {

			RealMatrix A = MatrixUtils.createRealMatrix(left.getData());
			RealMatrix B = MatrixUtils.createRealMatrix(right.getData());
			// Shapes must match exactly; a mismatch throws from add and becomes MATH_ERROR.
			return new Matrix("", A.add(B).getData());
		} catch (Exception e) {
			throw SyntaxErrorException.MATH_ERROR;
		}
	}

	@Override
	public Object substract(Symbol symbol1, Symbol symbol2) {
		if (!(isSimpleValue(symbol1) && isSimpleValue(symbol2))) {
			if (symbol1.getValue() instanceof Matrix && symbol2.getValue() instanceof Matrix) {
				return matrixSubstract((Matrix) symbol1.getValue(), (Matrix) symbol2.getValue());
			} else if(symbol1 == zeroSymbol && symbol2.getValue() instanceof Matrix) {
				return multiply(symbol2, Symbol.createValue("-1"));
			}
			else {
				throw SyntaxErrorException.MATH_ERROR;
			}
		}

		return super.substract(symbol1, symbol2);
	}

	private Object matrixSubstract(Matrix left, Matrix right) {
		try {
			RealMatrix A = MatrixUtils.createRealMatrix(left.getData());
			RealMatrix B = MatrixUtils.createRealMatrix(right.getData());
			return new Matrix("", A.subtract(B).getData());
		} catch (Exception e) {
			throw SyntaxErrorException.MATH_ERROR;
		}
	}

	@Override
	public Object ncr(Symbol symbol1, Symbol symbol2) {
		// Combinatorics, roots, the exponent operator and the unary functions below accept only
		// plain numbers.
		if (!(isSimpleValue(symbol1) && isSimpleValue(symbol2))) {
			throw SyntaxErrorException.MATH_ERROR;
		}

		return super.ncr(symbol1, symbol2);
	}

	@Override
	public Object npr(Symbol symbol1, Symbol symbol2) {
		if (!(isSimpleValue(symbol1) && isSimpleValue(symbol2))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.npr(symbol1, symbol2);
	}

	@Override
	public Object xRoot(Symbol symbol1, Symbol symbol2) {
		if (!(isSimpleValue(symbol1) && isSimpleValue(symbol2))) {
			throw SyntaxErrorException.MATH_ERROR;
		}

		return super.xRoot(symbol1, symbol2);
	}

	@Override
	public Object exp(Symbol symbol1, Symbol symbol2) {
		if (!(isSimpleValue(symbol1) && isSimpleValue(symbol2))) {
			throw SyntaxErrorException.MATH_ERROR;
		}

		return super.exp(symbol1, symbol2);
	}

	@Override
	public Object mod(Symbol symbol1, Symbol symbol2) {
		// Rejects every operand pair, numeric ones included, without calling the superclass.
		throw SyntaxErrorException.MATH_ERROR;
	}

	@Override
	public Object sqrt(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.sqrt(symbol1);
	}

	@Override
	public Object cubeRoot(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.cubeRoot(symbol1);
	}

	@Override
	public Object minus(Symbol symbol1) {
		if ((isSimpleValue(symbol1))) {
			return super.minus(symbol1);
		}
		
		// Negating a matrix reuses multiply with -1, which scales each entry.
		if(symbol1.getValue() instanceof Matrix) {
			return multiply(symbol1, Symbol.createValue("-1"));
		}
		
		throw SyntaxErrorException.MATH_ERROR;
	}

	@Override
	public Object sin(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.sin(symbol1);
	}

	@Override
	public Object cos(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.cos(symbol1);
	}

	@Override
	public Object tan(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.tan(symbol1);
	}

	@Override
	public Object sinInvers(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.sinInvers(symbol1);
	}

	@Override
	public Object cosInvers(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.cosInvers(symbol1);
	}

	@Override
	public Object tanInvers(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.tanInvers(symbol1);
	}

	public Object sinh(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.sinh(symbol1);
	}

	public Object cosh(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.cosh(symbol1);
	}

	public Object tanh(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.tanh(symbol1);
	}

	public Object sinhInvers(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.sinhInvers(symbol1);
	}

	public Object coshInvers(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.coshInvers(symbol1);
	}

	public Object tanhInvers(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.tanhInvers(symbol1);
	}

	public Object ln(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.ln(symbol1);
	}

	public Object log(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {

			// A non-numeric argument gets through only when it is a CommaSeparatedValue, which
			// super.log receives unchanged.
			if (!(symbol1.getValue() instanceof CommaSeparatedValue)) {
				throw SyntaxErrorException.MATH_ERROR;
			}
		}
		return super.log(symbol1);
	}

	public Object tenthX(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.tenthX(symbol1);
	}

	public Object ex(Symbol symbol1) {
		if (!(isSimpleValue(symbol1))) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		return super.ex(symbol1);
	}

	@Override
	protected Object complexConjg(Symbol symbol) {
		// The operand must hold a Complex; any other value fails the cast with ClassCastException.
		return ((Complex) symbol.getValue()).conjugate();
	}

	@Override
	protected Object complexArg(Symbol symbol) {
		Complex c = (Complex) symbol.getValue();
		// The argument from Complex.getArgument is converted by getAngleAccoredingToSetting and
		// returned as a Complex with zero imaginary part.
		return new Complex(getAngleAccoredingToSetting(c.getArgument()).doubleValue(), 0);
	}

	@Override
	protected Object complexAbs(Symbol symbol) {
		Complex c = (Complex) symbol.getValue();
		// Returns the modulus as a real Complex, so 3+4i gives 5+0i.
		return new Complex(c.abs(), 0);
	}

	protected Object sto(Symbol valueSymbol, Symbol varSymbol) {
		// A target that is not a variable is a syntax error rather than a math error.
		if (!isVariable(varSymbol)) {
			throw new SyntaxErrorException("Syntax Error !");
		}

		Object result = null;

		// Complex values are stored as they are; anything else is parsed from its text to a
		// Double, so a value "5" is stored as 5.0.
		if (valueSymbol.getValue() instanceof Complex) {
			result = valueSymbol.getValue();
			varSymbol.setValue(result);
		} else {
			result = Double.valueOf(valueSymbol.getValue().toString());
			varSymbol.setValue(result);
		}

		return result;
	}

	public Object minusOnePower(Symbol symbol) {
		if (symbol.getValue() instanceof Matrix) {
			Matrix m = (Matrix) symbol.getValue();
			RealMatrix A = MatrixUtils.createRealMatrix(m.getData());
			// The determinant guard runs first and also rejects non-square matrices through
			// matDeterminant. For [[2,0],[0,4]] the determinant is 8 and the inverse is
			// [[0.5,0],[0,0.25]].
			if ((double) matDeterminant(symbol) != 0) {
				RealMatrix inv;
				try {
					// The QR solver can still refuse a matrix whose determinant is tiny but not
					// exactly zero; that failure is mapped to MATH_ERROR.
					inv = new QRDecomposition(A).getSolver().getInverse();
				} catch (Exception e) {
					throw SyntaxErrorException.MATH_ERROR;
				}
				return new Matrix("", inv.getData());
			} else {
				throw SyntaxErrorException.MATH_ERROR;
			}
		} else {
			return super.minusOnePower(symbol);
		}
	}
	
	public Object cube(Symbol symbol) {
		if (isSimpleValue(symbol)) {
			return super.cube(symbol);
		}
		
		if(symbol.getValue() instanceof Matrix) {
			// Cubing a matrix goes through power with exponent 3, so the shape and exponent checks
			// there apply.
			return power(symbol, Symbol.createValue("3"));
		}
		
		throw SyntaxErrorException.MATH_ERROR;
 
	}
	
	public Object squre(Symbol symbol) {
		if (isSimpleValue(symbol)) {
			return super.squre(symbol);
		}
		
		if(symbol.getValue() instanceof Matrix) {
			// Squaring a matrix delegates to power with 2, giving M*M.
			return power(symbol, Symbol.createValue("2"));
		}
		
		throw SyntaxErrorException.MATH_ERROR;
	}
	
	@Override
	protected Symbol createZeroSymbol() {
		return zeroSymbol;
	}


	private void postProcess(List<Symbol> symbols) {
	}

	@Override
	public List<Symbol> doPostEvaluation(List<Symbol> postfixExpressions) {
		return postfixExpressions;
	}
}
