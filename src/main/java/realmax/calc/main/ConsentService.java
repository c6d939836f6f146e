/*
 * Consent operations: the startup check, asking the user again, and the EEA status.
 */
package realmax.calc.main;

import android.app.Activity;

public interface ConsentService {
    void init(Activity activity);
    void updateConsent(Activity activity);
    boolean isEuroCountry();
}
