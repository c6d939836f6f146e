// Stand-in for Google Analytics (GoogleAnalytics): the real SDK can't be had here and there is no
// analytics server. It only hands out stand-in trackers, which log their hits.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private GoogleAnalytics() {
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics();
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
