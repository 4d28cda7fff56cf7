/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads), which is not served here.
 * Only the members the app calls; a load answers at once with a plain ad built from the ad unit id
 * (no network, no pictures, nothing tracked).
 */
package com.google.android.gms.ads.formats;

import android.net.Uri;

public abstract class NativeAd {

    /** Pictures are not served: the uri is empty. */
    public static class Image {
        private final Uri uri;

        Image(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
