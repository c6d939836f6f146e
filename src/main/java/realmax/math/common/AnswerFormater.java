package realmax.math.common;

import java.text.DecimalFormat;

/**
 * Splits a number into mantissa text and power-of-ten text within a digit budget.
 */
public class AnswerFormater {

	// not count decimal point. total number of Integer digit + decimal digits.
	private static int numberOfDigitWithNoPower;

	private static DecimalFormat decimalFormat = new DecimalFormat("");
	private static DecimalFormat defaultFormat = new DecimalFormat("");

	static {
		setNumberOfDigitInAnswer(12);
	}

	public static TenthPoweredNumber format(Object number) {
		String mantissa = "";
		if (number instanceof String) {
			number = Double.valueOf(number.toString());
			String[] eParts = number.toString().split("E");
			if (eParts.length == 2) {
				mantissa = eParts[0].replace(".", "");
			}
		}
		String plain = defaultFormat.format(number);
		String[] plainParts = plain.split("\\.");
		// Plain form is used only when the integer part fits the budget. For String input, the
		// plain text must also end with the E-notation mantissa, or it lost digits. 0 and -0
		// always take the scientific form. A minus sign is not counted as a digit.
		int sign = plain.startsWith("-") ? 1 : 0;
		if (!plain.equals("0") && !plain.equals("-0") && (mantissa.equals("") || plain.endsWith(mantissa))) {
			if (plainParts[0].length() - sign <= numberOfDigitWithNoPower) {
				// Cut to budget plus one for the point, not rounded. With 12: "123.456789012346"
				// becomes "123.456789012". A point left at the end is dropped.
				plain = plain.length() > numberOfDigitWithNoPower + sign ? plain.substring(0, numberOfDigitWithNoPower + sign + 1) : plain;
				plain = plain.endsWith(".") ? plain.substring(0, plain.length() - 1) : plain;
				return new TenthPoweredNumber(plain, "0");
			} else {
				String[] sciParts = decimalFormat.format(number).toLowerCase().split("e");
				return new TenthPoweredNumber(sciParts[0], sciParts[1]);
			}
		} else {
			String[] sciParts = decimalFormat.format(number).toLowerCase().split("e");
			return new TenthPoweredNumber(sciParts[0], sciParts[1]);
		}

	}

	/**
	 * For n digits, both patterns hold n significant digits. With 12, scientific is
	 * "0.###########E0".
	 */
	public static void setNumberOfDigitInAnswer(int numberOfDigitWithNoPower) {
		AnswerFormater.numberOfDigitWithNoPower = numberOfDigitWithNoPower;
		StringBuilder sb = new StringBuilder();
		for (int i = 1; i < numberOfDigitWithNoPower; i++) {
			sb.append("#");
		}
		String value = sb.toString();
		decimalFormat = new DecimalFormat("0." + value + "E0");
		defaultFormat = new DecimalFormat(value + "#." + value + "#");
	}

}
