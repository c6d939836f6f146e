/*
 * Asks the consent SDK for the user's status and starts ad loading through the registered
 * AdViewerService, with personalized or non-personalized requests. init requests a status update.
 * Outside the EEA, ads load non-personalized at once. Inside it, a stored choice is used, or, when
 * the status is unknown, a consent form is shown and ads load after it closes. updateConsent shows
 * the form again without loading ads, and choosing the ad-free option opens a store page and
 * closes the app.
 */
package realmax.calc.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;

import java.net.MalformedURLException;
import java.net.URL;

import realmax.ServiceFactory;

public class ConsentServiceImpl implements ConsentService {

    private ConsentForm form;
    /**
     * Stays false until a consent update succeeds, so isEuroCountry reports false before then and
     * after a failed update.
     */
    private boolean euroCountry=false;

    public void init(final Activity context) {
        final ConsentInformation consentInformation = ConsentInformation.getInstance(context);
        String[] publisherIds = {"YOUR_PUBLISHER_ID"};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // The location is known only once the update has run. An unknown location counts
                // as the EEA, as does the EEA debug geography.
                euroCountry = consentInformation.isRequestLocationInEeaOrUnknown() || consentInformation.getDebugGeography() == DebugGeography.DEBUG_GEOGRAPHY_EEA;
                // Outside the EEA no consent is needed, so the returned status is ignored.
                if(!euroCountry){
                    ConsentServiceImpl.this.loadAds(context, ConsentStatus.NON_PERSONALIZED);
                    return;
                }
                // A null status stops here and no ads load.
                if(consentStatus==null) return;
                if(consentStatus == ConsentStatus.UNKNOWN){
                    // true makes the form's close handler load ads with the status the user chose.
                    ConsentServiceImpl.this.getConsent(context, true);
                }else{
                    ConsentServiceImpl.this.loadAds(context, consentStatus);
                }
            }

            // On failure nothing happens, so init loads no ads.
            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {

            }
        });
    }

    @Override
    public void updateConsent(Activity activity) {
        // Passes false because init already started the ads, so closing this form does not call
        // loadAds.
        this.getConsent(activity, false);
    }

    private void getConsent(final Activity context, final boolean loadAdsAfterGettingConsent) {
        URL url = null;
        try {
            url = new URL("https://privacy.example/privacy-policy");
        } catch (MalformedURLException e) {
            e.printStackTrace();
            ServiceFactory.getTrackerService().sendAction("Exception", "Malformed URL for consent url ["+ e.getMessage() + "] ");
        }
        // The form offers personalized, non-personalized and ad-free choices; load is
        // asynchronous, and onConsentFormLoaded shows the form once it is ready.
        this.form = new ConsentForm.Builder(context, url)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        form.show();
                    }

                    @Override
                    public void onConsentFormOpened() {

                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // The market: link opens the store app; when no activity handles it, the
                        // web store page is opened instead.
                        if(userPrefersAdFree){
                            try {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.proedition")));
                            } catch (ActivityNotFoundException e) {
                                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.proedition")));
                            }finally {
                                // This runs in finally, so the app closes after either link is
                                // started, and also when the web fallback throws.
                                RealMaxCalc calc = ServiceFactory.getService(RealMaxCalc.class);
                                calc.closeApplication();
                            }
                        }else if(loadAdsAfterGettingConsent){
                            ConsentServiceImpl.this.loadAds(context, consentStatus);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {

                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withAdFreeOption()
                .build();
        this.form.load();
    }

    @Override
    public boolean isEuroCountry() {
        return this.euroCountry;
    }

    private void loadAds(Activity context, ConsentStatus consentStatus) {
        // Only the two definite statuses start the ad viewer; any other status, such as UNKNOWN,
        // loads nothing.
        if (consentStatus == ConsentStatus.PERSONALIZED) {
            AdViewerService adViewer = ServiceFactory.getService(AdViewerService.class);
            adViewer.init(context, true);
        } else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            AdViewerService adViewer = ServiceFactory.getService(AdViewerService.class);
            adViewer.init(context, false);
        }
    }
}
