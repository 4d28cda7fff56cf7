/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here.
 * Only the members the app calls; a load answers at once with a plain ad built from the ad unit id
 * (no network, no pictures, nothing tracked).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Nothing is drawn; the listener hears that the ad was opened. */
    public void show() {
        if (loaded && listener != null) {
            listener.onAdOpened();
        }
    }
}
