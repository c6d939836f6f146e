/*
 * Holds the numerator and denominator of a fraction as text, with the whole-number part of a mixed
 * number in fullValue.
 */
package realmax.common;

public class FractionNumber {
    public String fullValue;
    public String numerator;
    public String denominator;

    public FractionNumber(final String fullValue, final String numerator, final String denominator) {
        super();
        this.fullValue = fullValue;
        this.numerator = numerator;
        this.denominator = denominator;
    }


}
