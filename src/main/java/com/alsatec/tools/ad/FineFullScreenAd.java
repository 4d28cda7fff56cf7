/*
 * Wraps an ad object and shows it full screen; show() does nothing when the wrapped entity is null
 * and acts only when it is an AdMob interstitial that has finished loading.
 */
package com.alsatec.tools.ad;

public class FineFullScreenAd<T> extends FineAdEntity {
    public FineFullScreenAd(Object entity) {
        super(entity);
    }

    @Override
    public void show() {
        if (oriEntity == null)
            return;
        if (oriEntity instanceof com.google.android.gms.ads.InterstitialAd) {
            showAdmob();
        }
    }

    private void showFacebook() {

    }

    private void showAdmob() {
        com.google.android.gms.ads.InterstitialAd ad = (com.google.android.gms.ads.InterstitialAd) oriEntity;
        if (ad.isLoaded()) {
            ad.show();
        }
    }

    private void showInmobi() {

    }
}
