/*
 * Turns a numeric string into a TenthPoweredNumber. The result is either a grouped plain decimal
 * with power "0", or a mantissa and exponent pair when the plain form would be too wide or would
 * round a nonzero value to zero. The digit limit, the decimal limit and the two formatters built
 * from them are shared static state. The static block sets them to 12 and 5, and each setter call
 * changes every later format call.
 */
package realmax.math.scientific;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.regex.Pattern;

import realmax.math.common.TenthPoweredNumber;

public class FixNumberFormatter {
  /**
   * Cap on the total digits of a plain answer. It also fixes the significant digits of the power
   * form.
   */
  private static int maxNumOfDigitInAnswer;
  private static int maxNumOfDecimalPoints;

  private static final String FORMAT_PREFIX = "###,##0";
  /**
   * Built from the decimal limit; used to measure the integer part and in the error text.
   */
  private static DecimalFormat decimalFormatter;
  private static DecimalFormat powerFormatter;

  static {
    setMaxNuOfDigitsInAnswer(12);
    setNumberOfDecimalPoints(5);
  }

  public static TenthPoweredNumber format(String input) {
    double originalD = 0;
    try {
      originalD = Double.valueOf(input);
      String formattedD = decimalFormatter.format(originalD);
      // For example, 1234567.891 formats as "1,234,567.89100", which gives 7 integer digits.
      int noOfIntegerDigits = numOfIntegerDigits(formattedD);
      // A nonzero value that formats as zero ("0", "0.00000", "-0.000") would lose its size, so
      // it is shown in power form instead.
      if (!formattedD.matches(".*[1-9].*") && originalD != 0) {
        return createEBasedAnswer(originalD);
      }
      if (noOfIntegerDigits > maxNumOfDigitInAnswer) {
        return createEBasedAnswer(originalD);
      }
      // The decimal places left after the integer part, capped by the decimal limit. With the
      // limit of 12, 1234567890.5 has 10 integer digits and keeps 2 places.
      int noOfDecimalDigitsAllowed = maxNumOfDigitInAnswer - noOfIntegerDigits;
      if (noOfDecimalDigitsAllowed > maxNumOfDecimalPoints) {
        noOfDecimalDigitsAllowed = maxNumOfDecimalPoints;
      }
      String baseAnswer = newDecimalFormat(noOfDecimalDigitsAllowed).format(originalD);
      // This repeats the zero check for the narrower pattern, which can hold fewer places than
      // decimalFormatter when the digit limit is small.
      if (!baseAnswer.matches(".*[1-9].*") && originalD != 0) {
        return createEBasedAnswer(originalD);
      }
      return new TenthPoweredNumber(baseAnswer, "0");
    } catch (RuntimeException e) {
      String errorMsg = "Exception for value [" + input + "]\n";
      errorMsg = errorMsg + "Double value [" + originalD + "]\n";
      errorMsg = errorMsg + "decimal formatted value [" + decimalFormatter.format(originalD)
          + "]\n";
      errorMsg = errorMsg + "power formatted value [" + powerFormatter.format(originalD) + "]\n";
      errorMsg = errorMsg + "Max Num of digits [" + maxNumOfDigitInAnswer + "]\n";
      errorMsg = errorMsg + "Max Num of decimal points [" + maxNumOfDecimalPoints + "]\n";
      errorMsg = errorMsg + "locale country [" + Locale.getDefault().getCountry() + "]\n";
      throw new RuntimeException(errorMsg, e);
    }
  }

  /**
   * With 12 digits, 0.0000001 formats as "1.00000000000E-7" and yields base "1.00000000000" and
   * power "-7".
   */
  private static TenthPoweredNumber createEBasedAnswer(double originalD) {
    String formattedPowerD = powerFormatter.format(originalD);
    // Splitting on the exponent separator gives the mantissa and the exponent, such as "-7". It
    // is quoted, since split takes a regex and a separator such as "×10^" holds its characters.
    String[] splitPower = formattedPowerD.split(Pattern.quote(powerFormatter.getDecimalFormatSymbols()
        .getExponentSeparator()));
    return createNewTenthNumber(splitPower[0], splitPower[1]);
  }

  /**
   * Drops grouping separators and the minus sign, then counts the characters before the decimal
   * separator: "-1,234.50000" gives 4.
   */
  private static int numOfIntegerDigits(String formattedD) {
    formattedD = formattedD.replace("" + decimalFormatter.getDecimalFormatSymbols().getGroupingSeparator(), "");
    formattedD = formattedD.replace("-", "");
    if (formattedD.contains("" + decimalFormatter.getDecimalFormatSymbols().getDecimalSeparator())) {
      return formattedD.split(getDecimalPointRegex())[0].length();
    } else {
      return formattedD.length();
    }
  }

  /**
   * The separator comes from the default locale; a dot is escaped because split treats it as "any
   * character".
   */
  private static String getDecimalPointRegex() {
    String decimalPoint = "" + DecimalFormatSymbols.getInstance().getDecimalSeparator();
    return decimalPoint.equals(".") ? "\\." : decimalPoint;
  }

  /**
   * The mantissa pattern is "0.0" plus one zero per value from 2 to the limit minus one; 12 gives
   * 11 decimal places, so 12 significant digits.
   */
  public static void setMaxNuOfDigitsInAnswer(int maxNuOfDigitsInAnswer) {
    FixNumberFormatter.maxNumOfDigitInAnswer = maxNuOfDigitsInAnswer;
    String str = "0.0";
    for (int i = 2; i < maxNuOfDigitsInAnswer; i++) {
      str += "0";
    }
    str = str + "E0";
    powerFormatter = new DecimalFormat(str);
  }

  public static void setNumberOfDecimalPoints(int numberOfDecimalPoint) {
    FixNumberFormatter.maxNumOfDecimalPoints = numberOfDecimalPoint;
    decimalFormatter = newDecimalFormat(numberOfDecimalPoint);
  }

  /**
   * A count of 3 gives "###,##0.000"; 0 gives "###,##0", with no separator.
   */
  private static DecimalFormat newDecimalFormat(int numberOfDecimalPoint) {
    String str = numberOfDecimalPoint > 0 ? FORMAT_PREFIX + "." : FORMAT_PREFIX;
    for (int i = 0; i < numberOfDecimalPoint; i++) {
      str += "0";
    }
    return new DecimalFormat(str);
  }

  private static TenthPoweredNumber createNewTenthNumber(String base, String power) {
    return new TenthPoweredNumber(base, power);
  }
}
