// Stand-in for Google's Consent SDK (ConsentStatus): the real SDK can't be had here and there is no
// consent server. These are the choices the stand-in consent form can store.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
