package com.alsatec.tools.ad;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alsatec.tools.ad.activity.AppWallActivity;
import com.alsatec.tools.ad.ui.FineBanner;
import com.alsatec.tools.ad.ui.FineCard;
import com.alsatec.tools.ad.ui.FineIcon;
import com.alsatec.tools.ad.ui.SplashAdLayout;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Description: central FineAd manager. Keeps the placement configs (FineAdInfo, mirrored from prefs
 * "fine_ad_configs") and the loaded ad entities, and loads each kind of ad through the SDK its
 * placement names. A placement is loaded only while FineAdUtils.shouldShowAd allows it.
 */
public class FineAdManager {
    private static final String SPLASH_AD_TAG = "fine_splash_ad";

    private static FineAdManager ins;
    private static FineAdImageLoadHelper imageLoadHelper;
    private static SplashAdListener splashAdListener;

    private Context context;
    private HashMap<String, FineAdInfo> fineAdInfoMap = new HashMap<>();
    private HashMap<String, FineAdEntity> fineAdEntityMap = new HashMap<>();

    private FineAdManager(Context context) {
        this.context = context;
    }

    /**
     * Prefs are read through the application context of the latest caller.
     */
    public static synchronized FineAdManager getIns(Context context) {
        if (ins == null) {
            ins = new FineAdManager(context.getApplicationContext());
        } else {
            ins.context = context.getApplicationContext();
        }
        return ins;
    }

    /**
     * Looks in the cache first, then in prefs "fine_ad_configs".
     *
     * @return the placement config, null when unknown
     */
    public FineAdInfo getFineAdInfo(String fineAdId) {
        FineAdInfo fineAdInfo = fineAdInfoMap.get(fineAdId);
        if (fineAdInfo == null) {
            SharedPreferences sp = context.getSharedPreferences(FineAdUtils.AD_SP_NAME, Context.MODE_PRIVATE);
            String json = sp.getString(fineAdId, null);
            if (json != null) {
                fineAdInfo = new Gson().fromJson(json, FineAdInfo.class);
                fineAdInfoMap.put(fineAdId, fineAdInfo);
            }
        }
        return fineAdInfo;
    }

    public void updateFineAdInfo(FineAdInfo fineAdInfo) {
        fineAdInfoMap.put(fineAdInfo.fineAdId, fineAdInfo);
    }

    public void clearAdData() {
        fineAdInfoMap.clear();
    }

    public HashMap<String, FineAdEntity> getFineAdEntityMap() {
        return fineAdEntityMap;
    }

    public void updateFineAdEntityMap(String fineAdId, FineAdEntity fineAdEntity) {
        fineAdEntityMap.put(fineAdId, fineAdEntity);
    }

