/*
 * Evaluates expressions in complex mode on top of ScientificExpressionEvaluatorV2. evaluate first
 * runs the inherited substitution steps, then turns every "i" marker and every plain value into a
 * Complex, then collapses polar "r ∠ angle" forms, and finally hands the list to the inherited
 * evaluation. The arithmetic and function overrides cast their operands to Complex, so they rely
 * on that conversion having run. Operations that need real operands check for a zero imaginary
 * part, delegate to the real-valued parent method and wrap its result. Matrix, modulo and inverse
 * hyperbolic operations throw.
 */
package realmax.math.scientific;

import java.math.BigInteger;
import java.util.List;

import org.apache.commons.math3.complex.Complex;

import realmax.math.common.SyntaxErrorException;
import realmax.math.service.Symbol;

public class ComplexExpressionEvaluator extends ScientificExpressionEvaluatorV2 {
	
    
    @Override
    protected void preProcessExpression(List<Symbol> mathElements) {
    	super.preProcessExpression(mathElements);
    }

	/**
	 * Matrix operations are not available in complex mode.
	 */
	@Override
	protected Object matDeterminant(Symbol sym) {
		throw SyntaxErrorException.MATH_ERROR;
	}

	@Override
	protected Object matTranspose(Symbol sym) {
		throw SyntaxErrorException.MATH_ERROR;
	}
	
	@Override
	protected Symbol evaluate(List<Symbol> mathElements) {
		replaceConstants(mathElements);
        replaceVariables(mathElements);
        doConversions(mathElements);
        replaceDegreeSecondMintues(mathElements);
        replaceFractionSymbols(mathElements);
        convertToComplex(mathElements);
        
        // Must run after convertToComplex, because it casts both the magnitude and the angle to
        // Complex.
        processPolarNotations(mathElements);
        
        return super.evaluate(mathElements);
	}

	// Replaces "r ∠ angle" sequences with the equivalent rectangular complex value.
	private void processPolarNotations(List<Symbol> mathElements) {
		for (int i = 0; i < mathElements.size(); i++) {
			Symbol curSymbol = mathElements.get(i);
			if (curSymbol.equals(Symbol.COMPLEX_POLAR)) {
				// The ∠ needs a magnitude before it and at least one symbol after it; otherwise it
				// is a syntax error.
				if (i != 0 && (i + 2 <= mathElements.size())) {
					Symbol previousSymbol = mathElements.get(i-1);
					
					// k scans forward to the first value symbol after ∠, so the angle may begin
					// with non-value symbols; k reaching the end of the list means there is no
					// angle value.
					int k = i+1;
					while (k < mathElements.size() && mathElements.get(k).isValue() == false) {
						k++;
					}
					
					if (k + 1 <= mathElements.size()) {
						// The span from just after ∠ through index k is evaluated recursively as
						// its own expression, running this class's full evaluate on that sublist
						// view.
						Symbol angleSymbol = evaluate(mathElements.subList(i +1, k + 1));
						
						if (previousSymbol.isValue() == false || angleSymbol.isValue() == false) {
							throw new SyntaxErrorException("Syntax Error!");
						}
						
						Complex rPart = (Complex)previousSymbol.getValue();
						Complex angle = (Complex)angleSymbol.getValue();
						
						// Both the magnitude and the angle must be purely real.
						if (rPart.getImaginary() != 0 || angle.getImaginary() != 0) {
							throw new SyntaxErrorException("Syntax Error!");
						}
						
						// The angle goes through getRadianValue before cos and sin; for example,
						// magnitude 2 and angle 0 give (2·cos 0, 2·sin 0) = 2 + 0i.
						Complex result = new Complex(rPart.getReal() * Math.cos(getRadianValue(angle.getReal())), rPart.getReal() * Math.sin(getRadianValue(angle.getReal())));
						
						// Removed from the highest index down so the lower indexes stay valid;
						// this takes out the magnitude, the ∠ and the element after it, and the
						// rectangular value then takes the magnitude's slot.
						mathElements.remove(i + 1);
						mathElements.remove(i);
						mathElements.remove(i - 1);
						
						mathElements.add(i-1, Symbol.createValue(result));
						
						// Offsets the loop's increment so the next check lands on the element
						// right after the new value.
						i--;
					} else {
						throw new SyntaxErrorException("Syntax Error!");
					}
				} else {
					throw new SyntaxErrorException("Synatax Error! ");
				}
			}
		}
	}

