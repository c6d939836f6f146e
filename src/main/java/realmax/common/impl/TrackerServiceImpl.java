/*
 * Sends analytics events through one Google Analytics Tracker, which the constructor creates.
 * sendSymbolAction builds its event from a Symbol through sendAction.
 */
package realmax.common.impl;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import realmax.common.TrackerService;
import realmax.math.service.Symbol;

/**
 * Sends each action as an event hit through the application tracker made from APP_ID.
 */
public class TrackerServiceImpl implements TrackerService {
    private String APP_ID = "UA-XXXXXXXX-X";
    private Tracker appTracker;

    public TrackerServiceImpl(Context context) {
        // The tracker is made once per instance, and every later event goes through it.
        appTracker = GoogleAnalytics.getInstance(context).newTracker(APP_ID);
    }
    @Override
    public Tracker getApplicationTracker() {
        return appTracker;
    }


    @Override
    public void sendAction(String category, String name) {
        appTracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(name).build());
    }

    @Override
    public void sendSymbolAction(Symbol symbol, String name) {
        // The arguments swap roles: name becomes the category and the symbol's name becomes the
        // action. A symbol named "sin" sent with "Press" gives category "Press" and action "sin".
        sendAction(name, symbol.getName());
    }
}
