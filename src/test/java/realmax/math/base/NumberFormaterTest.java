/*
 * Pins NumberFormater.format: DEC groups by three with a minus sign, while HEX, OCT and BIN group
 * by four from the right. Negatives there show as 32-bit two's complement, or 16-bit in BIN.
 */
package realmax.math.base;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import realmax.math.service.Symbol;

public class NumberFormaterTest {

    @Test
    public void showsEachBaseGroupedWithNegativesAsTwosComplement() {
        assertEquals("1,234,567", NumberFormater.format(1234567, Symbol.BASE_MODE_DEC));
        assertEquals("-123,456", NumberFormater.format(-123456, Symbol.BASE_MODE_DEC));
        assertEquals("A,BCDE", NumberFormater.format(0xABCDE, Symbol.BASE_MODE_HEX));
        assertEquals("FFFF,FFFF", NumberFormater.format(-1, Symbol.BASE_MODE_HEX));
        assertEquals("1111,1111,1111,1111", NumberFormater.format(-1, Symbol.BASE_MODE_BIN));
        assertEquals("101", NumberFormater.format(5, Symbol.BASE_MODE_BIN));
        // Octal −1 is eleven digits, 37777777777, split by four from the right.
        assertEquals("377,7777,7777", NumberFormater.format(-1, Symbol.BASE_MODE_OCT));
    }
}
