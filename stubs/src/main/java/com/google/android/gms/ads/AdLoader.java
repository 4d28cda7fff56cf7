/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here.
 * Only the members the app calls; a load answers at once with a plain ad built from the ad unit id
 * (no network, no pictures, nothing tracked).
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

/** Answers with an app-install ad when one was asked for, else with a content ad. */
public class AdLoader {
    private final Builder builder;

    private AdLoader(Builder builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        String headline = "Ad " + builder.adUnitId;
        if (builder.appInstallListener != null) {
            builder.appInstallListener.onAppInstallAdLoaded(new NativeAppInstallAd(headline));
        } else if (builder.contentListener != null) {
            builder.contentListener.onContentAdLoaded(new NativeContentAd(headline));
        } else if (builder.adListener != null) {
            builder.adListener.onAdFailedToLoad(3);
        }
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            this.appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            this.contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
