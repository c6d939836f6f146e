/*
 * Checks the two fraction forms of a double: getFractionNumber gives an improper fraction, and
 * getFractionNumberWithFull splits off a whole part.
 */
package realmax.math.view;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The d/c display of a result: improper fraction, then mixed fraction.
 */
public class FractionViewUtilTest {

    /**
     * Prints the whole part, a bar, then numerator/denominator; when there is no whole part, the
     * bar comes first.
     */
    private static String text(FractionNumber f) {
        return f.fullValue + "|" + f.numerator + "/" + f.denominator;
    }

    @Test
    public void improperFractionCarriesTheSignOnTheNumerator() {
        assertEquals("|9/4", text(FractionViewUtil.getFractionNumber(2.25)));
        assertEquals("|-11/4", text(FractionViewUtil.getFractionNumber(-2.75)));
        assertEquals("|-1/3", text(FractionViewUtil.getFractionNumber(-1.0 / 3)));
        // A whole number still gets a fraction, over 1.
        assertEquals("|2/1", text(FractionViewUtil.getFractionNumber(2)));
    }

    @Test
    public void mixedFractionSplitsOffTheWholePart() {
        assertEquals("2|1/4", text(FractionViewUtil.getFractionNumberWithFull(2.25)));
        // The sign moves to the whole part: -2.75 becomes -2 and 3/4.
        assertEquals("-2|3/4", text(FractionViewUtil.getFractionNumberWithFull(-2.75)));
        assertEquals("|-1/3", text(FractionViewUtil.getFractionNumberWithFull(-1.0 / 3)));
        assertEquals("|5/7", text(FractionViewUtil.getFractionNumberWithFull(5.0 / 7)));
    }
}
