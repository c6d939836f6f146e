/*
 * Drives the calculator app end to end under Robolectric. Each test launches MainActivity through
 * Screen.start, then acts only through real key ids, the navigation drawer menu and dialogs, and
 * checks what the LCD views draw or which intent was started. The package-private helpers at the
 * end are shared steps: menu fires a drawer item and drains the main looper, drawFrames lets
 * animations run, waitForAd sleeps through a real-time delay, and clickPreference, pickRow and
 * pickListItem pick rows in list dialogs. Choices stored through SettingService during one start
 * are seen by a later Screen.start in the same test.
 */
package realmax.calc.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.realmax.calc.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import realmax.Screen;
import realmax.calc.settings.SettingService;
import realmax.calc.settings.SettingsActivity;
import realmax.comp.Keys;
import realmax.comp.arrow.ControllerButton;
import realmax.core.MainWindow;
import realmax.core.Modes;
import realmax.core.common.listview.ListDialog;
import realmax.core.common.v2.lcd.LCDDisplayView;
import realmax.math.common.AngleUnit;

/**
 * Jobs 1-9: the app shell (launch, drawer, settings, help, web pages, store links, master reset,
 * consent update, close), used through the real keys, drawer menu and dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    /** Job 1: the calculator face shows in content_frame, consent starts, keys evaluate. */
    @Test
    public void launchShowsCalculatorFace() {
        MainActivity a = Screen.start();
        View decor = a.getWindow().getDecorView();
        FrameLayout frame = a.findViewById(R.id.content_frame);
        // A MainWindow as the first child of content_frame shows the calculator face was put into
        // the content area.
        assertTrue(frame.getChildAt(0) instanceof MainWindow);
        assertNotNull(Screen.find(decor, LCDDisplayView.class));
        assertNotNull(Screen.find(decor, ControllerButton.class));
        assertNotNull(Keys.find(decor, "sci_small_11"));
        // The latest alert dialog right after launch must be the consent prompt, told apart by its
        // title and required to be showing.
        AlertDialog consent = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(consent.isShowing());
        assertEquals("Ads consent (stand-in)", shadowOf(consent).getTitle().toString());
        // Screen.lcd joins header, expression and answer text, so the angle-unit indicator comes
        // first. Passing the lcd text as the message shows the whole drawn text when the check
        // fails.
        assertTrue(Screen.lcd(a), Screen.lcd(a).startsWith("DEG"));

        // These three keys must leave an expression that fails to evaluate, giving Syntax Error.
        // The next sequence starts with sci_large_15, which clears it (job 9 shows it empties the
        // expression), so the expression then reads exactly 1+2.
        Screen.press(a, "sci_large_31", "sci_large_34", "sci_large_45");
        assertEquals("Syntax Error", Screen.answer(a));
        Screen.press(a, "sci_large_15", "sci_large_31", "sci_large_34", "sci_large_32", "sci_large_45");
        assertEquals("1+2", Screen.expression(a));
        assertEquals("3", Screen.answer(a));
    }

    /** Job 2: SHIFT + DEL (OPT) opens the drawer; a drawer item reaches onOptionsItemSelected. */
    @Test
    public void optKeyOpensDrawerAndItemsAct() {
        MainActivity a = Screen.start();
        DrawerLayout drawer = a.findViewById(R.id.main_layout);
        // Unshifted, sci_large_14 after two keys leaves the expression 1: it deletes one character
        // and does not open the drawer.
        Screen.press(a, "sci_large_31", "sci_large_32", "sci_large_14");
        // The drawer's open or closed state only settles after its animation runs over clock ticks
        // and draws, so it is checked after drawFrames.
        drawFrames(a);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals("1", Screen.expression(a));

        // With sci_small_11 first, the same key opens the drawer at the start edge. DrawerLayout
        // and the activity's own isNavDrawerOpened must both agree.
        Screen.press(a, "sci_small_11", "sci_large_14");
        drawFrames(a);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        assertTrue(a.isNavDrawerOpened());

        // Choosing an item must both close the drawer and start HelpActivity, which Robolectric
        // records as the next started activity rather than launching it.
        menu(a, R.id.action_help);
        drawFrames(a);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertEquals(HelpActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** Job 3: changed preferences reach SettingService and the engines. */
    @Test
    public void settingsChangesReachTheEngines() {
        MainActivity a = Screen.start();
        menu(a, R.id.action_settings);
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is not launched, so the settings screen is built from it by hand.
        // Its preference list is then driven while activity a stays alive to receive the changes.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // the title shows in the screen's action bar
        assertEquals("Calculator Settings", settings.getActionBar().getTitle());
        ListView list = Screen.find(settings.getFragmentManager().findFragmentById(android.R.id.content).getView(), ListView.class);

        clickPreference(list, "angle_unit");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Cancelling the angle-unit dialog must leave the unit unchanged; DEGREES is the value
        // Screen.start set.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(AngleUnit.DEGREES, SettingService.getAngleUnit());

        clickPreference(list, "angle_unit");
        // Rows are chosen by position (index 1), so reordering preference entries changes what is
        // picked. The results below require these picks to mean radians and a fixed-digit answer
        // format.
        pickRow(ShadowAlertDialog.getLatestAlertDialog(), 1);
        clickPreference(list, "NUM_A_F");
        pickRow(ShadowAlertDialog.getLatestAlertDialog(), 1);
        clickPreference(list, "ANS_F_FIX_D");
        AlertDialog digits = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) Screen.find(digits.getWindow().getDecorView(), EditText.class)).setText("2");
        digits.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // cos(π) in radians, and 1÷3 with two fixed digits
        Screen.press(a, "sci_small_45", "sci_small_11", "sci_large_42", "sci_large_45");
        // RAD in the header shows the change reached the LCD, not only SettingService.
        assertTrue(Screen.lcd(a), Screen.lcd(a).startsWith("RAD"));
        assertEquals("-1.00", Screen.answer(a));
        Screen.press(a, "sci_large_31", "sci_large_25", "sci_large_33", "sci_large_45");
        assertEquals("0.33", Screen.answer(a));
    }

    /** Job 4: Help opens HelpActivity with the help page. */
    @Test
    public void helpShowsHelpPage() throws Exception {
        MainActivity a = Screen.start();
        menu(a, R.id.action_help);
        Intent intent = shadowOf(a).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        WebView web = Screen.find(help.getWindow().getDecorView(), WebView.class);
        // The shadow WebView renders nothing and only records the last URL. Opening the asset
        // afterwards checks the page file exists in the app assets.
        assertEquals("file:///android_asset/html/help/realmax_help.html", shadowOf(web).getLastLoadedUrl());
        help.getAssets().open("html/help/realmax_help.html").close();
    }

    /** Job 5: About, Privacy policy and Terms open FullScreenWebActivity on their pages. */
    @Test
    public void aboutPrivacyAndTermsShowTheirPages() throws Exception {
        MainActivity a = Screen.start();
        int[] items = {R.id.action_about, R.id.action_privacy_policy, R.id.action_terms_and_conditions};
        String[] pages = {"html/about/about.html", "html/privacy_policy.html", "html/terms_and_conditions.html"};
        for (int i = 0; i < items.length; i++) {
            menu(a, items[i]);
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(FullScreenWebActivity.class.getName(), intent.getComponent().getClassName());
            // Each item must start exactly one activity; a second recorded intent would mean a
            // duplicate launch.
            assertNull(shadowOf(a).getNextStartedActivity());
            FullScreenWebActivity page = Robolectric.buildActivity(FullScreenWebActivity.class, intent).setup().get();
            WebView web = Screen.find(page.getWindow().getDecorView(), WebView.class);
            assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
            page.getAssets().open(pages[i]).close();
        }
    }

    /** Job 6: store links open the market, or the web page when no market app is there. */
    @Test
    public void storeLinksFallBackToTheWeb() {
        MainActivity a = Screen.start();
        // With checkActivities(true), starting an intent that no activity resolves fails. So the
        // resolve infos registered below decide which link target can open.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.realmax.calc"));
        // Only the web URL resolves at first, so the first item must fall back to the web page.
        // The market URL is registered afterwards, so the upgrade item can open it.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(web, browser("browser"));

        menu(a, R.id.action_like_in_facebook);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.realmax.calc", started.getDataString());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.realmax.calcpro"));
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(market, browser("market"));
        menu(a, R.id.action_upgrade);
        assertEquals("market://details?id=com.realmax.calcpro", shadowOf(a).getNextStartedActivity().getDataString());
    }

    /** Job 7: master reset resets settings, every engine and reloads the window. */
    @Test
    public void masterResetResetsSettingsAndEngines() {
        MainActivity a = Screen.start();
        // Builds non-default state in several engines first: Complex mode with the x ∠ θ choice,
        // the radian unit and a typed expression, then Base mode with its own expression, so the
        // reset has something to undo in each.
        Modes.choose(a, "Complex");
        Screen.press(a, "sci_small_11", "sci_small_55");
        Screen.choose(a, "x ∠ θ");
        Screen.press(a, "sci_small_13");
        pickListItem(a, "Radian");
        Screen.press(a, "sci_large_11", "sci_small_11", "sci_small_51", "sci_small_41");
        Screen.press(a, "sci_large_31", "sci_large_34", "sci_large_32");
        assertTrue(Screen.lcd(a).startsWith("RAD"));
        Screen.press(a, "sci_small_21");
        pickListItem(a, "Base");
        Screen.press(a, "base_small_11", "base_small_36", "base_large_31", "base_large_34", "base_small_41");
        assertEquals("1+A", Screen.expression(a));

        // The reset reloads the window, so keys are looked up afresh; finding sci_large_45 shows
        // the scientific face is back.
        menu(a, R.id.action_master_reset);
        assertNotNull(Keys.find(a.getWindow().getDecorView(), "sci_large_45"));
        assertTrue(Screen.lcd(a), Screen.lcd(a).startsWith("DEG"));
        assertEquals("", Screen.expression(a));
        Screen.press(a, "sci_small_12", "sci_small_41", "sci_large_45");
        assertEquals("0", Screen.answer(a));

        // Base mode must come back cleared as well: empty expression, DEC in the header and a
        // result of 12.
        Screen.press(a, "sci_small_21");
        pickListItem(a, "Base");
        assertEquals("", Screen.expression(a));
        Screen.press(a, "base_large_31", "base_large_32", "base_large_45");
        assertTrue(Screen.lcd(a), Screen.lcd(a).contains("DEC"));
        assertEquals("12", Screen.answer(a));
        // The result shows in the a + b i form again, not the x ∠ θ form chosen before the reset.
        Modes.choose(a, "Complex");
        Screen.press(a, "sci_large_31", "sci_large_34", "sci_small_23", "sci_large_45");
        assertEquals("1 + 1 i", Screen.answer(a));
    }

    /** Job 8: the consent form from the drawer stores the choice; ad-free opens the store and closes. */
    @Test
    public void updateConsentChoicesTakeEffect() {
        MainActivity a = Screen.start();
        // Accepting the launch prompt with the positive button makes the update-consent drawer
        // item visible.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        NavigationView nav = a.findViewById(R.id.nav_view);
        assertTrue(nav.getMenu().findItem(R.id.action_update_consent).isVisible());

        menu(a, R.id.action_update_consent);
        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(form.isShowing());
        // The negative button stores the non-personalised choice, checked on the next start, and
        // must not close the app.
        form.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(a.isFinishing());

        // next start: the stored choice loads non-personalised ads without asking again
        MainActivity b = Screen.start();
        // assertSame shows the second start raised no new alert dialog, so consent was not asked
        // again.
        assertSame(form, ShadowAlertDialog.getLatestAlertDialog());
        Screen.press(b, "sci_large_31", "sci_large_34", "sci_large_32", "sci_large_45");
        // waitForAd blocks for real time because the ad delay runs on a real timer, not on the
        // looper clock.
        Intent wait = waitForAd(b);
        WaitActivity waitActivity = Robolectric.buildActivity(WaitActivity.class, wait).setup().get();
        // Two seconds of looper time let WaitActivity show the ad and finish itself.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Non-personalised"));
        assertTrue(waitActivity.isFinishing());

        menu(b, R.id.action_update_consent);
        // The neutral button opens the pro edition's market page and finishes the activity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.example.proedition", shadowOf(b).getNextStartedActivity().getDataString());
        assertTrue(b.isFinishing());
    }

    /** Job 9: OFF (SHIFT + AC) and Back close the app. */
    @Test
    public void offAndBackClose() {
        MainActivity a = Screen.start();
        // Without sci_small_11 first, sci_large_15 only clears the expression; with it, the same
        // key finishes the activity.
        Screen.press(a, "sci_large_31", "sci_large_15");
        assertFalse(a.isFinishing());
        assertEquals("", Screen.expression(a));
        Screen.press(a, "sci_small_11", "sci_large_15");
        assertTrue(a.isFinishing());

        MainActivity b = Screen.start();
        b.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(b.isFinishing());
    }

    /**
     * Fires a drawer item through the NavigationView's menu, as a tap would. It then drains the
     * main looper, so posted work such as closing the drawer or starting an activity has run
     * before the caller checks.
     */
    static void menu(MainActivity a, int id) {
        NavigationView nav = a.findViewById(R.id.nav_view);
        nav.getMenu().performIdentifierAction(id, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Advances the clock frame by frame and draws the window, as the screen would (drawer animation). */
    static void drawFrames(MainActivity a) {
        // The decor must already be laid out, since Bitmap.createBitmap rejects a zero width or
        // height (Screen.draw clamps these to 1; this helper does not).
        View decor = a.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // 30 steps of 20 ms advance 600 ms of clock time. Each draw lets views that animate while
        // drawing take their next frame.
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            decor.draw(new Canvas(bitmap));
        }
    }

    /** Waits the ad delay after `=` (a real timer) and returns the WaitActivity intent. */
    static Intent waitForAd(MainActivity a) {
        // 3300 ms must be longer than the delay the app waits after = before starting
        // WaitActivity. An interruption is rethrown unchecked, so callers need no throws clause.
        try {
            Thread.sleep(3300);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertNotNull("no WaitActivity started", intent);
        assertEquals(WaitActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Clicks the row of the preference with the given key in the settings list. */
    static void clickPreference(ListView list, String key) {
        // Only Preference rows whose key matches are clicked. performItemClick with a fresh row
        // view makes the same list call a tap does. If no key matches, it fails naming the key.
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Preference && key.equals(((Preference) item).getKey())) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        throw new AssertionError("no preference " + key);
    }

    /**
     * row is a zero-based position. The click goes through the list as a tap would, and idling
     * lets the dialog's listener store the choice before the caller checks.
     */
    static void pickRow(AlertDialog dialog, int row) {
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row));
        ShadowLooper.idleMainLooper();
    }

    /** Touches the row of the shown list dialog (mode, DRG, ...) that shows the given name. */
    static void pickListItem(MainActivity a, String name) {
        // Makes sure the dialog on screen is the app's ListDialog, so Screen.choose matches rows
        // by their drawn text there and not in some other dialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ListDialog);
        Screen.choose(a, name);
    }

    /**
     * A ResolveInfo with a made-up package and activity name, enough for the package manager
     * shadow to treat the registered intent as resolvable.
     */
    private static ResolveInfo browser(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example." + name;
        info.activityInfo.name = "com.example." + name + ".Main";
        return info;
    }
}
