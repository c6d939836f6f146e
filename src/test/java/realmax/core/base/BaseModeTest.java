/*
 * Drives BASE mode from the keypad through one long session in which the HEX result of each step
 * is checked: arithmetic, store, memory, logic, prefixes, negation, clearing, and the bit-width
 * limit.
 */
package realmax.core.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import realmax.Screen;
import realmax.calc.main.MainActivity;
import realmax.core.Modes;

@RunWith(RobolectricTestRunner.class)
public class BaseModeTest {

    /**
     * Key ids of the base layout used more than once; the others are written inline.
     */
    private static final String SHIFT = "base_small_11", ALPHA = "base_small_12", AC = "base_large_15",
            EQUAL = "base_large_45", ONE = "base_large_31", ZERO = "base_large_41", PLUS = "base_large_34",
            F = "base_small_46", X = "base_small_53", M = "base_small_56";

    @Test
    public void hexArithmeticLogicPrefixesMemoryAndClear() {
        MainActivity a = Screen.start();
        Modes.choose(a, "Base");
        // SHIFT plus base_small_36 picks HEX; without SHIFT the same key is NEG.
        Screen.press(a, SHIFT, "base_small_36");
        assertTrue(Screen.lcd(a).contains("HEX"));

        Screen.press(a, F, F, PLUS, ONE, EQUAL);
        // FF+1 in hex is 256, shown as 100.
        assertEquals("100", Screen.answer(a));
        // STO X, then M+ adds the answer to M; both show it in HEX
        Screen.press(a, AC, F, F, PLUS, ONE, SHIFT, "base_small_51", X);
        assertEquals("100", Screen.answer(a));
        Screen.press(a, AC, F, F, PLUS, ONE, M);
        // M was 0 before, so after M+ it holds 100 too.
        assertEquals("100", Screen.answer(a));
        // X OR F
        Screen.press(a, AC, ALPHA, X, "base_small_32", F, EQUAL);
        // X is 100 in hex; 100 OR F sets the low four bits, giving 10F.
        assertEquals("10F", Screen.answer(a));
        Screen.press(a, AC, ALPHA, M, EQUAL);
        assertEquals("100", Screen.answer(a));
        // d10 + b11 in HEX: prefixes read their own base
        Screen.press(a, AC, "base_small_23", ONE, ZERO, PLUS, "base_small_22", ONE, ONE, EQUAL);
        // d10 is 10 and b11 is 3, so the sum 13 shows in HEX as D.
        assertEquals("D", Screen.answer(a));
        // NEG 1 is 32-bit two's complement
        Screen.press(a, AC, "base_small_36", ONE, EQUAL);
        // -1 in 32 bits is all ones, shown as FFFF,FFFF in groups of four digits.
        assertEquals("FFFF,FFFF", Screen.answer(a));

        // CLR (SHIFT + MODE) zeroes X and M and empties the history
        Screen.press(a, SHIFT, "base_small_21");
        assertEquals("-- Mem Cleared --", Screen.answer(a));
        Screen.press(a, AC);
        // With the history emptied, the up arrow brings back nothing.
        Screen.arrow(a, "up");
        assertEquals("", Screen.expression(a));
        Screen.press(a, ALPHA, X, PLUS, ALPHA, M, EQUAL);
        // X+M is 0, so CLR zeroed both.
        assertEquals("0", Screen.answer(a));

        // BIN 1 0000 0000 0000 0000 needs 17 bits
        Screen.press(a, AC, SHIFT, "base_small_33", ONE);
        // 1 followed by 16 zeros is 2^16, which needs 17 bits and is outside the BIN range, so `=`
        // gives Math Error.
        for (int i = 0; i < 16; i++) {
            Screen.press(a, ZERO);
        }
        Screen.press(a, EQUAL);
        assertTrue(Screen.lcd(a).contains("BIN"));
        assertEquals("Math Error !", Screen.answer(a));
    }
}
