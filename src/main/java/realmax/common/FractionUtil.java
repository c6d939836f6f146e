/*
 * Converts a double to a fraction using Commons Math and returns the parts as strings in a
 * FractionNumber, either as a plain (possibly improper) fraction or as a mixed number. Any
 * exception during conversion is rethrown as a SyntaxErrorException with the message Math Error.
 */
package realmax.common;

import org.apache.commons.math3.fraction.Fraction;

import realmax.math.common.SyntaxErrorException;

public class FractionUtil {

    public static FractionNumber getFractionNumber(double value) {
        try {
            Fraction fraction = calcFraction(value);
            return new FractionNumber("", String.valueOf(fraction.getNumerator()),
                    String.valueOf(fraction.getDenominator()));
        } catch (Exception e) {
            throw new SyntaxErrorException("Math Error");
        }
    }

    private static Fraction calcFraction(double value) {
        // The conversion stops once the fraction is within 1e-10 of the value, and it throws if
        // that is not reached within 10000 steps.
        double eps = 1.0e-10;
        int maxIterations = 10000;
        return new Fraction(value, eps, maxIterations);
    }

    public static FractionNumber getFractionNumberWithFull(double value) {
        try {
            Fraction fraction = calcFraction(value);
            if (Math.abs(fraction.getNumerator()) <= Math.abs(fraction.getDenominator())) {
                return new FractionNumber("",
                        String.valueOf(fraction.getNumerator()),
                        String.valueOf(fraction.getDenominator())
                );
            } else {
                // For 7/2 the remainder is 1 and the whole part is 3, giving 3 1/2. For -7/2,
                // Java's truncating division gives -3 with remainder -1, and the sign is then
                // removed from the remainder. A whole value such as 4/1 has remainder 0 and falls
                // back to the plain form.
                int numerator = fraction.getNumerator() % fraction.getDenominator();
                if (numerator == 0) {
                    return getFractionNumber(value);
                }
                int fullNumber = fraction.getNumerator() / fraction.getDenominator();
                if(fullNumber <0){
                    numerator = numerator * -1;
                }
                return new FractionNumber(String.valueOf(fullNumber),
                        String.valueOf(numerator),
                        String.valueOf(fraction.getDenominator())
                );
            }
        } catch (Exception e) {
            throw new SyntaxErrorException("Math Error");
        }
    }

}
