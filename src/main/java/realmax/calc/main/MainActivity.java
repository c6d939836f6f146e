/*
 * Hosts the calculator screen. onCreate loads the native library, registers shared services in
 * ServiceFactory, builds MainWindow into the content frame of a drawer layout, then sets up
 * consent, rate-me and the navigation drawer. Drawer items and action bar items both go through
 * onOptionsItemSelected, which starts activities or store pages and logs a tracker action.
 * Calculator state is saved through the engine provider on pause, back and close, and
 * SettingService's running flag follows the foreground state.
 */
package realmax.calc.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.material.navigation.NavigationView;
import com.realmax.calc.R;

import realmax.ServiceFactory;
import realmax.calc.settings.SettingService;
import realmax.calc.settings.SettingsActivity;
import realmax.common.ButtonActionProvider;
import realmax.common.CalculatorEngineProvider;
import realmax.common.RateMeService;
import realmax.common.SensorService;
import realmax.common.ThemeProvider;
import realmax.common.TrackerService;
import realmax.common.impl.ButtonActionProviderImpl;
import realmax.common.impl.CalculatorEngineProviderImpl;
import realmax.common.impl.RateMeServiceImpl;
import realmax.common.impl.SensorServiceImpl;
import realmax.common.impl.ThemeProviderImpl;
import realmax.common.impl.TrackerServiceImpl;
import realmax.core.MainWindow;
import realmax.core.base.BaseSettingService;
import realmax.core.base.BaseSettingServiceImpl;

public class MainActivity extends AppCompatActivity implements RealMaxCalc {

    private MainWindow mainWindow;

    private AdViewerService adViewer;