	/**
	 * Runs two passes: the first turns each "i" marker into an imaginary value, and the second
	 * wraps every remaining non-Complex value as a real Complex, so afterwards every value symbol
	 * holds a Complex.
	 */
	private void convertToComplex(List<Symbol> mathElements) {
		for (int i = 0; i < mathElements.size(); i++) {
			Symbol curSymbol = mathElements.get(i);
			if (curSymbol.equals(Symbol.COMPLEX_I)) {
				if (i > 0) {
					Symbol previousSymbol = mathElements.get(i - 1);
					// A value just before "i" becomes its coefficient, so 3 followed by i
					// collapses to 0 + 3i; i-- accounts for the removed element.
					if (previousSymbol.isValue()) {
						mathElements.remove(i);
						mathElements.remove(i - 1);
						mathElements.add(i - 1, Symbol.createValue(new Complex(0, MathUtil.getDouble(previousSymbol))));
						i--;
					} else {
						// A bare "i", after a non-value or at the start, stands for 0 + 1i.
						mathElements.remove(i);
						mathElements.add(i, Symbol.createValue(new Complex(0, 1)));
					}
				} else {
					mathElements.remove(i);
					mathElements.add(i, Symbol.createValue(new Complex(0, 1)));
				}
			}
		}
		
		for (int i = 0; i < mathElements.size(); i++) {
			Symbol curSymbol = mathElements.get(i);
			
			// Values that are already Complex, such as those made by the first pass, are left
			// alone; the rest become real Complex numbers via MathUtil.getDouble, so 2.5 becomes
			// 2.5 + 0i.
			if (curSymbol.isValue() && (curSymbol.getValue() instanceof Complex) == false) {
				mathElements.remove(i);
				mathElements.add(i, Symbol.createValue(new Complex(MathUtil.getDouble(curSymbol))));
			}
		}
	}
	
	@Override
	public Object multiply(Symbol left, Symbol right) {
		return ((Complex)left.getValue()).multiply((Complex)right.getValue());
	}
	
	@Override
	public Object power(Symbol left, Symbol right) {
		return ((Complex)left.getValue()).pow((Complex)right.getValue());
	}
	
	@Override
	public Object divide(Symbol left, Symbol right) {
		return ((Complex)left.getValue()).divide((Complex)right.getValue());
	}

	@Override
	public Object add(Symbol left, Symbol right) {
		return ((Complex)left.getValue()).add((Complex)right.getValue());
	}
	
	@Override
	public Object substract(Symbol left, Symbol right) {
		return ((Complex)left.getValue()).subtract((Complex)right.getValue());
	}

	@Override
	public Object ncr(Symbol left, Symbol right) {
		// Combinations are computed only for real operands: the real parts go to the parent, and
		// its BigInteger result is wrapped as a real Complex.
		if (!isOnlyReal(left) || !isOnlyReal(right)) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		
		Complex leftVal = (Complex)left.getValue();
		Complex rightVal = (Complex)right.getValue();
		
		BigInteger value = (BigInteger)super.ncr(Symbol.createValue(leftVal.getReal()), Symbol.createValue(rightVal.getReal()));
		
		return new Complex(value.doubleValue(), 0);
	}

	@Override
	public Object npr(Symbol left, Symbol right) {
		// Same real-only check and wrapping as ncr, using the parent's npr.
		if (!isOnlyReal(left) || !isOnlyReal(right)) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		
		Complex leftVal = (Complex)left.getValue();
		Complex rightVal = (Complex)right.getValue();
		
		BigInteger value = (BigInteger)super.npr(Symbol.createValue(leftVal.getReal()), Symbol.createValue(rightVal.getReal()));
		
		return new Complex(value.doubleValue(), 0);
	}

