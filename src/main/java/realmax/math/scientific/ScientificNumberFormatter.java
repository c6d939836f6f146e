/*
 * Formats a numeric string for display as a TenthPoweredNumber mantissa and exponent pair. Two
 * DecimalFormat instances share one DecimalFormatSymbols: a grouped plain format with up to
 * maxNumOfDecimalPoints fraction digits, and an E-notation format with maxNumOfDigitInAnswer
 * significant digits. format tries plain notation first and falls back to E notation when a
 * non-zero value rounds to zero or has too many integer digits. The setters rebuild the
 * formatters, and changeLocale swaps the symbols before rebuilding both, so formatting and
 * separator parsing use the same locale.
 */
package realmax.math.scientific;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

import realmax.math.common.TenthPoweredNumber;

public class ScientificNumberFormatter {

	private DecimalFormat decimalFormatter;
	private DecimalFormat powerFormatter;
	private int maxNumOfDigitInAnswer;
	private int maxNumOfDecimalPoints;
	private final String FORMAT_PREFIX = "###,##0";
	private DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
	
	public ScientificNumberFormatter() {
		setMaxNuOfDigitsInAnswer(14);
		setNumberOfDecimalPoints(14);
	}
	
	/**
	 * With the defaults of 14 and 14, "123.456" has 3 integer digits, leaving room for 11
	 * decimals, and is returned as ("123.456", "0"). A value of 1e-16 formats to "0", and a
	 * 15-digit integer exceeds 14 digits; both take the E-based path.
	 */
	public TenthPoweredNumber format(String value){
		Double doubleValue = 0.0;
		try {
			doubleValue = Double.valueOf(value);
			String answer = decimalFormatter.format(doubleValue);
			int numOfIntegerDigits = numOfIntegerDigits(answer);
			if ((answer.equals("0") || answer.equals("-0")) && doubleValue.doubleValue() != 0.0)
				return createEBasedAnswer(doubleValue);
			else if (numOfIntegerDigits > this.maxNumOfDigitInAnswer)
				return createEBasedAnswer(doubleValue);
			else {
				int tempNumOfPoint = (this.maxNumOfDigitInAnswer - numOfIntegerDigits);
				if (tempNumOfPoint > this.maxNumOfDecimalPoints)
					tempNumOfPoint = this.maxNumOfDecimalPoints;
				DecimalFormat dffinal = newDecimalFormat(tempNumOfPoint);
				String answer1 = dffinal.format(doubleValue);
				// The narrower format can round a small non-zero value to zero again, so the
				// fallback is checked a second time.
				if ((answer1.equals("0") || answer1.equals("-0")) && doubleValue.doubleValue() != 0.0)
					return createEBasedAnswer(doubleValue);
				else
					return new TenthPoweredNumber(answer1, "0");
			}
		} catch (RuntimeException e) {
			String exceptionMessage = "Exception for value [" + value + "]\n";
			exceptionMessage += "Double value [" + doubleValue + "]\n";
			exceptionMessage += "decimal formatted value [" + decimalFormatter.format(doubleValue) + "]\n";
			exceptionMessage += "power formatted value [" + powerFormatter.format(doubleValue) + "]\n";
			exceptionMessage += "Max Num of digits [" + maxNumOfDigitInAnswer + "]\n";
			exceptionMessage += "Max Num of decimal points [" + maxNumOfDecimalPoints + "]\n";
			exceptionMessage += "locale country [" + Locale.getDefault().getCountry() + "]\n";
			throw new RuntimeException(exceptionMessage, e);
		}
	}

	/**
	 * With the 14-digit pattern, 1.5e-16 formats as "1.5000000000000E-16" and splits into the
	 * mantissa "1.5000000000000" and the exponent "-16". The mantissa is then trimmed to "1.5".
	 */
	private TenthPoweredNumber createEBasedAnswer(Double doubleValue) {
		String eResult = powerFormatter.format(doubleValue);
		// split takes a regex, so the exponent separator (such as "×10^") is quoted; it comes from
		// the same symbols that built the pattern.
		String[] number = eResult.split(Pattern.quote(powerFormatter.getDecimalFormatSymbols().getExponentSeparator()));
		return createNewTenthNumber(number[0], number[1]);
	}

