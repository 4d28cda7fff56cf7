/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here.
 * Only the members the app calls; a load answers at once with a plain ad built from the ad unit id
 * (no network, no pictures, nothing tracked).
 */
package com.google.android.gms.ads.formats;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class NativeContentAd extends NativeAd {
    private final String headline;

    public NativeContentAd(String headline) {
        this.headline = headline;
    }

    public CharSequence getHeadline() {
        return headline;
    }

    public CharSequence getBody() {
        return headline;
    }

    public NativeAd.Image getLogo() {
        return new NativeAd.Image(Uri.EMPTY);
    }

    public List<NativeAd.Image> getImages() {
        return new ArrayList<>();
    }

    public CharSequence getCallToAction() {
        return "Open";
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
