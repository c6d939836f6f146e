/*
 * Checks the table of unit conversions and how a conversion is used inside an expression. The
 * table is walked in pairs: each entry is looked up by its id, and its factor is multiplied with
 * its partner's factor. Then single values and a short sum are run through
 * ScientificExpressionEvaluatorV2, with the conversion symbol placed after the value it applies
 * to.
 */
package realmax.math.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import realmax.math.scientific.ScientificExpressionEvaluatorV2;
import realmax.math.service.Symbol;

/**
 * Rules of the CONV list: each conversion is followed by its reverse, temperatures take an
 * offset, and a saved conversion is found again by its id.
 */
public class MathConversionsTest {

    @Test
    public void eachConversionUndoesItsPair() {
        List<MathConv> all = MathConversions.getAllConversions();
        // Forty entries make twenty pairs, so stepping by two never reads past the end at i + 1.
        assertEquals(40, all.size());
        for (int i = 0; i < all.size(); i += 2) {
            MathConv there = all.get(i), back = all.get(i + 1);
            assertSame(there, MathConversions.getById(there.getId()));
            assertSame(back, MathConversions.getById(back.getId()));
            // The temperature pair adds an offset as well as a factor, so the product of the two
            // factors alone says nothing about its round trip.
            if (there == MathConversions.F_TO_C) {
                continue;
            }
            double roundTrip = there.getMultiplicationValue().doubleValue() * back.getMultiplicationValue().doubleValue();
            // The tolerance of 1e-7 allows for rounding in the stored factors.
            assertEquals(there.getShortTerm() + " / " + back.getShortTerm(), 1, roundTrip, 1e-7);
        }
    }

    @Test
    public void temperaturesAndFactorsInAnExpression() {
        assertEquals(212, convert("100", MathConversions.C_TO_F), 1e-12);
        assertEquals(100, convert("212", MathConversions.F_TO_C), 1e-12);
        // -40 is the same value in both scales, so it tests the sign of the offset in each
        // direction.
        assertEquals(-40, convert("-40", MathConversions.C_TO_F), 1e-12);
        assertEquals(-40, convert("-40", MathConversions.F_TO_C), 1e-12);
        assertEquals(15.24, convert("6", MathConversions.IN_TO_CM), 1e-12);

        // the converted value takes part in the rest of the expression: 1 + 2 mile in km
        List<Symbol> exp = new ArrayList<>(Arrays.asList(Symbol.createValue("1"), Symbol.ADD, Symbol.createValue("2"),
                Symbol.createConversion(MathConversions.MILE_TO_KM)));
        // The conversion applies only to the 2: 2 × 1.609344 = 3.218688 km, and adding 1 gives
        // 4.218688.
        assertEquals(4.218688, Double.parseDouble(new ScientificExpressionEvaluatorV2().process(exp).getValue().toString()), 1e-12);
    }

    private static double convert(String value, MathConv conv) {
        List<Symbol> exp = new ArrayList<>(Arrays.asList(Symbol.createValue(value), Symbol.createConversion(conv)));
        return Double.parseDouble(new ScientificExpressionEvaluatorV2().process(exp).getValue().toString());
    }
}
