// Stand-in for Google Analytics (Tracker): the real SDK can't be had here and there is no analytics
// server to send hits to, so send only logs each hit with its tracking id and screen name.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "AnalyticsStub";
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.i(TAG, "Hit for " + this.trackingId + ", screen " + this.screenName + ": " + hit);
    }
}
