/*
 * Evaluates scientific-calculator operators on plain doubles, filling in the operator hooks of
 * AbstractScientificExpressionEvaluator. Most operators read each Symbol's value through toString,
 * parse it with Double.valueOf and return a boxed double or a MathUtil result. Matrix and complex
 * operations are rejected with MATH_ERROR. Sine, cosine and tangent feed their input through
 * getRadianValue and snap tiny results to zero with isNearZero, while inverse trig results pass
 * through getAngleAccoredingToSetting. Fractions are built from multiply, divide and add, and
 * sigma re-runs process over a copy of the expression for each integer value of the shared
 * Symbol.X, restoring that value afterwards.
 */
package realmax.math.scientific;

import java.util.ArrayList;
import java.util.List;

import realmax.math.common.CommaSeparatedValue;
import realmax.math.common.SyntaxErrorException;
import realmax.math.service.AnswerFragment;
import realmax.math.service.Symbol;

public class ScientificExpressionEvaluatorV2 extends AbstractScientificExpressionEvaluator {

	/**
	 * Matrix and complex operations are unsupported in this evaluator, so this method and the four
	 * after it throw the shared MATH_ERROR instance.
	 */
	@Override
	protected Object matDeterminant(Symbol parameterValue) {
		throw SyntaxErrorException.MATH_ERROR;
	}

	@Override
	protected Object matTranspose(Symbol parameterValue) {
		throw SyntaxErrorException.MATH_ERROR;
	}

	@Override
	protected Object complexConjg(Symbol parameterValue) {
		throw SyntaxErrorException.MATH_ERROR;
	}

	@Override
	protected Object complexAbs(Symbol parameterValue) {
		throw SyntaxErrorException.MATH_ERROR;
	}
	
	@Override
	protected Object complexArg(Symbol parameterValue) {
		throw SyntaxErrorException.MATH_ERROR;
	}
	
	/**
	 * An operand whose string form is not a number makes Double.valueOf throw
	 * NumberFormatException, here and in every operator below that parses this way.
	 */
	@Override
	public Object minusOnePower(Symbol parameterValue) {
		return MathUtil.power(Double.valueOf(parameterValue.getValue().toString()), -1.0);
	}
	@Override
	public Object cube(Symbol parameterValue) {
		return MathUtil.power(Double.valueOf(parameterValue.getValue().toString()), 3.0);
	}

	@Override
	public Object squre(Symbol parameterValue) {
		return MathUtil.power(Double.valueOf(parameterValue.getValue().toString()), 2.0);
	}

	@Override
	public Object multiply(Symbol leftHand, Symbol rightHand) {
		return Double.valueOf(leftHand.getValue().toString())*Double.valueOf(rightHand.getValue().toString());
	}

	@Override
	public Object power(Symbol leftHand, Symbol rightHand) {
		return MathUtil.power(Double.valueOf(leftHand.getValue().toString()), Double.valueOf(rightHand.getValue().toString()));
	}

	@Override
	public Object divide(Symbol leftHand, Symbol rightHand) {
		return Double.valueOf(leftHand.getValue().toString())/Double.valueOf(rightHand.getValue().toString());
	}

	@Override
	public Object add(Symbol leftHand, Symbol rightHand) {
		return Double.valueOf(leftHand.getValue().toString())+Double.valueOf(rightHand.getValue().toString());
	}

	@Override
	public Object substract(Symbol leftHand, Symbol rightHand) {
		return Double.valueOf(leftHand.getValue().toString())-Double.valueOf(rightHand.getValue().toString());
	}

	/**
	 * Unlike the arithmetic operators, ncr and npr take their operands as BigInteger values from
	 * getBigInteger rather than as doubles.
	 */
	@Override
	public Object ncr(Symbol leftHand, Symbol rightHand) {
		return MathUtil.ncr(getBigInteger(leftHand.getValue()), getBigInteger(rightHand.getValue()));
	}

	@Override
	public Object npr(Symbol leftHand, Symbol rightHand) {
		return MathUtil.npr(getBigInteger(leftHand.getValue()), getBigInteger(rightHand.getValue()));
	}

	/**
	 * The left operand is the root degree and the right is the radicand, so left 3 and right 8
	 * computes 8^(1/3), about 2.
	 */
	@Override
	public Object xRoot(Symbol leftHand, Symbol rightHand) {
		return MathUtil.power(Double.valueOf(rightHand.getValue().toString()), 1/Double.valueOf(leftHand.getValue().toString()));
	}

