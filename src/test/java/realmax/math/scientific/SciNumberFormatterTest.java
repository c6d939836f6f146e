/*
 * Sets the static significant-digit count on SciNumberFormatter, formats decimal strings, and
 * compares the text of the result. It also checks that the default locale changes the decimal
 * separator but not the " x 10^" form.
 */
package realmax.math.scientific;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.After;
import org.junit.Test;

/**
 * Rules of the Sci answer format: every answer as a mantissa with the chosen number of
 * significant digits and a power of ten.
 */
public class SciNumberFormatterTest {

    @After
    public void restoreDefault() {
        // The digit count is static and would leak into other tests, so it goes back to 12.
        SciNumberFormatter.setMaxNuOfDigitsInAnswer(12);
    }

    @Test
    public void significantDigitsAndPower() {
        SciNumberFormatter.setMaxNuOfDigitsInAnswer(4);
        // 1234.6 = 1.2346·10³, which rounds to 1.235 at four digits.
        assertEquals("1.235 x 10^3", SciNumberFormatter.format("1234.6").toString());
        assertEquals("1.235 x 10^-4", SciNumberFormatter.format("0.000123456").toString());
        assertEquals("-9.877 x 10^4", SciNumberFormatter.format("-98765").toString());
        // Short values are padded with zeros to the digit count.
        assertEquals("5.000 x 10^0", SciNumberFormatter.format("5").toString());
        SciNumberFormatter.setMaxNuOfDigitsInAnswer(2);
        assertEquals("3.3 x 10^-1", SciNumberFormatter.format(String.valueOf(1 / 3d)).toString());
        SciNumberFormatter.setMaxNuOfDigitsInAnswer(12);
        assertEquals("6.02214179000 x 10^23", SciNumberFormatter.format("6.02214179E23").toString());
    }

    @Test
    public void exponentSeparatorOfTheLocaleIsTakenAsItIs() {
        // Restored in finally, so a failed assertion cannot leave the JVM-wide default locale
        // changed.
        Locale before = Locale.getDefault();
        // Swedish writes the exponent as "×10^"
        Locale.setDefault(new Locale("sv"));
        try {
            SciNumberFormatter.setMaxNuOfDigitsInAnswer(4);
            // Only the decimal separator follows the locale; the exponent part stays " x 10^".
            assertEquals("1,235 x 10^3", SciNumberFormatter.format("1234.6").toString());
        } finally {
            Locale.setDefault(before);
        }
    }
}
