/*
 * Exercises BaseExpressionEvaluator through Tokens built from strings, which are typed digits, and
 * Symbols, which are keys. The tests pin how numbers are read per base and prefix, the range and
 * two's-complement rules, the order of operator passes, and the exact error messages. Results are
 * compared as the decimal string of the evaluated value, whatever the base mode.
 */
package realmax.math.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import realmax.math.common.SyntaxErrorException;
import realmax.math.service.Symbol;
import realmax.math.service.Tokens;

public class BaseExpressionEvaluatorTest {

    /** Evaluates in the given base mode; strings are typed numbers, symbols are keys. */
    private static String eval(Symbol mode, Object... input) {
        // A fresh evaluator per call keeps one base mode from leaking into the next check. The
        // mode is set before process runs.
        BaseExpressionEvaluator evaluator = new BaseExpressionEvaluator();
        evaluator.changeBaseMode(mode);
        return evaluator.process(Tokens.of(input)).getValue().toString();
    }

    private static void assertError(String message, Symbol mode, Object... input) {
        // The messages differ only in spacing and "!", so each failure kind is told apart by exact
        // text.
        try {
            eval(mode, input);
            fail("no error");
        } catch (SyntaxErrorException e) {
            assertEquals(message, e.getMessage());
        }
    }

    @Test
    public void readsNumbersInTheCurrentBaseAndPrefixesInTheirOwn() {
        Symbol hex = Symbol.BASE_MODE_HEX;
        // Answers are always decimal strings: FF + 1 in HEX gives 256, and in the prefixed sum
        // below b11 + o17 + d10 + hF is 3 + 15 + 10 + 15 = 43.
        assertEquals("256", eval(hex, "FF", Symbol.ADD, "1"));
        assertEquals("8", eval(Symbol.BASE_MODE_OCT, "7", Symbol.ADD, "1"));
        assertEquals("5", eval(Symbol.BASE_MODE_BIN, "101"));
        // b11 + o17 + d10 + hF in HEX
        assertEquals("43", eval(hex, Symbol.BASE_PREFIX_BIN, "11", Symbol.ADD, Symbol.BASE_PREFIX_OCT, "17",
                Symbol.ADD, Symbol.BASE_PREFIX_DEC, "10", Symbol.ADD, Symbol.BASE_PREFIX_HEX, "F"));
        assertEquals("255", eval(Symbol.BASE_MODE_DEC, Symbol.BASE_PREFIX_HEX, "FF"));
    }

    @Test
    public void readsTwosComplementWithinEachBaseRange() {
        // HEX, OCT and DEC read 32-bit two's complement, e.g. octal 37777777777 is 2³² − 1, read
        // as −1. BIN reads 16 bits, so 1 followed by fifteen 0s is −32768. A typed value needing
        // one more bit is a Math Error.
        assertEquals("-1", eval(Symbol.BASE_MODE_HEX, "FFFFFFFF"));
        assertEquals("-2147483648", eval(Symbol.BASE_MODE_HEX, "80000000"));
        assertEquals("2147483647", eval(Symbol.BASE_MODE_HEX, "7FFFFFFF"));
        assertEquals("-1", eval(Symbol.BASE_MODE_OCT, "37777777777"));
        assertEquals("-32768", eval(Symbol.BASE_MODE_BIN, "1000000000000000"));
        assertEquals("32767", eval(Symbol.BASE_MODE_BIN, "111111111111111"));
        assertError("Math Error !", Symbol.BASE_MODE_HEX, "100000000");
        assertError("Math Error !", Symbol.BASE_MODE_BIN, "10000000000000000");
        assertError("Math Error !", Symbol.BASE_MODE_DEC, "4294967296");
        // the result must fit as well: BIN 0111 1111 1111 1111 + 1
        assertError("Math Error !", Symbol.BASE_MODE_BIN, "111111111111111", Symbol.ADD, "1");
    }

    @Test
    public void appliesLogicAndShiftsInPassOrder() {
        Symbol dec = Symbol.BASE_MODE_DEC;
        // 12 is 1100 and 10 is 1010: AND 1000 = 8, OR 1110 = 14, XOR 0110 = 6, and XNOR is the
        // complement of 6, which is −7.
        assertEquals("8", eval(dec, "12", Symbol.AND, "10"));
        assertEquals("14", eval(dec, "12", Symbol.OR, "10"));
        assertEquals("6", eval(dec, "12", Symbol.XOR, "10"));
        assertEquals("-7", eval(dec, "12", Symbol.XNOR, "10"));
        assertEquals("-1", eval(dec, Symbol.NOT, "0"));
        assertEquals("-5", eval(dec, Symbol.NEG, "5"));
        assertEquals("16", eval(dec, "256", Symbol.BASE_RIGHT_SHIFT, "4"));
        // + is applied before <<, so 1 + 1 << 2 is (1 + 1) << 2
        assertEquals("8", eval(dec, "1", Symbol.ADD, "1", Symbol.BASE_LEFT_SHIFT, "2"));
        // Same-pass operators go left to right: (10 − 2) + 3 = 11, not 10 − 5.
        assertEquals("11", eval(dec, "10", Symbol.SUBSTRACT, "2", Symbol.ADD, "3"));
        // × with ÷ and << with >> share a pass, leftmost first: (6 × 7) ÷ 4, (o777 >> 3) << 1
        assertEquals("10", eval(dec, "6", Symbol.MULTIPLY, "7", Symbol.DIVIDE, "4"));
        assertEquals("126", eval(Symbol.BASE_MODE_OCT, "777", Symbol.BASE_RIGHT_SHIFT, "3", Symbol.BASE_LEFT_SHIFT, "1"));
    }

    @Test
    public void rejectsMistypedInput() {
        // A digit outside the base, a trailing operator, a lone NOT and STO between numbers each
        // carry their own message.
        assertError("Syntax Error", Symbol.BASE_MODE_BIN, "12");
        assertError("Syntax Error!", Symbol.BASE_MODE_DEC, "1", Symbol.AND);
        assertError("Syntax Error!", Symbol.BASE_MODE_DEC, Symbol.NOT);
        assertError("Syntax Error !", Symbol.BASE_MODE_DEC, "1", Symbol.STO, "2");
    }
}
