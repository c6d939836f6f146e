/*
 * Checks EngNumberFormatter in two steps. defaultPower picks the engineering power for a decimal
 * string, and format rewrites the value as a mantissa at a given power, read back here as mantissa
 * "E" power.
 */
package realmax.math.scientific;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import realmax.math.common.TenthPoweredNumber;

/**
 * ENG display: the default power is a multiple of three with a mantissa from 1 to 999, and ENG /
 * reverse ENG move the mantissa by three places.
 */
public class EngNumberFormatterTest {

    private final EngNumberFormatter formatter = new EngNumberFormatter();

    /**
     * Joins the value and tenthPower fields of the formatted number.
     */
    private String eng(String value, int power) {
        TenthPoweredNumber number = formatter.format(value, power);
        return number.value + "E" + number.tenthPower;
    }

    @Test
    public void defaultPowerIsTheMultipleOfThreeAtOrBelowTheExponent() {
        assertEquals(0, formatter.defaultPower("5"));
        // 12345 = 1.2345·10⁴, and the multiple of three at or below 4 is 3.
        assertEquals(3, formatter.defaultPower("12345"));
        assertEquals(6, formatter.defaultPower("-1234567"));
        // 0.05 = 5·10⁻², which goes down to −3. 0.0005 = 5·10⁻⁴ goes down to −6.
        assertEquals(-3, formatter.defaultPower("0.05"));
        assertEquals(-3, formatter.defaultPower("0.001"));
        assertEquals(-6, formatter.defaultPower("0.0005"));
        assertEquals(-6, formatter.defaultPower("0.00002"));
    }

    @Test
    public void mantissaShiftsToTheChosenPower() {
        assertEquals("12.345E3", eng("12345", 3));
        assertEquals("12345E0", eng("12345", 0));
        // Forcing power 6 moves the point six places: 12345 = 0.012345·10⁶.
        assertEquals("0.012345E6", eng("12345", 6));
        assertEquals("50E-3", eng("0.05", -3));
        assertEquals("-12.345E3", eng("-12345", 3));
        assertEquals("-0.012345E6", eng("-12345", 6));
        // Zero comes back as 0E0 even when power 3 is asked for.
        assertEquals("0E0", eng("0", 3));
    }
}
