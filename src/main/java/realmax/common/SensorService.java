/*
 * Contract for a Context-initialised service that triggers vibration for a given duration.
 */
package realmax.common;

import android.content.Context;

public interface SensorService {

    public void init(Context context);

    public void vibrate(int ms);
}
