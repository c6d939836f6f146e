/*
 * Robolectric tests that start MainActivity and drive it only through on-screen keys, menus,
 * dialogs and the settings screen, checking seven app services end to end. State crosses the
 * activity starts through statics (SettingService, Symbol, CalcButton.actionType) and the saved
 * preferences, so each scenario depends on the order of its own steps. Saves go through
 * AsyncTask.execute, which is why flushSaves must run before a new start reads them. Screen, Keys
 * and AppShellTest find views, press keys and wait for ads; the private helpers here read log
 * hits, touch keys, compare bitmaps and sleep.
 */
package realmax.calc.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Vibrator;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.realmax.calc.R;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import realmax.Screen;
import realmax.calc.settings.SettingService;
import realmax.calc.settings.SettingsActivity;
import realmax.comp.CalcButton;
import realmax.comp.Keys;
import realmax.common.impl.RateMeServiceImpl;
import realmax.core.MainWindow;
import realmax.math.service.Symbol;

/**
 * Jobs 31-37: saved state across restarts, rate-me, theme, vibration and screen-awake, the
 * interstitial ad, consent at start-up and analytics.
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /** Job 31: pause, Back and OFF save mode, expression and variables; the next start restores them. */
    @Test
    public void stateSurvivesRestartInEachMode() throws Exception {
        // CalcButton.actionType is static, so it keeps whatever an earlier test in the same run
        // left there; setting it to NORMAL first makes the key presses below act as plain presses.
        CalcButton.actionType = CalcButton.ActionType.NORMAL;
        // A controller is built instead of Screen.start so the test can call pause, stop and
        // destroy itself and so save through the pause path.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity a = first.get();
        // Stores a value in variable A; the recall after the restart reads it back as 7.
        Screen.press(a, "sci_large_11", "sci_small_11", "sci_small_51", "sci_small_41");
        // AC, then 1, +, 2 with no `=`, so the unevaluated expression "1+2" is what the next start
        // must restore.
        Screen.press(a, "sci_large_15", "sci_large_31", "sci_large_34", "sci_large_32");
        first.pause().stop().destroy();
        // Without this wait the next start could read the preferences before the queued save has
        // written them.
        flushSaves();
        // Symbol.A is static, so without this reset the 7 checked below could come from memory
        // instead of from the saved state.
        Symbol.A.setValue("0"); // a new process starts with fresh statics

        MainActivity b = Screen.start();
        assertEquals("1+2", Screen.expression(b));
        // AC, ALPHA, A, `=` recalls A; an answer of 7 shows the variables came back as well as the
        // expression.
        Screen.press(b, "sci_large_15", "sci_small_12", "sci_small_41", "sci_large_45");
        assertEquals("7", Screen.answer(b));
        // The MODE key opens the mode list, and picking "Base" switches the layout to the base_
        // keys.
        Screen.press(b, "sci_small_21");
        AppShellTest.pickListItem(b, "Base");
        // SHIFT plus base_small_36 selects HEX, as BaseModeTest also checks, and the rest types
        // A+1 without evaluating it.
        Screen.press(b, "base_small_11", "base_small_36", "base_small_41", "base_large_34", "base_large_31");
        // Back is the second save path this test covers.
        b.onBackPressed();
        flushSaves();

        MainActivity c = Screen.start();
        // The LCD must show both BASE and HEX, so the mode and the radix were both restored, not
        // only the expression.
        assertTrue(Screen.lcd(c), Screen.lcd(c).startsWith("BASE") && Screen.lcd(c).contains("HEX"));
        assertEquals("A+1", Screen.expression(c));
        // In HEX, A+1 is 10+1 = 11, shown as B.
        Screen.press(c, "base_large_45");
        assertEquals("B", Screen.answer(c));
        Screen.press(c, "base_small_21");
        AppShellTest.pickListItem(c, "Matrix");
        // Types 4×5 and ends with SHIFT and the clear key, which acts as OFF: the isFinishing
        // check below proves the last press closed the activity.
        Screen.press(c, "mat_large_21", "mat_large_24", "mat_large_22", "mat_small_11", "mat_large_15");
        assertTrue(c.isFinishing());
        flushSaves();

        MainActivity d = Screen.start();
        // mat_small_31 only exists in the matrix layout, so finding it shows Matrix mode was
        // restored.
        assertNotNull(Keys.find(d.getWindow().getDecorView(), "mat_small_31"));
        assertEquals("4×5", Screen.expression(d));
        Screen.press(d, "mat_large_45");
        // 4×5 evaluates to 20.
        assertEquals("20", Screen.answer(d));
    }

    /** Job 32: after more than 10 evaluations on more than 3 days, Back shows the rate-me dialog. */
    @Test
    public void rateMeDialogOnBack() {
        // This first start counts as day one.
        MainActivity a = Screen.start();
        // Three more starts, each dated a day after the last opening, give four distinct days,
        // which passes the "more than 3 days" rule.
        for (int day = 2; day <= 4; day++) {
            // a day passes: the last opening was yesterday
            SettingService.saveObject(RateMeServiceImpl.LAST_OPENED_DATE, new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
            a = Screen.start();
        }
        // Exactly ten evaluations of "1 =", one short of "more than 10".
        for (int i = 0; i < 10; i++) {
            Screen.press(a, "sci_large_31", "sci_large_45");
        }
        // The newest dialog here comes from start-up; it is kept so the Back below can be shown to
        // add no new dialog.
        Dialog consent = ShadowDialog.getLatestDialog();
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The same dialog is still the latest, so no rate-me dialog was shown, and Back went on to
        // finish the activity.
        assertSame(consent, ShadowDialog.getLatestDialog());
        assertTrue(a.isFinishing());

        a = Screen.start();
        // An eleventh evaluation on a new start: both thresholds are now passed.
        Screen.press(a, "sci_large_32", "sci_large_45");
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        Dialog rateMe = ShadowDialog.getLatestDialog();
        assertTrue(rateMe.isShowing());
        // While the rate-me dialog is open, Back does not finish the activity.
        assertFalse(a.isFinishing());
        // each button shows its word on one line
        for (int id : new int[]{R.id.rate_me_never_buttton, R.id.rate_me_later_buttton, R.id.rate_me_ok_buttton}) {
            // getLineCount of 1 means the label of each of the three buttons fits on one line.
            assertEquals(1, ((TextView) rateMe.findViewById(id)).getLineCount());
        }
        // "Later" closes the dialog and finishes the activity but leaves the prompt active, as the
        // next start shows.
        rateMe.findViewById(R.id.rate_me_later_buttton).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(rateMe.isShowing());
        assertTrue(a.isFinishing());

        a = Screen.start();
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        // The dialog shows again on a plain Back with no new evaluation, because "Later" did not
        // stop it.
        ShadowDialog.getLatestDialog().findViewById(R.id.rate_me_ok_buttton).performClick();
        ShadowLooper.idleMainLooper();
        // "OK" starts a view of the market URL for the app's package.
        assertEquals("market://details?id=com.realmax.calc", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(a.isFinishing());

        a = Screen.start();
        Dialog last = ShadowDialog.getLatestDialog();
        a.onBackPressed();
        ShadowLooper.idleMainLooper();
        // After "OK", Back shows no new dialog: the latest dialog is still the one this start
        // showed.
        assertSame(last, ShadowDialog.getLatestDialog());
        assertTrue(a.isFinishing());
    }

    /** Job 33: classic colours and drawables; a theme change redraws the keys. */
    @Test
    public void classicThemeAndRedrawOnThemeChange() {
        MainActivity a = Screen.start();
        View decor = a.getWindow().getDecorView();
        // MainWindow is the first child of content_frame, and its own first child carries the
        // shell background.
        MainWindow window = (MainWindow) ((FrameLayout) a.findViewById(R.id.content_frame)).getChildAt(0);
        // Resources decode to new Bitmap objects, so assertSameBitmap compares pixels with sameAs
        // instead of drawable identity.
        assertSameBitmap(a, R.drawable.classic_shell, ((ViewGroup) window.getChildAt(0)).getBackground());
        CalcButton equal = Keys.find(decor, "sci_large_45");
        assertSameBitmap(a, R.drawable.classic_calc_button_released, equal.getBackground());
        assertSameBitmap(a, R.drawable.classic_calc_red_button_released, Keys.find(decor, "sci_large_15").getBackground());
        assertSameBitmap(a, R.drawable.classic_calc_small_button_released, Keys.find(decor, "sci_small_21").getBackground());

        // drawnColours maps each text drawn on the key to its paint colour; the MODE key carries
        // both its MODE label and the CLR label of its shifted action.
        Map<String, Integer> mode = Screen.drawnColours(Keys.find(decor, "sci_small_21"));
        assertEquals(0xFF101010, (int) mode.get("MODE"));
        assertEquals(0xFFFFB300, (int) mode.get("CLR"));
        assertEquals(0xFFFF8A80, (int) Screen.drawnColours(Keys.find(decor, "sci_small_41")).get("A"));

        View root = a.getWindow().getDecorView();
        // Drawing the whole tree clears the dirty flags, so if equal is dirty later, only the
        // theme change can have caused it.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        assertFalse(equal.isDirty());
        // the settings screen stores the theme, which reloads it
        AppShellTest.menu(a, R.id.action_settings);
        // The settings screen is built from the intent that the menu started, as Android would
        // start it.
        Robolectric.buildActivity(SettingsActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        assertEquals("classic", SettingService.getThemeName());
        // The key is dirty again, so the theme reload invalidated it.
        assertTrue(equal.isDirty());
    }

    /** Job 34: keys vibrate only while the setting is on; keep-screen-on applies at the next start. */
    @Test
    public void vibrationAndKeepScreenOn() {
        MainActivity a = Screen.start();
        // FLAG_KEEP_SCREEN_ON is off on a fresh start.
        assertEquals(0, a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        AppShellTest.menu(a, R.id.action_settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        // clickPreference needs the ListView inside the preference fragment's view to find the
        // rows by key.
        ListView list = Screen.find(settings.getFragmentManager().findFragmentById(android.R.id.content).getView(), ListView.class);
        Vibrator vibrator = a.getSystemService(Vibrator.class);

        // a fresh install shows the box as the keys act: off
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
        assertFalse(((CheckBoxPreference) fragment.findPreference("vibration feedback")).isChecked());
        // A real touch at the key's centre; with the setting off, the vibrator records 0 ms.
        touch(Keys.find(a.getWindow().getDecorView(), "sci_large_31"));
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
        AppShellTest.clickPreference(list, "vibration feedback");
        touch(Keys.find(a.getWindow().getDecorView(), "sci_large_32"));
        // After the box is ticked, the next touch vibrates for 15 ms, and the expression "12"
        // shows that both touches still typed their digits.
        assertEquals(15, shadowOf(vibrator).getMilliseconds());
        assertEquals("12", Screen.expression(a));

        // The current activity is not checked after this toggle; the flag is expected only on the
        // next start.
        AppShellTest.clickPreference(list, "screen_stay_awake");
        MainActivity b = Screen.start();
        assertNotEquals(0, b.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Job 35: after `=` the ad waits, WaitActivity shows the wait page then the ad; one per allowance. */
    @Test
    public void interstitialAdAfterEqualsThroughWaitActivity() {
        MainActivity a = Screen.start();
        // The positive button of the start-up consent form picks personalised ads, which the ad
        // message below reflects.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Screen.press(a, "sci_large_31", "sci_large_34", "sci_large_32", "sci_large_45");
        // No activity starts right after `=`; the ad is delayed.
        assertNull(shadowOf(a).getNextStartedActivity());
        // waitForAd returns the started intent once the delay has passed; its finishRun extra must
        // be a DelayedAdRunner.
        Intent intent = AppShellTest.waitForAd(a);
        assertTrue(intent.getSerializableExtra("finishRun") instanceof DelayedAdRunner);

        WaitActivity wait = Robolectric.buildActivity(WaitActivity.class, intent).setup().get();
        WebView web = Screen.find(wait.getWindow().getDecorView(), WebView.class);
        // WaitActivity loads the local wait page into its WebView first.
        assertEquals("file:///android_asset/html/ad/wait.html", shadowOf(web).getLastLoadedUrl());
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        // Advancing the looper by one second brings up the ad dialog, a different dialog from the
        // one that was latest before.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(consent, ad);
        // The second line of the message reflects the personalised choice made on the consent
        // form.
        assertEquals("Ad (stand-in)\nPersonalised", shadowOf(ad).getMessage().toString());
        // A further 200 ms makes WaitActivity finish while the ad dialog stays open.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertTrue(wait.isFinishing());
        ad.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(ad.isShowing());

        // the day's allowance was used: the next answer brings no ad
        Screen.press(a, "sci_large_33", "sci_large_45");
        // Sleeps 3.3 seconds in real time and then drains the looper, so a delayed ad start would
        // already have happened before the null check.
        sleep(3300);
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(a).getNextStartedActivity());
        // 3 = leaves 3 as the answer; no ad came between.
        assertEquals("3", Screen.answer(a));
    }

    /** Job 36: the consent form comes up at start-up; the choice starts the ads. */
    @Test
    public void consentAtStartupThenAds() {
        MainActivity a = Screen.start();
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The three buttons map positive, negative and neutral to personalised, non-personalised
        // and ad-free.
        assertEquals("Personalised ads", form.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Non-personalised ads", form.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Ad-free", form.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        // The non-personalised choice still allows ads, as the ad wait at the end shows.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(form.isShowing());

        // Types 6×3 =, giving 18.
        Screen.press(a, "sci_large_23", "sci_large_24", "sci_large_33", "sci_large_45");
        assertEquals("18", Screen.answer(a));
        // Fails unless the ad's start intent appears, so the consent choice must have started the
        // ads.
        AppShellTest.waitForAd(a);
    }

    /** Job 37: the screen view on resume and TrackerService actions reach the analytics stand-in. */
    @Test
    public void analyticsHitsReachTheStandIn() {
        // Clears the log so the hits checked come from this start only.
        ShadowLog.clear();
        MainActivity a = Screen.start();
        // The resume screen-view hit carries the theme name as cd1; the full hit text is the
        // failure message.
        assertTrue(hits(), hits().contains("screen RealMaxFree MainView") && hits().contains("cd1=classic"));
        AppShellTest.menu(a, R.id.action_help);
        // The Help menu item sends an event with category Menu and action Help.
        assertTrue(hits(), hits().contains("ec=Menu") && hits().contains("ea=Help"));
        Screen.press(a, "sci_small_44");
        // sci_small_44 sends an event whose category is SCI_NONE.
        assertTrue(hits(), hits().contains("ec=SCI_NONE"));
    }

    /**
     * Joins the messages logged under the AnalyticsStub tag, one per line, in log order; an empty
     * string means no hits.
     */
    private static String hits() {
        StringBuilder all = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AnalyticsStub")) {
            all.append(item.msg).append('\n');
        }
        return all.toString();
    }

    /** Waits until the saves handed to AsyncTask.execute (a serial executor) have run. */
    private static void flushSaves() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // AsyncTask.execute uses a serial executor, so this task runs only after every save queued
        // before it has finished.
        AsyncTask.execute(done::countDown);
        // Bounded at ten seconds, so a stuck save fails the test instead of hanging it.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    private static void touch(View key) {
        // Touches the centre, so the key's hit test accepts the touch whatever its size.
        Screen.touch(key, key.getWidth() / 2f, key.getHeight() / 2f);
    }

    private static void assertSameBitmap(MainActivity a, int resId, android.graphics.drawable.Drawable shown) {
        Bitmap expected = BitmapFactory.decodeResource(a.getResources(), resId);
        // The resource entry name is the failure message; a drawable that is not a BitmapDrawable
        // fails with a ClassCastException.
        assertTrue(a.getResources().getResourceEntryName(resId), ((BitmapDrawable) shown).getBitmap().sameAs(expected));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Rethrown unchecked so callers need not declare InterruptedException.
            throw new RuntimeException(e);
        }
    }
}
