/*
 * Contract for sending analytics events, either by symbol or by category, and for exposing the
 * Google Analytics Tracker.
 */
package realmax.common;

import com.google.android.gms.analytics.Tracker;

import realmax.math.service.Symbol;

public interface TrackerService {

    public void sendSymbolAction(Symbol symbol,String action);

    public void sendAction(String category,String action);

    Tracker getApplicationTracker();

}
