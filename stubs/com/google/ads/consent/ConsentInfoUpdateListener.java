// Stand-in for Google's Consent SDK (ConsentInfoUpdateListener): the real SDK can't be had here and
// there is no consent server. ConsentInformation.requestConsentInfoUpdate reports through it.
package com.google.ads.consent;

public interface ConsentInfoUpdateListener {

    void onConsentInfoUpdated(ConsentStatus consentStatus);

    void onFailedToUpdateConsentInfo(String errorDescription);
}
