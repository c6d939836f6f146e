/*
 * Calls MathUtil's static helpers directly. Each angle goes through getDMSValue, which splits it
 * into degrees, minutes and seconds. getAngle rebuilds the decimal, power handles roots of
 * negative bases, and ncr, npr and calcPermutation work on BigInteger. Invalid combinatoric input
 * must throw a SyntaxErrorException reading "Math Error!".
 */
package realmax.math.scientific;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;

import org.junit.Test;

import realmax.math.common.AngleUnit;
import realmax.math.common.SyntaxErrorException;

/**
 * Degrees-minutes-seconds split of a result, and the power and nCr/nPr rules behind the keys.
 */
public class MathUtilTest {

    @Test
    public void dmsSplitCarriesAndFollowsTheAngleUnit() {
        // 0.5° = 30′.
        assertEquals("30°30′0″", MathUtil.getDMSValue(30.5, AngleUnit.DEGREES).toString());
        assertEquals("-30°30′0″", MathUtil.getDMSValue(-30.5, AngleUnit.DEGREES).toString());
        // 0.26013888889° · 60 = 15.60833′, and 0.60833′ · 60 = 36.5″.
        assertEquals("10°15′36.5″", MathUtil.getDMSValue(10.26013888889, AngleUnit.DEGREES).toString());
        // 1.9999999999 degrees rounds up to a whole 2°0′0″ instead of 1°59′60″
        assertEquals("2°0′0″", MathUtil.getDMSValue(1.9999999999, AngleUnit.DEGREES).toString());
        // seconds just under 60 are cut, not rounded up to 60
        assertEquals("359°59′59.99″", MathUtil.getDMSValue(359.9999999, AngleUnit.DEGREES).toString());
        // π/2 radians and 100 gradians are both 90°
        assertEquals("90°0′0″", MathUtil.getDMSValue(Math.PI / 2, AngleUnit.RADIAN).toString());
        // The angle is first converted from the given unit to degrees before the split.
        assertEquals("90°0′0″", MathUtil.getDMSValue(100, AngleUnit.GRADIAN).toString());
        // 30 + 30/60 + 36/3600 = 30 + 0.5 + 0.01 = 30.51.
        assertEquals(30.51, MathUtil.getAngle(30, 30, 36), 1e-12);
    }

    @Test
    public void powerTakesOddRootsOfNegativeBases() {
        assertEquals(8, MathUtil.power(2, 3), 0);
        // A negative base with an odd root is taken as a real root: ∛−8 = −2, and its reciprocal
        // is −0.5.
        assertEquals(-2, MathUtil.power(-8, 1.0 / 3), 1e-12);
        assertEquals(-0.5, MathUtil.power(-8, -1.0 / 3), 1e-12);
        // An even root of a negative base is NaN. JUnit's double assertEquals treats NaN as equal
        // to NaN.
        assertEquals(Double.NaN, MathUtil.power(-4, 0.5), 0);
        assertEquals(16, MathUtil.power(-2, 4), 0);
    }

    @Test
    public void combinationsAndPermutations() {
        assertEquals(BigInteger.valueOf(10), MathUtil.ncr(BigInteger.valueOf(5), BigInteger.valueOf(2)));
        // Symmetry: 5C2 = 5C3 = 10.
        assertEquals(BigInteger.valueOf(10), MathUtil.ncr(BigInteger.valueOf(5), BigInteger.valueOf(3)));
        assertEquals(BigInteger.ONE, MathUtil.ncr(BigInteger.valueOf(4), BigInteger.ZERO));
        // 5P3 = 5·4·3 = 60.
        assertEquals(BigInteger.valueOf(60), MathUtil.npr(BigInteger.valueOf(5), BigInteger.valueOf(3)));
        // 0! = 1. 20! is the largest factorial that still fits in a long, and BigInteger keeps it
        // exact.
        assertEquals(BigInteger.ONE, MathUtil.calcPermutation(BigInteger.ZERO));
        assertEquals(new BigInteger("2432902008176640000"), MathUtil.calcPermutation(BigInteger.valueOf(20)));
        // The AssertionError thrown when no error occurs is outside the catch, so a call that does
        // not throw fails the test.
        for (Runnable wrong : new Runnable[]{
                () -> MathUtil.npr(BigInteger.valueOf(2), BigInteger.valueOf(3)),
                () -> MathUtil.calcPermutation(BigInteger.valueOf(-1))}) {
            try {
                wrong.run();
                throw new AssertionError("no Math Error");
            } catch (SyntaxErrorException e) {
                assertEquals("Math Error!", e.getMessage());
            }
        }
    }
}
