/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads), which is not served here.
 * Only the members the app calls; a load answers at once with a plain ad built from the placement id
 * (no network, no pictures, nothing tracked).
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Shows the manager's ads side by side, each as a plain card with its title. */
public class NativeAdScrollView extends LinearLayout {

    public NativeAdScrollView(Context context, NativeAdsManager manager, NativeAdView.Type type) {
        super(context);
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        int height = (int) (type.getHeight() * getResources().getDisplayMetrics().density);
        int count = manager.getUniqueNativeAdCount();
        for (int i = 0; i < count; i++) {
            NativeAd ad = manager.nextNativeAd();
            TextView card = new TextView(context);
            card.setText(ad.getAdTitle());
            card.setBackgroundColor(0xFFE0E0E0);
            LayoutParams lp = new LayoutParams(height * 3 / 4, height);
            lp.setMargins(8, 8, 8, 8);
            row.addView(card, lp);
        }
        scrollView.addView(row);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }
}
