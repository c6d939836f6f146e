// Stand-in for Google's Mobile Ads SDK (InterstitialAdLoadCallback): the real SDK can't be had
// here and there is no ad server. InterstitialAd.load reports its result through it.
package com.google.android.gms.ads.interstitial;

import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
