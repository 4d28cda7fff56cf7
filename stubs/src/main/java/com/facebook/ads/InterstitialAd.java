/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here.
 * Only the members the app calls; a load answers at once with a plain ad built from the placement id
 * (no network, no pictures, nothing tracked).
 */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private final String placementId;
    private InterstitialAdListener listener;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    /** Nothing is drawn; the listener hears that the ad was displayed. */
    public boolean show() {
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
        return true;
    }

    public void destroy() {
        listener = null;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
