/*
 * Each test opens the service as the app would, by creating it, calling init, then markOpened,
 * with the open-day state kept only in preferences, so any new instance picks it up. nextDay moves
 * the stored last opening back 24 hours so that the next open counts as a new day. qualify reaches
 * four days and eleven evaluations, just over both limits, and click presses a button on the
 * latest dialog and waits for it to close. The dismissal counter checks that every button closes
 * the dialog through the given listener.
 */
package realmax.common.impl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.realmax.calc.R;

import realmax.ServiceFactory;
import realmax.calc.settings.SettingService;
import realmax.common.ThemeProvider;
import realmax.common.TrackerService;

/**
 * The rate-me rule: the dialog comes after more than 10 evaluations on more than 3 distinct days;
 * "Never" and "OK" stop it, "Later" does not.
 */
@RunWith(RobolectricTestRunner.class)
public class RateMeServiceImplTest {
    private Activity activity;
    private SharedPreferences preferences;
    private final AtomicInteger dismissed = new AtomicInteger();
    /**
     * Each dismissal adds one to dismissed, so the tests can count how many times the dialog
     * closed.
     */
    private final DialogInterface.OnDismissListener listener = d -> dismissed.incrementAndGet();

    @Before
    public void setUp() {
        ServiceFactory.serviceMap.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        SettingService.reloadAllSettings(preferences);
        // Services are registered only after the preferences have been reloaded, before any dialog
        // is shown.
        ServiceFactory.registerService(TrackerService.class, new TrackerServiceImpl(activity));
        ThemeProviderImpl themeProvider = new ThemeProviderImpl();
        // The theme provider is given a 600×1000 calculator window, since the app does not size it
        // here.
        themeProvider.setCalcWindowSize(600, 1000);
        ServiceFactory.registerService(ThemeProvider.class, themeProvider);
    }

    @Test
    public void countsEvaluationsAndDistinctDays() {
        RateMeServiceImpl service = open();
        // A second open on the same day adds no day.
        service = open(); // the same day again
        nextDay();
        service = open();
        nextDay();
        service = open();
        evaluate(service, 11);
        // Three distinct days fail the "more than 3 days" rule even with 11 evaluations.
        assertFalse(service.showRateMeDialog(listener)); // 3 days

        // Clears all stored counters so the second case starts from zero.
        preferences.edit().clear().commit();
        service = open();
        for (int day = 2; day <= 4; day++) {
            nextDay();
            service = open();
        }
        evaluate(service, 10);
        assertFalse(service.showRateMeDialog(listener)); // 10 evaluations
        // The count is stored in preferences, so an evaluation on another instance raises it to 11
        // for the next open.
        evaluate(open(), 1);
        service = open();
        assertTrue(service.showRateMeDialog(listener));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void neverAndOkStopItLaterDoesNot() {
        qualify();
        assertTrue(open().showRateMeDialog(listener));
        click(R.id.rate_me_later_buttton);
        assertEquals(1, dismissed.get());
        // After "Later" the next open shows the dialog again.
        assertTrue(open().showRateMeDialog(listener));
        click(R.id.rate_me_never_buttton);
        assertEquals(2, dismissed.get());
        RateMeServiceImpl service = open();
        assertFalse(service.showRateMeDialog(listener));
        evaluate(service, 1);
        // The stored count stays at 11 after one more evaluation: once "Never" is chosen,
        // evaluations leave the count unchanged.
        assertEquals(11, (int) SettingService.readObject(RateMeServiceImpl.EVALUATE_COUNT, int.class, 0));

        // Writing false to the flag turns the prompt back on so "OK" can be checked too.
        SettingService.saveObject(RateMeServiceImpl.RATE_ME_DONT_SHOW, false);
        assertTrue(open().showRateMeDialog(listener));
        click(R.id.rate_me_ok_buttton);
        assertEquals("market://details?id=com.realmax.calc", shadowOf(activity).getNextStartedActivity().getDataString());
        // "OK" stops the dialog just as "Never" does.
        assertFalse(open().showRateMeDialog(listener));
    }

    /** A start of the app: the service is made, initialised and told the app was opened. */
    private RateMeServiceImpl open() {
        RateMeServiceImpl service = new RateMeServiceImpl();
        service.init(activity);
        // markOpened comes after init, which gives the service the activity it needs.
        service.markOpened();
        return service;
    }

    /** The last opening moves to yesterday, so the next one falls on a new day. */
    private static void nextDay() {
        SettingService.saveObject(RateMeServiceImpl.LAST_OPENED_DATE, new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
    }

    private static void evaluate(RateMeServiceImpl service, int times) {
        for (int i = 0; i < times; i++) {
            service.markEvaluate();
        }
    }

    /**
     * Four distinct days and 11 evaluations: the smallest counts that pass both limits.
     */
    private void qualify() {
        open();
        for (int day = 2; day <= 4; day++) {
            nextDay();
            open();
        }
        evaluate(open(), 11);
    }

    private static void click(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(buttonId).performClick();
        ShadowLooper.idleMainLooper();
        // The dialog must be closed after the looper has run, whichever button was pressed.
        assertFalse(dialog.isShowing());
    }
}
