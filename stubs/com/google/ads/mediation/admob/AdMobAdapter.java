// Stand-in for Google's AdMob mediation adapter: the real SDK can't be had here and there is no ad
// server. Callers use only its class literal as the key of the network extras of an AdRequest.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
