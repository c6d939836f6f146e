/*
 * Vibrates the device for the given number of milliseconds, but only while the vibration setting
 * is on. init must supply a Context first, so that the system Vibrator is available.
 */
package realmax.common.impl;

import android.content.Context;
import android.os.Vibrator;

import realmax.calc.settings.SettingService;
import realmax.common.SensorService;

public class SensorServiceImpl implements SensorService {
    private Vibrator vibrator;

    @Override
    public void init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void vibrate(int miliseconds) {
        if (SettingService.isVibration()) {
            vibrator.vibrate(miliseconds);
        }
    }
}
