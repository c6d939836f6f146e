/*
 * Each case resets the service registry and reloads the settings from a fresh activity's default
 * preferences before saving. roundTrip writes a Symbol under one fixed key, reads it back, and
 * checks the name before the caller checks the value.
 */
package realmax.calc.settings;

import static org.junit.Assert.*;

import android.app.Activity;
import android.preference.PreferenceManager;

import org.apache.commons.math3.complex.Complex;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import realmax.ServiceFactory;
import realmax.common.TrackerService;
import realmax.common.impl.TrackerServiceImpl;
import realmax.math.base.TenBaseNumber;
import realmax.math.scientific.DMSValue;
import realmax.math.scientific.Matrix;
import realmax.math.service.Symbol;
import realmax.math.util.MathConstants;

/**
 * The saved state goes through SettingService.saveObject / readObject as JSON: each kind of
 * Symbol value must come back as the same kind with the same value.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedStateSerialisationTest {

    @Before
    public void setUp() {
        // serviceMap is static, so services registered by earlier tests would otherwise still be
        // in it.
        ServiceFactory.serviceMap.clear();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingService.reloadAllSettings(PreferenceManager.getDefaultSharedPreferences(activity));
        // A TrackerServiceImpl is registered for the code under test, on the new activity.
        ServiceFactory.registerService(TrackerService.class, new TrackerServiceImpl(activity));
    }

    @Test
    public void symbolValuesRoundTrip() {
        assertEquals("12.5", roundTrip(Symbol.createValue("12.5")).getValue());
        // assertEquals on Objects also compares the boxed types, so 2.25 must come back as a
        // Double and 42L as a Long, not as another number type.
        assertEquals(2.25, roundTrip(Symbol.createValue(2.25)).getValue());
        assertEquals(42L, roundTrip(Symbol.createValue(42L)).getValue());
        assertEquals(new Complex(1.5, -2), roundTrip(Symbol.createValue(new Complex(1.5, -2))).getValue());

        Object base = roundTrip(Symbol.createValue(new TenBaseNumber("255"))).getValue();
        assertTrue(base instanceof TenBaseNumber);
        assertEquals("255", ((TenBaseNumber) base).getValue());

        DMSValue angle = new DMSValue(30, 15, 7.5f);
        Object dms = roundTrip(Symbol.createValue(angle)).getValue();
        assertTrue(dms instanceof DMSValue);
        // DMSValue instances are compared through their text, 30°15'7.5" in both.
        assertEquals(angle.toString(), dms.toString());

        Symbol matrix = roundTrip(Symbol.createMatrix(new Matrix("MatA", new double[][]{{1, 2}, {3, -4.5}})));
        assertTrue(matrix.isMatrix());
        assertEquals("MatA", matrix.getUiText());
        // Row 1 must be exactly {3, -4.5}; a delta of 0 allows no rounding.
        assertArrayEquals(new double[]{3, -4.5}, ((Matrix) matrix.getValue()).getData()[1], 0);

        Symbol constant = roundTrip(Symbol.createConstant(MathConstants.PROTON_MASS));
        // assertSame: a constant must resolve to the same MathConstants instance, not to a copy.
        assertSame(MathConstants.PROTON_MASS, constant.getValue());
        assertTrue(constant.isConstant());

        // A is a static Symbol; it holds the complex value i for the round trip and is reset to
        // "0" afterwards so later tests see a fresh value.
        Symbol.A.setValue(new Complex(0, 1));
        Symbol variable = roundTrip(Symbol.A);
        assertEquals(Symbol.A, variable);
        Symbol.A.setValue("0");

        // a missing key or unreadable text gives the default
        Symbol zero = Symbol.createValue("0");
        assertSame(zero, SettingService.readObject("no such key", Symbol.class, zero));
        SettingService.saveObject("broken", "not json {");
        assertSame(zero, SettingService.readObject("broken", Symbol.class, zero));
    }

    /**
     * Every call reuses the key "symbol", so each save overwrites the one before; a null default
     * makes a failed read show up as assertNotNull failing.
     */
    private static Symbol roundTrip(Symbol symbol) {
        SettingService.saveObject("symbol", symbol);
        Symbol read = SettingService.readObject("symbol", Symbol.class, null);
        assertNotNull(read);
        assertEquals(symbol.getName(), read.getName());
        return read;
    }
}
