/*
 * Turns a double into fraction display strings. The sign is stripped, the value is split by % 1
 * into whole and fractional parts, the fractional part is approximated as a Fraction, and then the
 * sign is restored. One method builds an improper fraction, the other a mixed number.
 */
package realmax.math.view;

import org.apache.commons.math3.fraction.Fraction;

import realmax.math.common.SyntaxErrorException;

public class FractionViewUtil {

	public static FractionNumber getFractionNumber(double value) {
		boolean isNeg = false;
		if (value < 0) {
			isNeg = true;
			value *= -1;
		}
		double fract = value % 1;
		double whole = value - fract;
		
		try {
			
			FractionNumber fn = getFractionNumberWithFullForFractionOnly(fract);
			if (whole != 0) {
				// Improper form: -2.75 gives whole 2 and 3/4, so 3 + 2×4 = 11 and the numerator
				// becomes "-11" over "4"; fullValue stays empty.
				long num = Long.valueOf(fn.numerator);
				long den = Long.valueOf(fn.denominator);
				num = num + ((long) whole * den);
				fn.numerator = String.valueOf(num * (isNeg ? -1 : 1));
			} else if (isNeg) { 
				fn.numerator = "-" + fn.numerator;
			}
			
			return fn;
		} catch (Exception e) {
			throw new SyntaxErrorException("Math Error");
		}
		
	}
	
	private static Fraction calcFraction(double value) {
		// Approximates within 1e-10, stopping after 10000 iterations; non-convergence throws,
		// which is reported as "Math Error".
		return new Fraction(value, 0.0000000001d, 10000);
	}
	
	
	public static FractionNumber getFractionNumberWithFull(double value) {
		boolean isNeg = false;
		if (value < 0) {
			isNeg = true;
			value *= -1;
		}
		double fract = value % 1;
		double whole = value - fract;
		FractionNumber fn = getFractionNumberWithFullForFractionOnly(fract);
		// Mixed form: -2.75 gives fullValue "-2" with 3/4. When whole is 0, as for -0.75,
		// fullValue becomes empty and the sign moves to the numerator, giving "-3".
		fn.fullValue = String.valueOf(((isNeg ? -1 : 1) * (long) whole));
		
		if (whole == 0) {
			fn.fullValue = "";
			if (isNeg) {
				fn.numerator = "-" + fn.numerator;
			}
		}
		return fn;
	}
	
	private static FractionNumber getFractionNumberWithFullForFractionOnly(double value) {
		FractionNumber fn = null;
		
		try {
			Fraction fract = calcFraction(value);
			fn = new FractionNumber("", String.valueOf(fract.getNumerator()), String.valueOf(fract.getDenominator()));
		} catch (Exception e) {
			e.printStackTrace();
			throw new SyntaxErrorException("Math Error");
		}
		
		return fn;
	}
}
