/*
 * Preference screen that loads the general preference XML only when its "settings" argument is
 * "general"; any other value leaves the screen empty.
 */
package realmax.calc.settings;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.realmax.calc.R;

public class  SettingFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String prefName = this.getArguments().getString("settings");
        if("general".equals(prefName)){
            addPreferencesFromResource(R.xml.general_preference);
        }
    }
}