    /**
     * Pre-loads the Facebook app-wall ads of the cached placements, so the wall opens with them.
     */
    public void preloadAds(Context context) {
        for (final FineAdInfo fineAdInfo : new ArrayList<>(fineAdInfoMap.values())) {
            if (fineAdInfo.sdkType != FineAdUtils.SDK_FACEBOOK || fineAdInfo.showType != FineAdUtils.SHOW_APP_WALL
                    || !FineAdUtils.shouldShowAd(context, fineAdInfo.fineAdId)) {
                continue;
            }
            final NativeAdsManager manager = new NativeAdsManager(context, fineAdInfo.placementId, 10);
            manager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    List<NativeAd> nativeAds = new ArrayList<>();
                    int count = manager.getUniqueNativeAdCount();
                    for (int i = 0; i < count; i++) {
                        nativeAds.add(manager.nextNativeAd());
                    }
                    updateFineAdEntityMap(fineAdInfo.fineAdId, new FineAdEntity(nativeAds));
                }

                @Override
                public void onAdError(AdError adError) {
                    FineAdUtils.print("preload app wall error " + adError.getErrorMessage());
                }
            });
            manager.disableAutoRefresh();
            manager.loadAds(NativeAd.MediaCacheFlag.ALL);
        }
    }

    /**
     * Loads one native ad of the placement; the result goes to the listener.
     *
     * @param fineAdInfo may be null, which is reported as a load error
     */
    public void loadNativeAd(Context context, FineAdInfo fineAdInfo, FineAdListner listener) {
        if (fineAdInfo == null || !FineAdUtils.shouldShowAd(context, fineAdInfo.fineAdId)) {
            listener.onFineAdLoadError(null, new FineAdError<>("no ad to show " + fineAdInfo));
            return;
        }
        FineAdEntityWrapper wrapper = new FineAdEntityWrapper(listener);
        switch (fineAdInfo.sdkType) {
            case FineAdUtils.SDK_FACEBOOK:
                NativeAd nativeAd = new NativeAd(context, fineAdInfo.placementId);
                nativeAd.setAdListener(wrapper);
                nativeAd.loadAd();
                break;
            case FineAdUtils.SDK_INMOBI:
                InMobiNative inMobiNative = new InMobiNative(context, Long.parseLong(fineAdInfo.placementId), wrapper);
                inMobiNative.load();
                break;
            case FineAdUtils.SDK_ADMOB:
                AdLoader adLoader = new AdLoader.Builder(context, fineAdInfo.placementId)
                        .forAppInstallAd(wrapper)
                        .forContentAd(wrapper)
                        .withAdListener(wrapper)
                        .build();
                adLoader.loadAd(new AdRequest.Builder().build());
                break;
            default:
                listener.onFineAdLoadError(null, new FineAdError<>("unknown sdk " + fineAdInfo));
                break;
        }
    }

    public void loadBannerAd(Context context, FineBanner fineBanner, FineAdInfo fineAdInfo) {
        if (!FineAdUtils.shouldShowAd(context, fineAdInfo.fineAdId)) {
            return;
        }
        View bannerView = buildBannerView(context, fineAdInfo, fineBanner, false);
        if (bannerView != null) {
            fineBanner.addBannerView(bannerView);
            loadBannerView(bannerView);
        }
    }

    public void loadCardAd(Context context, FineCard fineCard, FineAdInfo fineAdInfo) {
        if (!FineAdUtils.shouldShowAd(context, fineAdInfo.fineAdId)) {
            return;
        }
        View cardView = buildBannerView(context, fineAdInfo, fineCard, true);
        if (cardView != null) {
            fineCard.addCardAdView(cardView);
            loadBannerView(cardView);
        }
    }

    public void loadIconAd(Context context, FineIcon fineIcon, FineAdInfo fineAdInfo) {
        loadNativeAd(context, fineAdInfo, fineIcon);
    }

    /**
     * Builds the SDK banner view of the placement (a medium rectangle for a card); its results go to
     * the listener.
     */
    private View buildBannerView(Context context, FineAdInfo fineAdInfo, final FineAdListner listener, boolean card) {
        switch (fineAdInfo.sdkType) {
            case FineAdUtils.SDK_FACEBOOK:
                com.facebook.ads.AdView fbAdView = new com.facebook.ads.AdView(context, fineAdInfo.placementId,
                        card ? com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
                fbAdView.setAdListener(new FineAdEntityWrapper(listener));
                return fbAdView;
            case FineAdUtils.SDK_INMOBI:
                InMobiBanner inMobiBanner = new InMobiBanner(context, Long.parseLong(fineAdInfo.placementId));
                inMobiBanner.setListener(new FineAdEntityWrapper(listener));
                return inMobiBanner;
            case FineAdUtils.SDK_ADMOB:
                AdView adView = new AdView(context);
                adView.setAdSize(card ? AdSize.MEDIUM_RECTANGLE : AdSize.BANNER);
                adView.setAdUnitId(fineAdInfo.placementId);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        listener.onFineAdLoadSuccess(null);
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        listener.onFineAdLoadError(null, new FineAdError<>(errorCode));
                    }
                });
                return adView;
            default:
                return null;
        }
    }

    private void loadBannerView(View bannerView) {
        if (bannerView instanceof com.facebook.ads.AdView) {
            ((com.facebook.ads.AdView) bannerView).loadAd();
        } else if (bannerView instanceof InMobiBanner) {
            ((InMobiBanner) bannerView).load();
        } else if (bannerView instanceof AdView) {
            ((AdView) bannerView).loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Covers the activity with a SplashAdLayout showing the placement's native ad; the layout calls
     * exitSplashAd when its time is up. Nothing is shown when the placement may not show.
     */
    public void loadSplashAd(Activity activity, String fineAdId, FineAdListner listener) {
        if (getFineAdInfo(fineAdId) == null || !FineAdUtils.shouldShowAd(activity, fineAdId)) {
            return;
        }
        removeSplashAd(activity);
        SplashAdLayout splashAdLayout = new SplashAdLayout(activity);
        splashAdLayout.setTag(SPLASH_AD_TAG);
        splashAdLayout.setBackgroundColor(Color.WHITE);
        splashAdLayout.setClickable(true);
        splashAdLayout.setAdListener(listener);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        content.addView(splashAdLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        splashAdLayout.setFineAdId(fineAdId);
    }

    public void removeSplashAd(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        View splashAdLayout = content.findViewWithTag(SPLASH_AD_TAG);
        if (splashAdLayout != null) {
            content.removeView(splashAdLayout);
        }
    }

    /**
     * Opens the app wall (Facebook app wall or carousel) in AppWallActivity, or shows a full-screen
     * ad; a shown ad counts against the placement's daily frequency.
     */
    public void loadAppWallAd(final Activity activity, final FineAdInfo fineAdInfo, final FineAdListner listener) {
        if (fineAdInfo == null || !FineAdUtils.shouldShowAd(activity, fineAdInfo.fineAdId)) {
            listener.onFineAdLoadError(null, new FineAdError<>("no ad to show " + fineAdInfo));
            return;
        }
        FineAdListner countingListener = new FineAdListner() {
            @Override
            public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
                FineAdUtils.saveAdInfo(activity, fineAdInfo.fineAdId);
                listener.onFineAdLoadSuccess(fineAdEntity);
            }

            @Override
            public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError fineAdError) {
                listener.onFineAdLoadError(fineAdEntity, fineAdError);
            }

            @Override
            public void onFineAdClick(FineAdEntity fineAdEntity) {
                listener.onFineAdClick(fineAdEntity);
            }
        };
        if (fineAdInfo.showType == FineAdUtils.SHOW_FULL_SCREEN) {
            loadFullScreenAd(activity, fineAdInfo, countingListener);
        } else if (fineAdInfo.sdkType == FineAdUtils.SDK_FACEBOOK && (fineAdInfo.showType == FineAdUtils.SHOW_APP_WALL
                || fineAdInfo.showType == FineAdUtils.SHOW_CAROUSEL)) {
            AppWallActivity.startAdWall(activity, fineAdInfo.fineAdId);
            countingListener.onFineAdLoadSuccess(fineAdEntityMap.get(fineAdInfo.fineAdId));
        } else {
            listener.onFineAdLoadError(null, new FineAdError<>("not an app wall " + fineAdInfo));
        }
    }

    /**
     * Loads an interstitial; FineAdEntityWrapper shows it once loaded.
     */
    private void loadFullScreenAd(Activity activity, FineAdInfo fineAdInfo, FineAdListner listener) {
        FineAdEntityWrapper wrapper = new FineAdEntityWrapper(listener);
        switch (fineAdInfo.sdkType) {
            case FineAdUtils.SDK_FACEBOOK:
                com.facebook.ads.InterstitialAd fbInterstitialAd = new com.facebook.ads.InterstitialAd(activity, fineAdInfo.placementId);
                wrapper.setFineAdEntity(new FineFullScreenAd(fbInterstitialAd));
                fbInterstitialAd.setAdListener(wrapper);
                fbInterstitialAd.loadAd();
                break;
            case FineAdUtils.SDK_INMOBI:
                InMobiInterstitial inMobiInterstitial = new InMobiInterstitial(activity, Long.parseLong(fineAdInfo.placementId), wrapper);
                wrapper.setFineAdEntity(new FineFullScreenAd(inMobiInterstitial));
                inMobiInterstitial.load();
                break;
            case FineAdUtils.SDK_ADMOB:
                InterstitialAd interstitialAd = new InterstitialAd(activity);
                interstitialAd.setAdUnitId(fineAdInfo.placementId);
                wrapper.setFineAdEntity(new FineFullScreenAd(interstitialAd));
                interstitialAd.setAdListener(wrapper);
                interstitialAd.loadAd(new AdRequest.Builder().build());
                break;
            default:
                listener.onFineAdLoadError(null, new FineAdError<>("unknown sdk " + fineAdInfo));
                break;
        }
    }

    /**
     * Loads the picture at the url into the view through the helper set by the application.
     */
    public static void loadImage(ImageView imageView, String url) {
        imageLoadHelper.loadImage(imageView, url);
    }

    public static void setImageLoadHelper(FineAdImageLoadHelper helper) {
        imageLoadHelper = helper;
    }

    public static void setSplashAdListener(SplashAdListener listener) {
        splashAdListener = listener;
    }

    /**
     * Tells the host that the splash ad is over.
     */
    public static void exitSplashAd() {
        if (splashAdListener != null) {
            splashAdListener.exitSplashAd();
        }
    }
}
