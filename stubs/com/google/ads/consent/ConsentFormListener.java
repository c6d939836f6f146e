// Stand-in for Google's Consent SDK (ConsentFormListener): the real SDK can't be had here and there
// is no consent server. The stand-in ConsentForm reports its steps through it.
package com.google.ads.consent;

public abstract class ConsentFormListener {

    public void onConsentFormLoaded() {
    }

    public void onConsentFormOpened() {
    }

    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
    }

    public void onConsentFormError(String errorDescription) {
    }
}
