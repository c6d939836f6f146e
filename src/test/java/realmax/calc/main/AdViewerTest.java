package realmax.calc.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.preference.PreferenceManager;

import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import realmax.ServiceFactory;
import realmax.calc.settings.SettingService;

/**
 * AdViewer's daily limits: an ad is loaded at start-up on a new day, or when fewer than 3 were
 * shown today and the last one is over 3 hours old; each shown ad is counted once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewerTest {
    private static final long HOUR = 3600 * 1000L;
    private TimeZone timeZone;
    private Activity activity;

    @Before
    public void setUp() {
        // A zone where it is about noon now, so "3 hours ago" is still today.
        timeZone = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        TimeZone.setDefault(new SimpleTimeZone((int) (12 * HOUR - now % (24 * HOUR)), "noon"));
        ServiceFactory.serviceMap.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SettingService.reloadAllSettings(PreferenceManager.getDefaultSharedPreferences(activity));
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
    }

    @Test
    public void adsStayWithinTheDailyLimits() {
        // first run: nothing stored, an ad is loaded and counted once when shown
        AdViewer viewer = start(false);
        assertEquals("Ad (stand-in)\nNon-personalised", shownAd(viewer));
        assertEquals(1, (int) SettingService.readObject("todayAdShownCount", int.class, -1));
        assertNull(shownAd(viewer));
        assertEquals(1, (int) SettingService.readObject("todayAdShownCount", int.class, -1));
        viewer.init(activity, true); // init runs once per viewer
        assertNull(shownAd(viewer));

        // same day, last ad just shown: too soon
        assertNull(shownAd(start(true)));

        // same day, over 3 hours ago, 2 shown: one more is allowed
        store(System.currentTimeMillis() - 3 * HOUR - 60000, 2);
        assertEquals("Ad (stand-in)\nPersonalised", shownAd(start(true)));
        assertEquals(3, (int) SettingService.readObject("todayAdShownCount", int.class, -1));

        // same day, over 3 hours ago, 3 shown: the day's limit is reached
        store(System.currentTimeMillis() - 4 * HOUR, 3);
        assertNull(shownAd(start(true)));

        // a new day: the count starts again
        store(System.currentTimeMillis() - 24 * HOUR, 5);
        assertNotNull(shownAd(start(true)));
        assertEquals(1, (int) SettingService.readObject("todayAdShownCount", int.class, -1));
    }

    private AdViewer start(boolean personalized) {
        AdViewer viewer = new AdViewer();
        viewer.init(activity, personalized);
        return viewer;
    }

    private static void store(long lastShown, int count) {
        SettingService.saveObject("lastAdShownTime", lastShown);
        SettingService.saveObject("todayAdShownCount", count);
    }

    /** Shows the loaded ad, if any; returns the placeholder's text, or null when nothing showed. */
    private static String shownAd(AdViewer viewer) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        viewer.showAd(null);
        AlertDialog after = ShadowAlertDialog.getLatestAlertDialog();
        return after == before ? null : shadowOf(after).getMessage().toString();
    }
}
