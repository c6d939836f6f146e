package realmax.math.scientific;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

/**
 * Rules of the plain answer format in a locale other than the default: the locale's decimal
 * separator and exponent separator.
 */
public class ScientificNumberFormatterTest {

    @Test
    public void separatorsOfTheChosenLocale() {
        ScientificNumberFormatter formatter = new ScientificNumberFormatter();
        formatter.changeLocale(Locale.GERMANY);
        // two integer digits leave twelve of the fourteen for decimals, after the ","
        assertEquals("12,345678901234 x 10^0", formatter.format("12.345678901234").toString());
        // Swedish writes the exponent as "×10^"
        formatter.changeLocale(new Locale("sv"));
        assertEquals("1,5 x 10^20", formatter.format("1.5E20").toString());
    }
}
