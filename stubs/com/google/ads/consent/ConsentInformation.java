// Stand-in for Google's Consent SDK (ConsentInformation): the real SDK can't be had here and there
// is no consent or location server. The location is stored by a consent info update, which finds
// it unknown; the consent status is the one the user last chose in the stand-in ConsentForm. Both
// are kept in the default preferences.
package com.google.ads.consent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ConsentInformation {
    private static final String CONSENT_STATUS_KEY = "consentStub.consentStatus";
    private static final String IN_EEA_OR_UNKNOWN_KEY = "consentStub.inEeaOrUnknown";
    private final SharedPreferences preferences;

    private ConsentInformation(Context context) {
        this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static ConsentInformation getInstance(Context context) {
        return new ConsentInformation(context);
    }

    /**
     * The location stored by the last consent info update; false before any update.
     */
    public boolean isRequestLocationInEeaOrUnknown() {
        return this.preferences.getBoolean(IN_EEA_OR_UNKNOWN_KEY, false);
    }

    public DebugGeography getDebugGeography() {
        return DebugGeography.DEBUG_GEOGRAPHY_DISABLED;
    }

    /**
     * With no location service the location is unknown, which counts as the EEA. Reports the
     * stored status, UNKNOWN before the user has chosen.
     */
    public void requestConsentInfoUpdate(String[] publisherIds, ConsentInfoUpdateListener listener) {
        this.preferences.edit().putBoolean(IN_EEA_OR_UNKNOWN_KEY, true).apply();
        String status = this.preferences.getString(CONSENT_STATUS_KEY, ConsentStatus.UNKNOWN.name());
        listener.onConsentInfoUpdated(ConsentStatus.valueOf(status));
    }

    void setConsentStatus(ConsentStatus consentStatus) {
        this.preferences.edit().putString(CONSENT_STATUS_KEY, consentStatus.name()).apply();
    }
}
