// Stand-in for Google's Consent SDK (DebugGeography): the real SDK can't be had here and there is
// no consent server. No debug geography is ever set, so the stand-in reports the disabled value.
package com.google.ads.consent;

public enum DebugGeography {
    DEBUG_GEOGRAPHY_DISABLED,
    DEBUG_GEOGRAPHY_EEA
}