    private DrawerLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.loadLibrary("app");
        super.onCreate(savedInstanceState);
        SettingService.init();
        SettingService.rtlPatch(getApplicationContext());
        this.registerServices();
        this.mainWindow = new MainWindow(this);
        this.initNativeMathCore();
        this.mainWindow.initGui();
        // The engine provider gets the window only after initGui has built it.
        ServiceFactory.getCalculatorEngineProvider().setMainView(this.mainWindow);
        this.setContentView(R.layout.main_layout);
        final FrameLayout contentFrame = this.findViewById(R.id.content_frame);
        contentFrame.addView(this.mainWindow);
        this.adViewer = new AdViewer();
        ServiceFactory.registerService(AdViewerService.class, adViewer);
        // Registering the activity as RealMaxCalc lets code that holds only ServiceFactory call
        // back into this activity.
        ServiceFactory.registerService(RealMaxCalc.class, this);
        // Needs the inflated layout, because it reads the nav_view menu.
        this.initConsent();
        final RateMeService rateMeService = new RateMeServiceImpl();
        rateMeService.init(this);
        ServiceFactory.registerService(RateMeService.class, rateMeService);
        getPackageManager().getLaunchIntentForPackage(getPackageName()).getComponent().getClassName();
        if (SettingService.isScreenStayAwake()) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        rateMeService.markOpened();
        this.createNavigationDrawer();
    }

    /**
     * ConsentService was registered by class in registerServices. The update-consent menu item
     * stays visible only when isEuroCountry returns true.
     */
    private void initConsent() {
        ConsentService consentService = ServiceFactory.getService(ConsentService.class);
        consentService.init(this);
        findViewById(R.id.action_update_consent);
        NavigationView navigationView = findViewById(R.id.nav_view);
        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.action_update_consent).setVisible(
                ServiceFactory.getService(ConsentService.class).isEuroCountry()
        );
    }

    private void createNavigationDrawer() {
        //--Navigation drawer----------
        this.mainLayout = findViewById(R.id.main_layout);
        //Assign the id from the navigation_view to navigationView.
        final NavigationView navigationView = findViewById(R.id.nav_view);
        // Drawer taps close the drawer and reuse the menu handling in onOptionsItemSelected.
        // Returning false keeps NavigationView from marking the item as selected.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                mainLayout.closeDrawers();
                onOptionsItemSelected(item);
                return false;
            }
        });
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext so that secondary dex classes can load before
        // onCreate runs.
        MultiDex.install(this);
    }

    @Override
    protected void onPause() {
        // State is saved before super.onPause, while the activity is still fully set up. The
        // running flag is cleared afterwards.
        ServiceFactory.getCalculatorEngineProvider().save();
        super.onPause();
        SettingService.setRunning(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also set in onStart, so the flag is true on both entry paths.
        SettingService.setRunning(true);
        // Create a tracker and report the main view with the current theme.
        final Tracker tracker = GoogleAnalytics.getInstance(this).newTracker("UA-00000000-0");
        tracker.setScreenName("RealMaxFree MainView");
        tracker.send(new HitBuilders.AppViewBuilder()
                .setCustomDimension(1, SettingService.getThemeName())
                .build());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if(hasFocus) {
            // Redraws the window each time focus returns, for example after closing
            // SettingsActivity.
            this.mainWindow.refresh();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        SettingService.setRunning(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Used after a master reset. It reapplies the RTL patch, rereads all settings from the default
     * preferences, and then lets the window rebuild itself from the new values.
     */
    private void reload() {
        SettingService.rtlPatch(this.getApplicationContext());
        SettingService.reloadAllSettings(PreferenceManager.getDefaultSharedPreferences(this));
        this.mainWindow.reloadOnNewConfigurations();
    }

    /**
     * Some services are registered by class and others by instance. Settings are loaded from
     * preferences before the sensor, theme and engine services are set up. The theme provider gets
     * its context before reload. The engine provider is cast to its impl so init can run with this
     * activity.
     */
    private void registerServices() {
        ServiceFactory.registerService(BaseSettingService.class, BaseSettingServiceImpl.class);
        ServiceFactory.registerService(TrackerService.class, new TrackerServiceImpl(this));
        SettingService.reloadAllSettings(PreferenceManager.getDefaultSharedPreferences(this));
        ServiceFactory.registerService(SensorService.class, SensorServiceImpl.class);
        ServiceFactory.getService(SensorService.class).init(this);
        ServiceFactory.registerService(ThemeProvider.class, ThemeProviderImpl.class);
        ServiceFactory.getService(ThemeProvider.class).setContext(this);
        ServiceFactory.getThemeProvider().reload();
        ServiceFactory.registerService(ButtonActionProvider.class, ButtonActionProviderImpl.class);
        ServiceFactory.registerService(CalculatorEngineProvider.class, CalculatorEngineProviderImpl.class);
        ((CalculatorEngineProviderImpl)ServiceFactory.getCalculatorEngineProvider()).init(this);
        ServiceFactory.registerService(ConsentService.class, ConsentServiceImpl.class);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection, whether from a menu or the drawer, reports a user action to the ad
        // viewer first.
        this.adViewer.updateUserAction();
        // Handle item selection
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent intent = new Intent(this, SettingsActivity.class);
            this.startActivity(intent);
            ServiceFactory.getTrackerService().sendAction("Menu", "Settings");
        } else if (id == R.id.action_upgrade) {
            this.openGooglePlayWithCalcPro();
            ServiceFactory.getTrackerService().sendAction("Menu", "Upgrade");
        } else if (id == R.id.action_about) {
            this.openFullScreenWebView("file:///android_asset/html/about/about.html");
            ServiceFactory.getTrackerService().sendAction("Menu", "About");
        } else if (id == R.id.action_like_in_facebook) {
            this.openGooglePlayToRate();
            ServiceFactory.getTrackerService().sendAction("Menu", "Rate Me");
        } else if (id == R.id.action_help) {
            this.openHelp();
            ServiceFactory.getTrackerService().sendAction("Menu", "Help");
        } else if (id == R.id.action_master_reset) {
            this.masterResetSettings();
            ServiceFactory.getTrackerService().sendAction("Menu", "MasterReset");
            // Reload comes after the reset so the window picks up the reset settings.
            this.reload();
        } else if(id == R.id.action_update_consent) {
            ServiceFactory.getService(ConsentService.class).updateConsent(this);
            ServiceFactory.getTrackerService().sendAction("Menu", "Update Consent");
        }
        // The privacy and terms checks sit outside the else-if chain and are tested for every id.
        if(id==R.id.action_privacy_policy) {
            this.openFullScreenWebView("file:///android_asset/html/privacy_policy.html");
            ServiceFactory.getTrackerService().sendAction("Menu", "Privacy Policy");
        }
        if(id==R.id.action_terms_and_conditions) {
            this.openFullScreenWebView("file:///android_asset/html/terms_and_conditions.html");
            ServiceFactory.getTrackerService().sendAction("Menu", "Terms and conditions");
        }

        // Always delegates to the superclass, whether or not a branch above matched.
        return super.onOptionsItemSelected(item);
    }

    /**
     * The theme provider reloads before the engine's reloadTheme, so the engine applies the theme
     * that was just reset.
     */
    private void masterResetSettings() {
        SettingService.masterResetSettings();
        ServiceFactory.getCalculatorEngineProvider().masterReset();
        ServiceFactory.getThemeProvider().reload();
        ServiceFactory.getCalculatorEngineProvider().reloadTheme();
    }

    /**
     * Implemented in the "app" library loaded at the start of onCreate.
     */
    public native void initNativeMathCore();

    /**
     * The runnable travels as a Serializable extra under "finishRun", which is the key
     * WaitActivity reads.
     */
    @Override
    public void showWaitActivity(SerializableRunnable run) {
        Intent wait = new Intent(MainActivity.this, WaitActivity.class);
        wait.putExtra("finishRun", run);
        MainActivity.this.startActivity(wait);
    }

    @Override
    public boolean isNavDrawerOpened() {
        // isDrawerVisible is also true while the drawer is only partly slid out.
        return this.mainLayout.isDrawerVisible(findViewById(R.id.nav_view));
    }

    private void openHelp() {
        Intent intent = new Intent(this, HelpActivity.class);
        this.startActivity(intent);
    }

    /**
     * The store-app URI is tried first. If no activity can handle it, ActivityNotFoundException
     * falls back to the web page for the same listing.
     */
    private void openGooglePlayToRate() {
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.realmax.calc"));
            MainActivity.this.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.realmax.calc"));
            MainActivity.this.startActivity(browserIntent);
        }
    }

    /**
     * FullScreenWebActivity receives the page address in the "url" extra.
     */
    private void openFullScreenWebView(String url) {
        Intent browserIntent = new Intent(this, FullScreenWebActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        browserIntent.putExtras(bundle);
        MainActivity.this.startActivity(browserIntent);
    }

    private void openGooglePlayWithCalcPro() {
        // Same store-then-web fallback as openGooglePlayToRate, for the calcpro listing.
        try {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.realmax.calcpro"));
            MainActivity.this.startActivity(browserIntent);
        } catch (ActivityNotFoundException e) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.realmax.calcpro"));
            MainActivity.this.startActivity(browserIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        ServiceFactory.getCalculatorEngineProvider().save();
        if(!ServiceFactory.getService(RateMeService.class).showRateMeDialog(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface di) {
                MainActivity.super.onBackPressed();
            }
        })) {
            super.onBackPressed();
        }
    }

    @Override
    public void closeApplication() {
        // Saves engine state before finishing, the same as onPause and onBackPressed do.
        ServiceFactory.getCalculatorEngineProvider().save();
        this.finish();
    }

    @Override
    public void openOptionMenu() {
        // Opens the drawer from the start edge, which follows the layout direction.
        this.mainLayout.openDrawer(Gravity.START);
    }
}
