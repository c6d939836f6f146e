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

	public static TenthPoweredNumber format(Object obj) {
		String mantissa = "";
		if (obj instanceof String) {
			obj = Double.valueOf(obj.toString());
			String[] vv = obj.toString().split("E");
			if (vv.length == 2) {
				mantissa = vv[0].replace(".", "");
			}
		}
		String v = defaultFormat.format(obj);
		String[] vv = v.split("\\.");
		// Plain form is used only when the integer part fits the budget. For String input, the
		// plain text must also end with the E-notation mantissa, or it lost digits. 0 and -0
		// always take the scientific form. A minus sign is not counted as a digit.
		int sign = v.startsWith("-") ? 1 : 0;
		if (!v.equals("0") && !v.equals("-0") && (mantissa.equals("") || v.endsWith(mantissa))) {
			if (vv[0].length() - sign <= numberOfDigitWithNoPower) {
				// Cut to budget plus one for the point, not rounded. With 12: "123.456789012346"
				// becomes "123.456789012". A point left at the end is dropped.
				v = v.length() > numberOfDigitWithNoPower + sign ? v.substring(0, numberOfDigitWithNoPower + sign + 1) : v;
				v = v.endsWith(".") ? v.substring(0, v.length() - 1) : v;
				return new TenthPoweredNumber(v, "0");
			} else {
				String[] vv2 = decimalFormat.format(obj).toLowerCase().split("e");
				return new TenthPoweredNumber(vv2[0], vv2[1]);
			}
		} else {
			String[] vv2 = decimalFormat.format(obj).toLowerCase().split("e");
			return new TenthPoweredNumber(vv2[0], vv2[1]);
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
