/*
 * Mutable holder for a fraction's whole-number part, numerator and denominator, all kept as
 * display strings.
 */
package realmax.math.view;

public class FractionNumber {
	public String fullValue;
	public String numerator;
	public String denominator;

	public FractionNumber(String fullValue, String numerator, String denominator) {
		this.fullValue = fullValue;
		this.numerator = numerator;
		this.denominator = denominator;
	}
}
