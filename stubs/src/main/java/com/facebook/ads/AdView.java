/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here.
 * Only the members the app calls; a load answers at once with a plain ad built from the placement id
 * (no network, no pictures, nothing tracked).
 */
package com.facebook.ads;

import android.content.Context;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Banner view: once loaded it shows a plain label naming the placement. */
public class AdView extends RelativeLayout implements Ad {
    private final String placementId;
    private final AdSize adSize;
    private AdListener listener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.placementId = placementId;
        this.adSize = adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        removeAllViews();
        TextView label = new TextView(getContext());
        label.setText("Ad " + placementId);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(0xFFE0E0E0);
        int height = (int) (adSize.getHeight() * getResources().getDisplayMetrics().density);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        if (listener != null) {
            listener.onAdLoaded(this);
        }
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }
}
