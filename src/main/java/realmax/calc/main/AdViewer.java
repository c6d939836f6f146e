/*
 * Loads and shows AdMob interstitial ads while limiting how often they appear. init uses the
 * stored time of the last shown ad and today's count to decide whether to load one. showDelayedAd
 * then waits three seconds and, unless updateUserAction cancels the timer first, asks the running
 * RealMaxCalc to show a wait activity whose DelayedAdRunner calls showAd. Showing an ad clears the
 * loaded ad and saves the new time and count through SettingService, and the next init reads these
 * values.
 */
package realmax.calc.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Calendar;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import realmax.ServiceFactory;
import realmax.calc.settings.SettingService;

/**
 * Loads an interstitial only on a new day, or when fewer than MAX_ADS_PER_DAY were shown today and
 * over three hours have passed.
 */
public class AdViewer implements AdViewerService {
    private static final String LAST_AD_SHOWN_TIME = "lastAdShownTime";
    private static final int MAX_ADS_PER_DAY = 3;
    private static final String TODAY_AD_SHOWN_COUNT = "todayAdShownCount";
    private InterstitialAd admobInterstitial;
    private Activity context;
    private ADVERTISER selectedAdvertiser;
    private Timer timer;
    private int todayAdShownCount = 0;
    private Random random = new Random(System.currentTimeMillis());
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Makes init run its check once per instance; later calls return at once, even if no ad was
     * loaded.
     */
    private boolean init = false;

    public void init(Activity context, boolean personalized) {
        if (this.init) return;
        this.context = context;
        this.selectAdvertiser();
        // A missing stored time reads as 0, the epoch, whose day differs from today, so a first
        // run loads an ad.
        long lastTime = SettingService.readObject(LAST_AD_SHOWN_TIME, long.class, 0L);
        todayAdShownCount = SettingService.readObject(TODAY_AD_SHOWN_COUNT, int.class, 0);
        Calendar lastCal = Calendar.getInstance();
        lastCal.setTimeInMillis(lastTime);
        Calendar cal = Calendar.getInstance();
        // The count is reset only in memory on a new day; the zero is saved when the next ad is
        // shown.
        if (!this.isDayEquals(cal, lastCal))
            todayAdShownCount = 0;
        long timeNow = System.currentTimeMillis();
        if (!this.isDayEquals(cal, lastCal))
            this.loadAd(personalized);
        else {
            if (todayAdShownCount < MAX_ADS_PER_DAY) {
                long timeDiff = timeNow - lastTime;
                // 3 * 60 * 60 * 1000 = 10,800,000 ms. E.g. with 2 ads shown today and the last one
                // 4 hours ago an ad loads, while with 3 shown none loads until the next day.
                if (timeDiff > 3 * 60 * 60 * 1000L) { // at least 3 hours since the last ad
                    this.loadAd(personalized);
                }
            }
        }
        this.init = true;
    }

    private void selectAdvertiser() {
        selectedAdvertiser = ADVERTISER.ADMOB;
    }

    public void loadAd(boolean personalized) {
        switch (selectedAdvertiser) {
            case ADMOB:
                this.loadAdMobAd(personalized);
                break;
            case ADD_BUDDIZ:
                this.loadStartApAd();
                break;
        }
    }

    private void loadAdMobAd(boolean personalized) {
        AdRequest.Builder builder = new AdRequest.Builder();
        // npa=1 is the AdMob network extra that requests non-personalized ads.
        if(!personalized){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder = builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }
        AdRequest adRequest = builder.build();
        // Loading is asynchronous: until onAdLoaded runs, admobInterstitial stays null and showAd
        // shows nothing.
        InterstitialAd.load(this.context, "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                AdViewer.this.admobInterstitial = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // After a failed load there is no ad, so showDelayedAd schedules nothing and
                // showAdMobAd does nothing.
                AdViewer.this.admobInterstitial = null;
            }
        });
    }

    private void loadStartApAd() {
    }

    public boolean showAd(RealmaxAdCloseListener listener) {
        switch (selectedAdvertiser) {
            case ADMOB:
                return this.showAdMobAd();
            case ADD_BUDDIZ:
                return this.showStartApAd(listener);
        }
        return false;
    }

    public void showDelayedAd() {
        // Cancelling any pending timer first makes repeated calls restart the three-second wait
        // instead of stacking several ads.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        // Without a loaded ad no timer is started.
        if(!this.isAdLoaded()) return;
        this.timer = new Timer();
        this.timer.schedule(new TimerTask() {
            public void run() {
                // Timer runs its task on its own background thread, so the work is posted to the
                // main looper, where an activity can be started.
                AdViewer.this.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Shows nothing unless SettingService.isRunning() is true at the moment
                        // the delay ends.
                        if(SettingService.isRunning()){
                            RealMaxCalc calc = ServiceFactory.getService(RealMaxCalc.class);
                            calc.showWaitActivity(new DelayedAdRunner());
                        }
                    }
                });
            }
        }, 3000L);
    }

    public void updateUserAction() {
        // Any user action within the three seconds cancels the scheduled ad; the next
        // showDelayedAd call starts a new wait.
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = null;
    }

    private boolean isAdLoaded() {
        return this.admobInterstitial != null;
    }

    private boolean showStartApAd(RealmaxAdCloseListener listener) {
        return false;
    }

    private boolean showAdMobAd() {
        if (this.admobInterstitial != null) {
            this.admobInterstitial.show(this.context);
            // Clearing the reference keeps one loaded ad from being shown twice; another must be
            // loaded through loadAd.
            this.admobInterstitial = null;
            // Saves the time and count so that the next init applies the daily limit and the
            // three-hour gap.
            SettingService.saveObject(LAST_AD_SHOWN_TIME, System.currentTimeMillis());
            todayAdShownCount++;
            SettingService.saveObject(TODAY_AD_SHOWN_COUNT, todayAdShownCount);
        }
        return false;
    }

    private boolean isDayEquals(Calendar now, Calendar last) {
        // Compares calendar year and day of year, so 23:59 and 00:01 of the next day count as
        // different days although only two minutes apart.
        return now.get(Calendar.YEAR) == last.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == last.get(Calendar.DAY_OF_YEAR);
    }

    private enum ADVERTISER {ADMOB, ADD_BUDDIZ}
}
