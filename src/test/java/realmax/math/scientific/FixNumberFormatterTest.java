package realmax.math.scientific;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/**
 * Rules of the Fix answer format: a fixed number of decimals within a 12-digit budget, and the
 * power-of-ten form when plain digits cannot show the number.
 */
public class FixNumberFormatterTest {

    @After
    public void restoreDefault() {
        FixNumberFormatter.setNumberOfDecimalPoints(5);
    }

    @Test
    public void decimalsWithinTheDigitBudget() {
        FixNumberFormatter.setNumberOfDecimalPoints(3);
        assertEquals("0.333 x 10^0", FixNumberFormatter.format(String.valueOf(1 / 3d)).toString());
        assertEquals("-0.667 x 10^0", FixNumberFormatter.format(String.valueOf(-2 / 3d)).toString());
        assertEquals("0.000 x 10^0", FixNumberFormatter.format("0").toString());
        // a nonzero number that rounds to zero decimals keeps its size in the power form
        assertEquals("4.00000000000 x 10^-4", FixNumberFormatter.format("0.0004").toString());
        assertEquals("1,234,567.891 x 10^0", FixNumberFormatter.format("1234567.8912").toString());
        // nine integer digits leave three of the twelve for decimals
        FixNumberFormatter.setNumberOfDecimalPoints(6);
        assertEquals("123,456,789.568 x 10^0", FixNumberFormatter.format("123456789.5678").toString());
        FixNumberFormatter.setNumberOfDecimalPoints(0);
        assertEquals("42 x 10^0", FixNumberFormatter.format("41.8").toString());
    }

    @Test
    public void powerFormWhenDigitsCannotShowIt() {
        FixNumberFormatter.setNumberOfDecimalPoints(3);
        assertEquals("1.23456789012 x 10^12", FixNumberFormatter.format("1234567890123").toString());
        assertEquals("-9.87654321099 x 10^14", FixNumberFormatter.format("-987654321098765").toString());
    }
}
