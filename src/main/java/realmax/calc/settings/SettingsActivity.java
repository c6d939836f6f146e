/*
 * Hosts the calculator's preference screen and keeps SettingService in step with it. onCreate
 * swaps the activity content for a fragment built from the general preference XML and registers
 * the activity as a listener on the default preferences; each changed key is then reloaded into
 * SettingService, and the calculator engine is told to reload its settings. The listener is
 * removed in onDestroy, and rtlPatch runs on creation and on each configuration change, so
 * right-to-left device locales keep English resources.
 */
package realmax.calc.settings;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import com.realmax.calc.R;

import realmax.ServiceFactory;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTitle("Calculator Settings");
        super.onCreate(savedInstanceState);
        getFragmentManager().beginTransaction().replace(android.R.id.content,
                new CalcluatorPreferenceFragment()).commit();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);

        // Reload settings whenever a key changes
        preferences.registerOnSharedPreferenceChangeListener(this);
        SettingService.rtlPatch(getApplicationContext());
    }

    @Override
    protected void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        SettingService.reloadSetting(key, sharedPreferences);
        // Runs after the single key is reloaded, so the engine sees the updated value.
        ServiceFactory.getCalculatorEngineProvider().reloadSettings();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SettingService.rtlPatch(getApplicationContext());

    }

    public static class CalcluatorPreferenceFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.general_preference);
        }
    }
}
