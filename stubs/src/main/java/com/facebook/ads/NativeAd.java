/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here.
 * Only the members the app calls; a load answers at once with a plain ad built from the placement id
 * (no network, no pictures, nothing tracked).
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private final String placementId;
    private final String title;
    private AdListener listener;

    public NativeAd(Context context, String placementId) {
        this(placementId, "Ad " + placementId);
    }

    NativeAd(String placementId, String title) {
        this.placementId = placementId;
        this.title = title;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdSubtitle() {
        return "Sponsored";
    }

    public String getAdBody() {
        return title;
    }

    public String getAdCallToAction() {
        return "Install";
    }

    /** No rating is given. */
    public Object getAdStarRating() {
        return null;
    }

    /** Pictures are not served: the image has an empty url. */
    public Image getAdIcon() {
        return new Image("");
    }

    public Image getAdCoverImage() {
        return new Image("");
    }

    public void registerViewForInteraction(View view) {
    }

    public void destroy() {
        listener = null;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    /** Pictures are not served: the view is left as it is. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
    }

    public enum MediaCacheFlag {
        ALL
    }

    public static class Image {
        private final String url;

        Image(String url) {
            this.url = url;
        }

        public String getUrl() {
            return url;
        }
    }
}