	/**
	 * Scientific E notation computes left × 10^right, so 2.5 E 3 gives 2500.0.
	 */
	@Override
	public Object exp(Symbol leftHand, Symbol rightHand) {
		Double index = Double.valueOf(rightHand.getValue().toString());

		// A fractional part in the exponent is rejected, so 2 E 1.5 throws a SyntaxErrorException.
		if (index % 1 != 0) {
			throw new SyntaxErrorException("Syntax Error !");
		}
		return Double.valueOf(leftHand.getValue().toString()) * Math.pow(10, index.doubleValue());
	}

	/**
	 * Java's % on doubles keeps the sign of the left operand, so -7 mod 3 gives -1.0.
	 */
	@Override
	public Object mod(Symbol leftHand, Symbol rightHand) {
		return Double.valueOf(leftHand.getValue().toString())%Double.valueOf(rightHand.getValue().toString());
	}
	
	@Override
	public Object tan(Symbol parameterValue) {
		Double val = Math.tan(getRadianValue(Double.valueOf(parameterValue.getValue().toString())));
		// Near an odd multiple of a right angle the radian value is not exact, so Math.tan returns
		// a huge finite number instead of infinity; any magnitude of 1e15 or more is reported as
		// signed infinity.
		if(val >= 1000000000000000.0) {
			return Double.POSITIVE_INFINITY;
		}else if(val <= -1000000000000000.0) {
			return Double.NEGATIVE_INFINITY;
		} else 
			return isNearZero(val) ? Double.valueOf(0) :  val;
	}
	@Override
	public Object sqrt(Symbol parameterValue) {
		return Math.sqrt(Double.valueOf(parameterValue.getValue().toString()));
	}
	@Override
	public Object cubeRoot(Symbol parameterValue) {
		return Math.cbrt(Double.valueOf(parameterValue.getValue().toString()));
	}

	@Override
	protected Symbol createZeroSymbol() {
		return Symbol.createValue("0");
	}

	/**
	 * Negation is done by multiplying by -1.
	 */
	@Override
    public Object minus(Symbol parameterValue) {
		return Double.valueOf(parameterValue.getValue().toString()) * -1;
    }

	@Override
	public Object sin(Symbol parameterValue) {
		Double val = Math.sin(getRadianValue(Double.valueOf(parameterValue.getValue().toString())));
		return isNearZero(val) ? Double.valueOf(0) :  val;
	}
	@Override
	public Object cos(Symbol parameterValue) {
		Double val = (Math.cos(getRadianValue(Double.valueOf(parameterValue.getValue().toString()))));
		return isNearZero(val) ? Double.valueOf(0) :  val;
	}
	/**
	 * The range is the open interval (-1e-15, 1e-15). Math.sin of π radians is about 1.22e-16 and
	 * is therefore returned as 0.0.
	 */
	boolean isNearZero(Double val) {
		final double ALLOWED_ERROR = 0.000000000000001;
		return val > -ALLOWED_ERROR &&  val < ALLOWED_ERROR;
	}
	@Override
	public Object sinInvers(Symbol parameterValue) {
		return getAngleAccoredingToSetting(Math.asin(Double.valueOf(parameterValue.getValue().toString())));
	}
	@Override
	public Object cosInvers(Symbol parameterValue) {
		return getAngleAccoredingToSetting((Math.acos(Double.valueOf(parameterValue.getValue().toString()))));
	}
	@Override
	public Object tanInvers(Symbol parameterValue) {
		return getAngleAccoredingToSetting(Math.atan(Double.valueOf(parameterValue.getValue().toString())));
	}
	@Override
	public Object sinh(Symbol parameterValue) {
		return Math.sinh(Double.valueOf(parameterValue.getValue().toString()));
	}
	@Override
	public Object cosh(Symbol parameterValue) {
		return Math.cosh(Double.valueOf(parameterValue.getValue().toString()));
	}
	@Override
	public Object tanh(Symbol parameterValue) {
		return Math.tanh(Double.valueOf(parameterValue.getValue().toString()));
	}
	/**
	 * asinh computed as ln(x + sqrt(x² + 1)).
	 */
	@Override
	public Object sinhInvers(Symbol parameterValue) {
		Double x = Double.valueOf(parameterValue.getValue().toString());
		return Math.log((x + Math.sqrt((x*x)+1)));
	}
	/**
	 * acosh computed as ln(x + sqrt(x+1)·sqrt(x-1)). For x below 1, sqrt(x-1) is NaN, so the
	 * result is NaN.
	 */
	@Override
	public Object coshInvers(Symbol parameterValue) {
		Double x = Double.valueOf(parameterValue.getValue().toString());
		return Math.log((x + (Math.sqrt(x+1)*Math.sqrt(x-1))));
	}
	/**
	 * atanh computed as 0.5·ln((1+x)/(1-x)). x = 1 gives positive infinity, and |x| > 1 gives NaN.
	 */
	@Override
	public Object tanhInvers(Symbol parameterValue) {
		Double x = Double.valueOf(parameterValue.getValue().toString());
		return Math.log((1 + x)/(1 - x))*0.5;
	}
	@Override
	public Object ln(Symbol parameterValue) {
		return Math.log(Double.valueOf(parameterValue.getValue().toString()));

	}
	/**
	 * A CommaSeparatedValue operand means log(base, number), computed as a ratio of natural logs,
	 * so log(2,8) = ln8/ln2 ≈ 3. A list of more than two values is a SYNTAX_ERROR, and a single
	 * value takes the base-10 path.
	 */
	@Override
	public Object log(Symbol parameterValue) {

		if(parameterValue.getValue() instanceof CommaSeparatedValue) {
			CommaSeparatedValue commaSeparatedValue = (CommaSeparatedValue) parameterValue.getValue();

			if(commaSeparatedValue.getValueList().size() > 2) {
				throw SyntaxErrorException.SYNTAX_ERROR;
			}
			Double base = commaSeparatedValue.getValueList().get(0);
			Double number = commaSeparatedValue.getValueList().get(1);
			return Math.log(number)/Math.log(base);
		} else
			return Math.log10(Double.valueOf(parameterValue.getValue().toString()));
	}
	@Override
	public Object tenthX(Symbol parameterValue) {
		return Math.pow(10, Double.valueOf(parameterValue.getValue().toString()));
	}
	@Override
	public Object ex(Symbol parameterValue) {
		return Math.pow(Math.E, Double.valueOf(parameterValue.getValue().toString()));
	}

