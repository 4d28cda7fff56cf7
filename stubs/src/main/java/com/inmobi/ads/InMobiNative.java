/*
 * Stand-in for the InMobi SDK (com.inmobi.ads), which is not served here.
 * Only the members the app calls; a load answers at once with a plain ad built from the placement id
 * (no network, no pictures, nothing tracked).
 */
package com.inmobi.ads;

import android.content.Context;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class InMobiNative {
    private final long placementId;
    private final NativeAdListener listener;
    private String adContent;

    public InMobiNative(Context context, long placementId, NativeAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        try {
            JSONObject content = new JSONObject();
            content.put("title", "Ad " + placementId);
            content.put("description", "Ad " + placementId);
            content.put("icon", new JSONObject().put("url", ""));
            content.put("screenshots", new JSONObject().put("url", ""));
            content.put("cta", "Install");
            content.put("rating", "");
            adContent = content.toString();
        } catch (JSONException e) {
            listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL));
            return;
        }
        listener.onAdLoadSucceeded(this);
    }

    /** The ad as a JSON string: title, description, icon.url, screenshots.url, cta, rating. */
    public Object getAdContent() {
        return adContent;
    }

    public static void bind(View view, InMobiNative ad) {
    }

    public static void unbind(View view) {
    }

    public void resume() {
    }

    public void pause() {
    }

    public void reportAdClickAndOpenLandingPage(Map<String, String> params) {
    }

    public interface NativeAdListener {
        void onAdLoadSucceeded(InMobiNative ad);

        void onAdLoadFailed(InMobiNative ad, InMobiAdRequestStatus status);

        void onAdDismissed(InMobiNative ad);

        void onAdDisplayed(InMobiNative ad);

        void onUserLeftApplication(InMobiNative ad);
    }
}
