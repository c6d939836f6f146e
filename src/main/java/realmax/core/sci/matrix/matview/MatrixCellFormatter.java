/*
 * Turns a double into short cell text using a formatter limited to five digits and five decimals,
 * appending an exponent only when it is nonzero.
 */
package realmax.core.sci.matrix.matview;

import realmax.math.common.TenthPoweredNumber;
import realmax.math.scientific.ScientificNumberFormatter;

public class MatrixCellFormatter {

	private ScientificNumberFormatter formatter = new ScientificNumberFormatter();

	public MatrixCellFormatter() {
		formatter.setMaxNuOfDigitsInAnswer(5);
		formatter.setNumberOfDecimalPoints(5);
	}

	public String format(double value) {

		TenthPoweredNumber tenthPoweredNumber = formatter.format(String
				.valueOf(value));

		// Both "0" and "-0" mean no exponent, so the plain value is returned.
		if (tenthPoweredNumber.tenthPower.equals("0")
				|| tenthPoweredNumber.tenthPower.equals("-0")) {
			return tenthPoweredNumber.value;
		} else {
			String mantissa = tenthPoweredNumber.value;
			if (mantissa.length() > 3) {
				// Mantissa 1.2345 with power 7 becomes 1.23e7.
				mantissa = mantissa.substring(0, 4);
			}
			return mantissa + "e" + tenthPoweredNumber.tenthPower;
		}
	}
}
