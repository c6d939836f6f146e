/*
 * Formats a number in engineering notation, where the exponent is a multiple of three.
 * defaultPower picks that exponent for a value. format rewrites the value's mantissa for a given
 * exponent by shifting its decimal separator with adjustDecimal, and it returns the mantissa and
 * exponent as a TenthPoweredNumber. Both methods take the number as a string that
 * Double.parseDouble accepts.
 */
package realmax.math.scientific;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

import realmax.math.common.TenthPoweredNumber;

public final class EngNumberFormatter {

	/**
	 * The mantissa always keeps at least one fraction digit, so it contains a separator for
	 * adjustDecimal to move.
	 */
	private DecimalFormat defaultFormatter = new DecimalFormat("0.0###########E0");

	public EngNumberFormatter getInstance(){
		return SingletonHolder.formatter;
	}

	private static class SingletonHolder {
		static EngNumberFormatter formatter = new EngNumberFormatter();
	}

	/**
	 * Rounds the scientific exponent down to a multiple of three: 12345 is 1.2345E4, which gives
	 * 3.
	 */
	public int defaultPower(String expression) {
		DecimalFormat df = new DecimalFormat("0.#####E0");
		String[] fixedNumbers = df.format(Double.parseDouble(expression)).split("E");

		int targetPower = Integer.parseInt(fixedNumbers[1]);

		if (targetPower >= 0) {
			targetPower = targetPower/3*3;
		} else {
			targetPower = targetPower/3*3;
			// Truncation moves an exponent that is not a multiple of three up (-1 and -2 to 0, -4
			// to -3), so it is moved down by 3. For example, 0.05 (5E-2) gives -3 and 0.0005 gives -6.
			if (targetPower != Integer.parseInt(fixedNumbers[1])) {
				targetPower -= 3;
			}
		}

		return targetPower;
	}

	/**
	 * Returns the mantissa for targetPower: 12345 with target 3 is formatted as 1.2345E4, the
	 * separator moves 4 - 3 = 1 place right, and the result is 12.345 with exponent 3. A zero
	 * value gives 0 and 0, and any runtime or parse failure is rethrown with the input in its
	 * message.
	 */
	public TenthPoweredNumber format(String expression, int targetPower) {
		try {
			Double value = Double.parseDouble(expression);
			String rawFormatedValue = defaultFormatter.format(value);
			System.out.println("Formatted value " + rawFormatedValue);
			String[] fixedNumbers = rawFormatedValue.split("E");
			// The separator is taken from the formatter's own symbols, so adjustDecimal looks for
			// the character that was actually written.
			char sepretor = defaultFormatter.getDecimalFormatSymbols().getDecimalSeparator();
			String tempUnit = fixedNumbers[0];
			// The mantissa is parsed with the default-locale number format only to test it for
			// zero.
			Number num = NumberFormat.getNumberInstance(Locale.getDefault()).parse(tempUnit);
			double valueNum = num.doubleValue();
			if (valueNum == 0) {
				return new TenthPoweredNumber("0", "0");
			}
			String workingElement = adjustDecimal(tempUnit, Integer.parseInt(fixedNumbers[1]) - targetPower, sepretor);
			// Shifting right can leave the separator at the end: 15000 with target 3 gives "15."
			// and is trimmed to 15.
			if (workingElement.endsWith(sepretor + ""))
			{
				workingElement = workingElement.substring(0, workingElement.length() - 1);
			}

			return new TenthPoweredNumber(workingElement, targetPower + "");
		} catch (RuntimeException e) {
			throw new RuntimeException("ENG formatting error for {" + expression + "}", e);
		} catch (ParseException e) {
			throw new RuntimeException("ENG formatting error for {" + expression + "}", e);
		}
	}

	/**
	 * Moves the separator decimalPos places, right when positive and left when negative, padding
	 * with zeros as needed; zero returns the input unchanged.
	 */
	private String adjustDecimal(String numberString, int decimalPos, char decimalSep) {
		StringBuilder numberBuilder = new StringBuilder(numberString);
		int currentDecimalPos = numberString.indexOf(decimalSep);

		if (decimalPos > 0)
		{
			numberBuilder.replace(currentDecimalPos, currentDecimalPos + 1, "");

			String zeros = "";

			// Pads so the new separator position falls within the digits: 1.5 shifted by 3 becomes
			// 15, then 1500, then "1500.".
			for (int i = numberBuilder.length(); i < (currentDecimalPos + decimalPos); i++)
			{
				zeros += "0";
			}

			numberBuilder.append(zeros);
			numberBuilder.insert(currentDecimalPos + decimalPos, decimalSep);
			return numberBuilder.toString();
		}
		else if (decimalPos < 0)
		{
			numberBuilder.replace(currentDecimalPos, currentDecimalPos + 1, "");

			String zeros = "";
			// Adds one leading zero for each place moved left; the separator then goes after the
			// first of them.
			for (int i = decimalPos; i < 0; i++)
			{
				zeros += "0";
			}

			// The zeros go after a leading minus sign: "-1.5" with -2 gives "-0.015".
			int signLength = numberString.startsWith("-") ? 1 : 0;
			numberBuilder.insert(signLength, zeros);
			numberBuilder.insert(signLength + 1, decimalSep);
			return numberBuilder.toString();
		}

		return numberString;
	}
}