	/**
	 * Grouping separators and the minus sign are removed before counting the digits ahead of the
	 * decimal separator, so "-1,234.5" counts 4.
	 */
	private int numOfIntegerDigits(String answer) {
		String withoutGroup = answer.replace(decimalFormatter.getDecimalFormatSymbols().getGroupingSeparator() + "", "").replace("-", "");
		if(!withoutGroup.contains(decimalFormatter.getDecimalFormatSymbols().getDecimalSeparator() + "")) 
			return withoutGroup.length();
		return withoutGroup.split(getDecimalPointRegex())[0].length();
	}

	private String getDecimalPointRegex() {
		// The separator of the symbols the formatters use, quoted, since a "." would match any
		// character in a regex.
		return Pattern.quote(decimalFormatSymbols.getDecimalSeparator() + "");
	}

	/**
	 * The pattern has maxNuOfDigitInAnswer - 1 fraction digits, so 14 gives "0.0000000000000E0",
	 * which is 14 significant digits.
	 */
	public void setMaxNuOfDigitsInAnswer(int maxNuOfDigitInAnswer){
		this.maxNumOfDigitInAnswer = maxNuOfDigitInAnswer;
		String powerFormat = "0.0";
		for (int i = 2; i < maxNuOfDigitInAnswer; i++) {
			powerFormat += "0";
		}
		powerFormat += "E0";
		powerFormatter = new DecimalFormat(powerFormat, decimalFormatSymbols);
	}

	/**
	 * sets number of decimal points
	 * @param numOfPoints
	 */
	public void setNumberOfDecimalPoints(int numOfPoints) {
		this.maxNumOfDecimalPoints = numOfPoints;
		decimalFormatter = newDecimalFormat(numOfPoints);
	}

	/**
	 * 
	 * @param numberOfDecimalPoints
	 * @return new {@link DecimalFormat} object with decimal configuration
	 */
	private DecimalFormat newDecimalFormat(int numberOfDecimalPoints) {
		// Each '#' is an optional fraction digit, so trailing zeros are dropped. For example, 2
		// gives "###,##0.##", and 0 gives "###,##0" with no decimal point.
		String decimalAppender = numberOfDecimalPoints > 0 ? FORMAT_PREFIX + "." : FORMAT_PREFIX;
		for (int i = 0; i < numberOfDecimalPoints; i++) {
			decimalAppender += "#";
		}
		return new DecimalFormat(decimalAppender, decimalFormatSymbols);
	}
	
	/**
	 * Trailing zeros are trimmed only when a decimal separator is present, so an integer mantissa
	 * such as "1200" keeps its zeros. A mantissa of "2.0" becomes "2." and then "2".
	 */
	private TenthPoweredNumber createNewTenthNumber(String firstPart, String tenthPower) {
		if (firstPart.contains(decimalFormatSymbols.getDecimalSeparator() + ""))
			while (firstPart.endsWith("0"))
				firstPart = firstPart.substring(0, firstPart.length() - 1);
		if (firstPart.endsWith(decimalFormatSymbols.getDecimalSeparator() + ""))
			firstPart = firstPart.substring(0, firstPart.length() - 1);
		
		return new TenthPoweredNumber(firstPart, tenthPower);
	}

	/**
	 * changes locale, and {@link DecimalFormatSymbols} instance, and rebuilds decimal formatter and exponent formatter 
	 * with new symbols 
	 * @param locale
	 */
	public void changeLocale(Locale locale) {
		// The symbols are replaced first because both setters build their formatters from the
		// current decimalFormatSymbols.
		decimalFormatSymbols = new DecimalFormatSymbols(locale);
		setMaxNuOfDigitsInAnswer(maxNumOfDigitInAnswer);
		setNumberOfDecimalPoints(maxNumOfDecimalPoints);
	}
	
}