	@Override
	public Object xRoot(Symbol left, Symbol right) {
		Complex leftVal = (Complex)left.getValue();
		Complex rightVal = (Complex)right.getValue();
		
		if (leftVal.getImaginary() != 0 || rightVal.getImaginary() != 0) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		
		// left is the root index and right the radicand, so 3 and 8 give 8^(1/3) = 2 + 0i.
		return new Complex(MathUtil.power(rightVal.getReal(), (1d/leftVal.getReal())), 0);
	}

	@Override
	public Object exp(Symbol left, Symbol right) {
		// Real-only, like ncr; the parent's Double result becomes a real Complex.
		if (!isOnlyReal(left) || !isOnlyReal(right)) {
			throw SyntaxErrorException.MATH_ERROR;
		}
		
		Complex leftVal = (Complex)left.getValue();
		Complex rightVal = (Complex)right.getValue();
		
		Double value = (Double)super.exp(Symbol.createValue(leftVal.getReal()), Symbol.createValue(rightVal.getReal()));
		
		return new Complex(value, 0);
	}

	@Override
	public Object mod(Symbol left, Symbol right) {
		// Modulo is not offered for complex operands.
		throw SyntaxErrorException.MATH_ERROR;
	}

	@Override
	public Object sqrt(Symbol sym) {
		Complex value = (Complex)sym.getValue();
		return value.sqrt();
	}

	@Override
	public Object cubeRoot(Symbol sym) {
		Complex value = (Complex)sym.getValue();
		// Complex.pow with 1/3 yields the principal root, so -8 gives about 1 + 1.732i rather than
		// -2.
		return value.pow(1.0/3.0);
	}
	
	@Override
	public Object minus(Symbol sym) {
		Complex value = (Complex)sym.getValue();
		Complex result = value.multiply(-1);
		
		// In IEEE arithmetic, 0 times -1 is -0.0, so a purely real result is rebuilt with a plain
		// 0 imaginary part.
		if (value.getImaginary() == 0) {
			return new Complex(result.getReal(), 0);
		}
		
		return result;
	}
	
	@Override
	public Object sin(Symbol sym) {
		Complex value = (Complex)sym.getValue();
		// The real and imaginary parts each pass through getRadianValue before Complex.sin, and
		// the result is cleaned by modifyForZeroAndInfinity.
		return modifyForZeroAndInfinity(new Complex(super.getRadianValue(Double.valueOf(value.getReal())), super.getRadianValue(Double.valueOf(value.getImaginary()))).sin());
	}
	
	/**
	 * Applies the per-part cleanup to both components.
	 */
	private Object modifyForZeroAndInfinity(Complex complex) {
		double imgValue = complex.getImaginary();
		double realValue = complex.getReal();
		return new Complex(modifyForZeroAndInfinity(realValue), modifyForZeroAndInfinity(imgValue));
	}

	/**
	 * A part at or beyond ±1E15 becomes the matching infinity (2E15 becomes +Infinity), a part
	 * isNearZero accepts becomes exactly 0, and anything else is returned unchanged.
	 */
	private double modifyForZeroAndInfinity(double value) {
		if (value >= 1E15) {
			return Double.POSITIVE_INFINITY;
		} else if (value <= -1E15) {
			return Double.NEGATIVE_INFINITY;
		} else if (isNearZero(value)) {
			return 0D;
		} else {
			return value;
		}
	}
	
	@Override
	public Object cos(Symbol sym) {
		Complex value = (Complex)sym.getValue();
		// Same angle conversion and cleanup as sin.
		return modifyForZeroAndInfinity(new Complex(super.getRadianValue(Double.valueOf(value.getReal())), super.getRadianValue(Double.valueOf(value.getImaginary()))).cos());
	}
	
	@Override
	public Object tan(Symbol sym) {
		Complex value = (Complex)sym.getValue();
		// Same angle conversion and cleanup as sin.
		return modifyForZeroAndInfinity(new Complex(super.getRadianValue(Double.valueOf(value.getReal())), super.getRadianValue(Double.valueOf(value.getImaginary()))).tan());
	}
	
