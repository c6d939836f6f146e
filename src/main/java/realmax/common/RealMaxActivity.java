/*
 * Base Activity that calls SettingService.rtlPatch with the application context on creation and
 * again each time the activity is told of a configuration change. Subclasses therefore get the
 * patch reapplied without calling it themselves.
 */
package realmax.common;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

import realmax.calc.settings.SettingService;

public class RealMaxActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SettingService.rtlPatch(getApplicationContext());
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SettingService.rtlPatch(getApplicationContext());
    }

}