	@Override
	public AnswerFragment findFullNumber(List<Symbol> expressionList, int startIndex) {
		return super.findFullNumber(expressionList, startIndex);
	}

	/**
	 * The signs are stripped from the numerator and denominator Symbols in place, mutating the
	 * caller's symbols, and the combined sign is applied once at the end. For -3/4 the numerator
	 * becomes 3, the sign becomes -1 and the result is -0.75. For -3/-4 neither check flips the
	 * sign, because each compares against the other's original local value.
	 */
	@Override
	protected Object calculateFraction(Symbol integralPart, Symbol numerator, Symbol denominator) {

		Double denom = Double.valueOf(denominator.getValue().toString());
		Double numo = Double.valueOf(numerator.getValue().toString());
		int sign = 1;


		if(numo < 0) { //if numerator is negative
			numerator.setValue(numo* -1);
			if(denom >= 0) sign *= -1;
		}

		if(denom < 0) { //if denominator is negative
			denominator.setValue(denom* -1);
			if(numo >= 0) sign *= -1;
		}

		Symbol signSymbol = Symbol.createValue(sign);

		// A mixed number is rebuilt as (numerator + integral × denominator) / denominator, so 2
		// 1/4 gives (1 + 8)/4 = 2.25.
		if(integralPart != null) {
			return multiply(signSymbol, Symbol.createValue(divide(Symbol.createValue(add(numerator, Symbol.createValue(multiply(integralPart, denominator)))), denominator)));
		} else {
			return multiply(signSymbol, Symbol.createValue(divide(numerator, denominator)));
		}
	}

	/**
	 * Both limits must be whole numbers with lower ≤ upper, otherwise ARGUMENT_ERROR is thrown.
	 * For example, x² from 1 to 3 with coefficient 2 sums 1+4+9 = 14 and returns 28.
	 */
	@Override
	protected Object calculateSigma(Symbol constantCoefficient, Symbol startRange, Symbol endRange, List<Symbol> expressionList) {
		double lower = Double.parseDouble(startRange.getValue().toString());
		double upper = Double.parseDouble(endRange.getValue().toString());
		double sum = 0;
		if(lower % 1 != 0 || upper % 1 != 0) {
			throw SyntaxErrorException.ARGUMENT_ERROR;
		}
		int lowerlimit = (int) lower;
		int upperLimit = (int) upper;

		if(lowerlimit > upperLimit) {
			throw SyntaxErrorException.ARGUMENT_ERROR;
		}
		// Symbol.X is shared state read while the expression is evaluated, so its prior value is
		// saved here and restored in finally, even when process throws.
		Object prevX = Symbol.X.getValue();
		try {
			while (lowerlimit <= upperLimit) {
				Symbol.X.setValue(lowerlimit);
				// Each pass evaluates a fresh copy, so every iteration starts from the same token
				// list even if process alters the list it is given.
				List<Symbol> symbolList = new ArrayList<>(expressionList);
				Symbol sigmaResult = process(symbolList);
				sum += Double.parseDouble(sigmaResult.getValue().toString());
				lowerlimit++;
			}
		} finally {
			Symbol.X.setValue(prevX);
		}

		return constantCoefficient != null ? sum * Double.parseDouble(constantCoefficient.getValue().toString()) : sum;
	}
}
