// Stand-in for Google's Consent SDK (ConsentForm): the real SDK can't be had here and there is no
// consent server to fetch the form from. show puts up a plain dialog with one button per option the
// builder was given; the choice is stored and reported through the listener.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.net.URL;

public class ConsentForm {
    private final Context context;
    private final URL privacyUrl;
    private final ConsentFormListener listener;
    private final boolean personalizedAdsOption;
    private final boolean nonPersonalizedAdsOption;
    private final boolean adFreeOption;

    private ConsentForm(Builder builder) {
        this.context = builder.context;
        this.privacyUrl = builder.privacyUrl;
        this.listener = builder.listener;
        this.personalizedAdsOption = builder.personalizedAdsOption;
        this.nonPersonalizedAdsOption = builder.nonPersonalizedAdsOption;
        this.adFreeOption = builder.adFreeOption;
    }

    /**
     * Nothing to fetch, so the form is ready at once.
     */
    public void load() {
        this.listener.onConsentFormLoaded();
    }

    public void show() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this.context)
                .setTitle("Ads consent (stand-in)")
                .setMessage("Privacy policy: " + this.privacyUrl)
                .setCancelable(false);
        if (this.personalizedAdsOption) {
            dialog.setPositiveButton("Personalised ads", this.choice(ConsentStatus.PERSONALIZED, false));
        }
        if (this.nonPersonalizedAdsOption) {
            dialog.setNegativeButton("Non-personalised ads", this.choice(ConsentStatus.NON_PERSONALIZED, false));
        }
        if (this.adFreeOption) {
            // Choosing ad-free gives no consent, so the status goes back to UNKNOWN.
            dialog.setNeutralButton("Ad-free", this.choice(ConsentStatus.UNKNOWN, true));
        }
        dialog.show();
        this.listener.onConsentFormOpened();
    }

    private DialogInterface.OnClickListener choice(final ConsentStatus consentStatus, final boolean userPrefersAdFree) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                ConsentInformation.getInstance(ConsentForm.this.context).setConsentStatus(consentStatus);
                ConsentForm.this.listener.onConsentFormClosed(consentStatus, userPrefersAdFree);
            }
        };
    }

    public static class Builder {
        private final Context context;
        private final URL privacyUrl;
        private ConsentFormListener listener;
        private boolean personalizedAdsOption = false;
        private boolean nonPersonalizedAdsOption = false;
        private boolean adFreeOption = false;

        public Builder(Context context, URL privacyUrl) {
            this.context = context;
            this.privacyUrl = privacyUrl;
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            this.personalizedAdsOption = true;
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            this.nonPersonalizedAdsOption = true;
            return this;
        }

        public Builder withAdFreeOption() {
            this.adFreeOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
