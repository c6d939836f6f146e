/*
 * Static arithmetic helpers on BigInteger and double. npr and ncr both use dupPermute to multiply
 * a run of consecutive integers, and ncr divides that run by a factorial from calcPermutation.
 * getDMSValue converts an angle to degrees through getDegreeValue and then splits it. power
 * extends Math.pow to odd roots of negative bases.
 */
package realmax.math.scientific;

import java.math.BigInteger;

import org.apache.commons.math3.fraction.Fraction;

import realmax.math.common.AngleUnit;
import realmax.math.common.SyntaxErrorException;
import realmax.math.service.Symbol;

public class MathUtil {
  public static double PI = 3.141592653589793D;
  private static final BigInteger ZERO = new BigInteger("0");
  private static final BigInteger ONE = new BigInteger("1");

  /**
   * Starts the product above the larger of r and n−r, so the smaller factorial is the divisor. For
   * n=5, r=2, temp=3 gives 4·5/2! = 10; for n=5, r=3, temp=2 gives the same 4·5/2!.
   */
  public static BigInteger ncr(BigInteger n, BigInteger r)  {
    if (n.compareTo(r) < 0) {
      throw new SyntaxErrorException("Math Error!");
    }
    BigInteger temp = n.subtract(r);
    if (temp.compareTo(r) > 0) {
      BigInteger factral1 = dupPermute(temp.add(ONE), n);
      BigInteger factral2 = calcPermutation(r);

      return factral1.divide(factral2);
    }

    BigInteger factral1 = dupPermute(r.add(ONE), n);
    BigInteger factral2 = calcPermutation(temp);

    return factral1.divide(factral2);
  }

  /**
   * Computes n!/(n−r)! as the product (n−r+1)…n: n=5, r=2 gives 4·5 = 20, and r=0 gives an empty
   * product, 1.
   */
  public static BigInteger npr(BigInteger n, BigInteger r) {
    if (n.compareTo(r) < 0) {
      throw new SyntaxErrorException("Math Error!");
    }
    BigInteger res = n.subtract(r);
    return dupPermute(res.add(ONE), n);
  }

  /**
   * Multiplies start through n inclusive; when start exceeds n the result is 1.
   */
  private static BigInteger dupPermute(BigInteger start, BigInteger n) {
    BigInteger s = ONE;
    for (BigInteger counter = new BigInteger(start.toByteArray()); counter.compareTo(n) <= 0; counter = counter.add(ONE)) {
      s = s.multiply(counter);
    }
    return s;
  }

  public static BigInteger calcPermutation(BigInteger number) {
    if (number.compareTo(ZERO) < 0) {
      throw new SyntaxErrorException("Math Error!");
    }
    if (number.compareTo(ZERO) == 0) {
      return ONE;
    }
    BigInteger factorial = ONE;
    for (BigInteger counter = ONE; counter.compareTo(number) <= 0; counter = counter.add(ONE)) {
      factorial = factorial.multiply(counter);
    }
    return factorial;
  }

  public static double getDouble(Symbol symbol) {
    return Double.parseDouble(symbol.getValue().toString());
  }

  /**
   * Converts to degrees; 100 gradians equal 90 degrees.
   */
  private static double getDegreeValue(double num, AngleUnit settingAngleUnit) {
    if (settingAngleUnit.equals(AngleUnit.DEGREES))
      return num;
    if (settingAngleUnit.equals(AngleUnit.RADIAN)) {
      return num / Math.PI * 180.D;
    }
    if (settingAngleUnit.equals(AngleUnit.GRADIAN)) {
      return num / 100.D * 90.D;
    }
    throw new RuntimeException("Unknown angle unit in settings");
  }

  /**
   * The sign is removed for the split and put back on the degree part. A float second that rounds
   * to 60 is carried into minutes, and 60 minutes into a degree; 30.5 degrees gives 30°, 30', 0".
   */
  public static DMSValue getDMSValue(double val, AngleUnit angleUnit) {
    double value = val;
    if (value < 0) {
      value = -1 * value;
    }

    value = getDegreeValue(value, angleUnit);
    int degree = (int) value;
    int min = (int) ((value - (double) degree) * 60);
    float second = (float) (((value - (double) degree) * 60 - (double) min) * 60);
    if (second == 60.0f) {
      min++;
      second = 0;
    }
    if (min == 60) {
      degree++;
      min = 0;
    }
    if (val < 0) {
      degree = -1 * degree;
    }
    return new DMSValue(degree, min, second);
  }

  /**
   * For a negative base and an exponent 1/odd, exp(1/den)^ln|d1| equals |d1|^(1/den), so power(−8,
   * 1/3) returns −2 where Math.pow gives NaN. Other cases go to Math.pow.
   */
  public static double power(double d1, double d2) {
    if (!(d1 < 0)) {
      return Math.pow(d1, d2);
    }
    if (d2 < 1 && d2 > 0) {
      Fraction fraction = new Fraction(d2);
      if (fraction.getNumerator() == 1 && (fraction.getDenominator()) % 2 != 0) {
        return -Math.pow(Math.exp(1d / fraction.getDenominator()), Math.log(Math.abs(d1)));
      }
      return Math.pow(d1, d2);
    }
    // For an exponent of −1/odd, the result is the reciprocal of the negative root: power(−8,
    // −1/3) gives −0.5.
    if (d2 < 0 && d2 > -1) {
      Fraction fraction = new Fraction(d2);
      if (fraction.getNumerator() == -1 && (fraction.getDenominator()) % 2 != 0) {
        return (1 / -Math.pow(Math.exp(1d / fraction.getDenominator()), Math.log(Math.abs(d1))));
      }
      return Math.pow(d1, d2);
    }
    return Math.pow(d1, d2);
  }

  /**
   * For example, 30, 30, 36 gives 30 + 0.5 + 0.01 = 30.51.
   */
  public static double getAngle(double d, double m, double s) {
    return d + m / 60 + s / 3600;
  }
}
