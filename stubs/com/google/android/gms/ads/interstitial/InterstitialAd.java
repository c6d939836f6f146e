// Stand-in for Google's Mobile Ads SDK (InterstitialAd): the real SDK can't be had here and there
// is no ad server. load hands the callback a stand-in ad, and show puts up a plain placeholder
// dialog the user can close. Like a real interstitial, each loaded ad shows only once.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    private static final String TAG = "InterstitialAdStub";
    private final String adUnitId;
    private final boolean nonPersonalized;
    private boolean shown = false;

    private InterstitialAd(String adUnitId, boolean nonPersonalized) {
        this.adUnitId = adUnitId;
        this.nonPersonalized = nonPersonalized;
    }

    /**
     * With no ad server to ask, the request always succeeds with a stand-in ad. An "npa" extra of
     * "1" for AdMob marks the ad non-personalised.
     */
    public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
        Bundle extras = adRequest.getNetworkExtrasBundle(AdMobAdapter.class);
        boolean nonPersonalized = extras != null && "1".equals(extras.getString("npa"));
        Log.i(TAG, "Loaded stand-in ad for " + adUnitId + (nonPersonalized ? " (non-personalised)" : " (personalised)"));
        loadCallback.onAdLoaded(new InterstitialAd(adUnitId, nonPersonalized));
    }

    /**
     * Puts up the placeholder over the given activity; a second call on the same ad shows nothing.
     */
    public void show(Activity activity) {
        if (this.shown) {
            Log.w(TAG, "Stand-in ad for " + this.adUnitId + " was already shown");
            return;
        }
        this.shown = true;
        new AlertDialog.Builder(activity)
                .setMessage("Ad (stand-in)\n" + (this.nonPersonalized ? "Non-personalised" : "Personalised"))
                .setPositiveButton("Close", null)
                .show();
    }
}
