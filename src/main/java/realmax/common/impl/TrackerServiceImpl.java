package realmax.common.impl;

import android.content.Context;

import com.google.android.gms.analytics.Tracker;

import realmax.common.TrackerService;
import realmax.math.service.Symbol;

/**
 * Both send methods do nothing and the constructor ignores its context, so tracking calls have no
 * effect.
 */
public class TrackerServiceImpl implements TrackerService {
    private String APP_ID = "UA-XXXXXXXX-X";
    private Tracker appTracker;

    public TrackerServiceImpl(Context context) {
    }
    @Override
    public Tracker getApplicationTracker() {
        return appTracker;
    }


    @Override
    public void sendAction(String category, String name) {
    }

    @Override
    public void sendSymbolAction(Symbol symbol, String name) {
    }
}
