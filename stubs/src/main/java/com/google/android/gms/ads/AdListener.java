/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here.
 * Only the members the app calls; a load answers at once with a plain ad built from the ad unit id
 * (no network, no pictures, nothing tracked).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
