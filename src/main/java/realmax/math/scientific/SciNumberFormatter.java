/*
 * Turns a numeric string into a mantissa and power-of-ten exponent pair, using one static
 * DecimalFormat whose digit count is set by setMaxNuOfDigitsInAnswer. The static initializer sets
 * 12 digits before any format call, and each later setter call replaces the shared formatter for
 * every caller.
 */
package realmax.math.scientific;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.regex.Pattern;

import realmax.math.common.TenthPoweredNumber;

public class SciNumberFormatter {
	private static int maxNumOfDigitInAnswer;
	private static DecimalFormat powerFormatter;

	static {
		setMaxNuOfDigitsInAnswer(12);
	}

	public static TenthPoweredNumber format(String doubleText) {
		// Starts at 0.0 so the error message still has a value to show when parsing itself fails.
		Double doubleValue = 0.0;
		try {
			doubleValue = Double.valueOf(doubleText);
			return createEBasedAnswer(doubleValue);
		} catch (RuntimeException ex) {
			String errorMessage = "Exception for value [" + doubleText + "]\n";
			errorMessage += "Double value [" + doubleValue + "]\n";
			errorMessage += "power formatted value [" + powerFormatter.format(doubleValue) + "]\n";
			errorMessage += "Max Num of digits [" + maxNumOfDigitInAnswer + "]\n";
			errorMessage += "locale country [" + Locale.getDefault().getCountry() + "]\n";

			throw new RuntimeException(errorMessage, ex);
		}
	}

	private static TenthPoweredNumber createEBasedAnswer(Double doubleValue) {
		// With 12 digits, 1234.5 formats as 1.23450000000E3, which the split below breaks into
		// "1.23450000000" and "3".
		String value = powerFormatter.format(doubleValue);

		// Quoted, since split takes a regex and a separator such as "×10^" holds its characters.
		String[] components = value.split(Pattern.quote(powerFormatter.getDecimalFormatSymbols().getExponentSeparator()));

		return createNewTenthNumber(components[0], components[1]);
	}

	public static void setMaxNuOfDigitsInAnswer(int maxNuOfDigitInAnswer) {
		SciNumberFormatter.maxNumOfDigitInAnswer = maxNuOfDigitInAnswer;

		String format = "0.0";
		// The loop adds max - 2 zeros. For 12 the pattern is "0.00000000000E0", one integer digit
		// and eleven fraction digits; a value of 2 or less leaves "0.0E0".
		for (int i = 2; i < maxNuOfDigitInAnswer; i++) {
			format += "0";
		}

		format += "E0";
		powerFormatter = new DecimalFormat(format);
	}

	private static TenthPoweredNumber createNewTenthNumber(
			String mantissa, String exponent) {
		return new TenthPoweredNumber(mantissa, exponent);
	}
}