	@Override
	public Object sinInvers(Symbol sym) {
		Complex value = (Complex)sym.getValue();
		Complex result = value.asin();
		
		// Complex.asin works in radians, and both parts of its result are converted with
		// getAngleAccoredingToSetting; acos and atan below follow the same steps.
		return new Complex(getAngleAccoredingToSetting(result.getReal()),getAngleAccoredingToSetting(result.getImaginary()));
	}

	@Override
	public Object cosInvers(Symbol sym) {
		Complex value = (Complex)sym.getValue();
		Complex result = value.acos();
		return new Complex(getAngleAccoredingToSetting(result.getReal()),getAngleAccoredingToSetting(result.getImaginary()));
	}

	@Override
	public Object tanInvers(Symbol sym) {
		Complex value = (Complex)sym.getValue();
		Complex result = value.atan();
		return new Complex(getAngleAccoredingToSetting(result.getReal()),getAngleAccoredingToSetting(result.getImaginary()));
	}

	@Override
	public Object sinh(Symbol sym) {
		Complex value = (Complex)sym.getValue();
		// The hyperbolic functions use the value directly, with no angle conversion or cleanup.
		return value.sinh();
	}
	
	@Override
	public Object cosh(Symbol sym) {
		Complex value = (Complex)sym.getValue();
		return value.cosh();
	}
	
	@Override
	public Object tanh(Symbol sym) {
		Complex value = (Complex)sym.getValue();
		return value.tanh();
	}

	@Override
	public Object sinhInvers(Symbol sym) {
		// Inverse hyperbolic functions are not offered in complex mode and always raise a syntax
		// error.
		throw new SyntaxErrorException("Math Error ;(");
	}

	@Override
	public Object coshInvers(Symbol sym) {
		throw new SyntaxErrorException("Math Error ;(");
	}

	@Override
	public Object tanhInvers(Symbol sym) {
		throw new SyntaxErrorException("Math Error ;(");
	}

	@Override
	public Object ln(Symbol sym) {
		Complex value = (Complex)sym.getValue();
		return value.log();
	}

	@Override
	public Object log(Symbol sym) {
		Complex value = (Complex)sym.getValue();
		// Base-10 logarithm as ln(z)/ln(10), so 100 gives 2 + 0i up to rounding.
		return value.log().divide(Math.log(10));
	}

	@Override
	public Object tenthX(Symbol sym) {
		Complex value = (Complex)sym.getValue();
		Complex complex = new Complex(10);
		
		// Computes 10 raised to z through Complex.pow, so an input of 2 gives about 100 + 0i.
		return complex.pow(value);
	}
	
	@Override
	public Object ex(Symbol sym) {
		Complex value = (Complex)sym.getValue();
		return value.exp();
	}
	
	/**
	 * True only when the imaginary part is exactly zero; no tolerance is applied.
	 */
	private boolean isOnlyReal(Symbol left) {
		Complex leftVal = (Complex)left.getValue();
		return leftVal.getImaginary() == 0;
	}
	
	@Override
	protected Object complexConjg(Symbol left) {
		Complex leftVal = (Complex)left.getValue();
		return leftVal.conjugate();
	}

	@Override
	protected Object complexArg(Symbol left) {
		Complex leftVal = (Complex)left.getValue();
		// Complex.getArgument returns radians, which are converted to the current angle setting;
		// the result is a real Complex.
		return new Complex(getAngleAccoredingToSetting(leftVal.getArgument()), 0);
	}

	@Override
	protected Object complexAbs(Symbol left) {
		Complex leftVal = (Complex)left.getValue();
		return new Complex(leftVal.abs(), 0);
	}

	@Override
	protected Object sto(Symbol left, Symbol right) {
		// The target must be a variable. A Complex is stored as it is; any other value is parsed
		// from its string form as a Double. The stored object is also the result.
		if (!isVariable(right)) {
			throw new SyntaxErrorException("Syntax Error !");
		}
		
		Object resultObject = null;
		if (left.getValue() instanceof Complex) {
			
			resultObject = left.getValue();
			right.setValue(resultObject);
		} else {
			resultObject = Double.valueOf(left.getValue().toString());
			right.setValue(resultObject);
		}
		
		return resultObject;
	}
	
	@Override
	public Object minusOnePower(Symbol left) {
		Complex leftVal = (Complex)left.getValue();
		// Reciprocal, computed as 1/z.
		return new Complex(1).divide(leftVal);
	}

	@Override
	public Object cube(Symbol left) {
		Complex leftVal = (Complex)left.getValue();
		// Multiplies by fresh copies of the value, giving z·z·z.
		return leftVal.multiply(new Complex(leftVal.getReal(), leftVal.getImaginary())).multiply(new Complex(leftVal.getReal(), leftVal.getImaginary()));
	}

	@Override
	public Object squre(Symbol left) {
		Complex leftVal = (Complex)left.getValue();
		return leftVal.multiply(new Complex(leftVal.getReal(), leftVal.getImaginary()));
	}
	
	@Override
	protected Symbol createZeroSymbol() {
		// Zero is a Complex because the arithmetic overrides cast every operand to Complex.
		return Symbol.createValue(new Complex(0));
	}
	
	@Override
	protected Object calculateFraction(Symbol wholeSymbol, Symbol numeratorSymbol, Symbol denominatorSymbol) {
		Complex numerator = (Complex)numeratorSymbol.getValue();
		Complex denominator = (Complex)denominatorSymbol.getValue();
		
		// A whole part makes this a mixed fraction: the whole value must be a String and the
		// numerator and denominator must be real, and the real computation runs in
		// calculateFractionNormal. Without a whole part it is a plain complex division.
		if (wholeSymbol != null) {
			if ((wholeSymbol.getValue() instanceof String) == false || (numerator.getImaginary() != 0) || (denominator.getImaginary() != 0)) {
				throw SyntaxErrorException.MATH_ERROR;
			} else {
				return new Complex(((Double)calculateFractionNormal(wholeSymbol, Symbol.createValue(numerator.getReal()), Symbol.createValue(denominator.getReal()))).doubleValue());
			}
		} else {
			return divide(numeratorSymbol, denominatorSymbol);
		}
	}
	
	/**
	 * Computes a real fraction with the parent's real arithmetic. The signs of the numerator and
	 * denominator are moved into multiplier, which ends as -1 when exactly one is negative and 1
	 * otherwise, and the passed symbols are overwritten with the positive values. With a whole
	 * part the result is multiplier·(numerator + whole·denominator)/denominator, so whole 1,
	 * numerator 2, denominator 3 gives 5/3, and numerator -2 gives -5/3.
	 */
	protected Object calculateFractionNormal(Symbol wholeSymbol, Symbol numeratorSymbol, Symbol denominatorSymbol) {
		double numerator = Double.valueOf(numeratorSymbol.getValue().toString());
		double denominator = Double.valueOf(denominatorSymbol.getValue().toString());
		int multiplier = 1;

		if (numerator < 0) {
			numeratorSymbol.setValue(numerator * -1);
			multiplier *= (denominator < 0 ? 1 : -1);
		}

		if (denominator < 0) {
			denominatorSymbol.setValue(denominator * -1);
			multiplier *= (numerator < 0 ? 1 : -1);
		}

		Symbol multiplierSym = Symbol.createValue(multiplier);
		
		if (wholeSymbol != null) {
			return super.multiply(multiplierSym, Symbol.createValue(
					super.divide(Symbol.createValue(super.add(numeratorSymbol, Symbol.createValue(super.multiply(wholeSymbol, denominatorSymbol)))), denominatorSymbol)));
		} else {
			return super.multiply(multiplierSym, Symbol.createValue(
					super.divide(numeratorSymbol, denominatorSymbol)));
		}
	}
	
	/**
	 * Complex results need no post-processing; the list is returned as given.
	 */
	@Override
	public List<Symbol> doPostEvaluation(List<Symbol> mathElements) {
		return mathElements;
	}
}
