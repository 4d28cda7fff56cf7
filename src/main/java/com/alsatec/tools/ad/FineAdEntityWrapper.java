/*
 * Turns load, error and click callbacks from the Facebook Audience Network, Google AdMob and
 * InMobi SDKs into calls on one FineAdListner, covering native, banner and interstitial ads. All
 * callbacks share one FineAdEntity. The claim helpers tie that entity to the first native ad
 * object seen and reject callbacks from any other object, turning them into errors. Native
 * successes copy the SDK ad into the entity with readData before the listener is told, and
 * interstitials are shown the moment they load. Banner and InMobi interstitial callbacks pass the
 * entity on untouched, so without setFineAdEntity first the listener receives null there.
 */
package com.alsatec.tools.ad;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.InMobiNative;

import java.util.Map;

//支持facebook admob inmobi 三大平台的原生广告,banner广告,插屏广告等等
public class FineAdEntityWrapper extends AdListener implements com.facebook.ads.AdListener,
        InterstitialAdListener,
        NativeAppInstallAd.OnAppInstallAdLoadedListener, NativeContentAd.OnContentAdLoadedListener,
        InMobiBanner.BannerAdListener,
        InMobiInterstitial.InterstitialAdListener,
        InMobiNative.NativeAdListener {

    /**
     * Gets every result. It may be null: callbacks then only log, though a claimed Facebook load
     * still runs readData and shows an interstitial.
     */
    FineAdListner fineAdListner;//广告加载情况通知接口
    /**
     * Set through setFineAdEntity or created by the first claim call. Its oriEntity marks the SDK
     * ad object this wrapper belongs to.
     */
    FineAdEntity fineAdEntity;//广告数据填充类

    public FineAdEntityWrapper(FineAdListner fineAdListner) {
        this.fineAdListner = fineAdListner;
    }

    public void setFineAdEntity(FineAdEntity fineAdEntity) {
        this.fineAdEntity = fineAdEntity;
    }


    //filter same object facebook
    private boolean claimFacebookAdEntity(Ad oriEntity) {
        // Returns true when the ad belongs to this wrapper. Example: with no entity, ad A creates
        // one and returns true; a later callback for A returns true; one for ad B returns false
        // and leaves the entity unchanged.
        boolean write = true;
        if (fineAdEntity == null) {
            fineAdEntity = new FineAdEntity(oriEntity);
        } else {
            // An entity set without an SDK object, or cleared after an interstitial is dismissed,
            // takes the first ad that arrives.
            if (fineAdEntity.oriEntity == null) {
                fineAdEntity.oriEntity = oriEntity;
            }
            // This is an identity check, not equals, so only that exact SDK object counts as a
            // match.
            if (fineAdEntity.oriEntity != oriEntity) {
                write = false;
            }
        }
        return write;
    }

    //filter same object Inmobi
    private boolean claimInmobiAdEntity(InMobiNative oriEntity) {
        // Follows the same ownership rule as the Facebook version, for InMobi native objects.
        boolean write = true;
        if (fineAdEntity == null) {
            fineAdEntity = new FineAdEntity(oriEntity);
        } else {
            if (fineAdEntity.oriEntity == null) {
                fineAdEntity.oriEntity = oriEntity;
            }
            if (fineAdEntity.oriEntity != oriEntity) {
                write = false;
            }
        }
        return write;
    }

    //filter same object Admob
    private boolean claimAdMobAdEntity(NativeAd oriEntity) {
        // Follows the same ownership rule for AdMob native ads. App-install ads and content ads
        // both pass through here, so whichever arrives first owns the entity.
        boolean write = true;
        if (fineAdEntity == null) {
            fineAdEntity = new FineAdEntity(oriEntity);
        } else {
            if (fineAdEntity.oriEntity == null) {
                fineAdEntity.oriEntity = oriEntity;
            }
            if (fineAdEntity.oriEntity != oriEntity) {
                write = false;
            }
        }
        return write;
    }

    //------------------------------- facebook 广告加载回调接口 --------------------------
    @Override
    public void onAdClicked(Ad ad) {
        FineAdUtils.print("facebook onAdClicked ");
        // A click is passed on only when the ad is owned and a listener exists. Otherwise it is
        // reported through onError with code 0 and a message naming the cause.
        if (claimFacebookAdEntity(ad) && fineAdListner != null) {
            fineAdListner.onFineAdClick(fineAdEntity);
        } else {
            onError(ad, fineAdListner == null ? new AdError(0, "null listener") : new AdError(0, "another ad " + ad.getPlacementId()));
        }
    }

    @Override
    public void onError(Ad ad, AdError e) {
        FineAdError fineAdError = new FineAdError(e);
        FineAdUtils.print("facebook onError " + fineAdError);
        // The claim result is ignored. The call only makes sure an entity exists, creating or
        // adopting one, so the listener never gets a null entity here.
        claimFacebookAdEntity(ad);
        if (fineAdListner != null) fineAdListner.onFineAdLoadError(fineAdEntity, fineAdError);

    }

    @Override
    public void onAdLoaded(Ad ad) {
        FineAdUtils.print("facebook onAdLoaded ");
        if (claimFacebookAdEntity(ad)) {
            // The entity is filled from the SDK ad before it is logged, shown or handed to the
            // listener.
            this.fineAdEntity.readData(ad);
            FineAdUtils.print("after facebook onAdLoaded " + fineAdEntity);
            // A Facebook interstitial is shown right after loading, before the listener hears of
            // the success.
            if (fineAdEntity.oriEntity instanceof InterstitialAd) {
                FineAdUtils.print("show facebook fullscreen ads");
                ((InterstitialAd) fineAdEntity.oriEntity).show();
            }

            if (fineAdListner != null) {
                fineAdListner.onFineAdLoadSuccess(fineAdEntity);
            }
        } else {
            // A load from an ad object this wrapper does not own becomes an error carrying that
            // object's placement id.
            onError(ad, fineAdListner == null ? new AdError(0, "null listener") : new AdError(0, "another ad " + ad.getPlacementId()));
        }
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Destroying the interstitial and clearing oriEntity lets the next claim adopt a fresh ad
        // object.
        if (fineAdEntity.oriEntity instanceof InterstitialAd) {
            ((InterstitialAd) fineAdEntity.oriEntity).destroy();
            fineAdEntity.oriEntity = null;
        }
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }
    //------------------------------- end facebook 广告加载回调接口 --------------------------

    //------------------------ inmobi 加载广告的回调函数----------------------------

    @Override
    public void onAdDismissed(InMobiNative imn) {
        FineAdUtils.print("InMobiNative onAdDismissed ");
    }

    @Override
    public void onAdLoadSucceeded(InMobiNative imn) {
        FineAdUtils.print("InMobiNative onAdLoadSucceeded ");
        // As with Facebook, readData and the success call happen only for the owned native object.
        if (claimInmobiAdEntity(imn)) {
            this.fineAdEntity.readData(imn);
            FineAdUtils.print("after InMobiNative onAdLoadSucceeded " + fineAdEntity);
            if (fineAdListner != null) {
                fineAdListner.onFineAdLoadSuccess(fineAdEntity);
            }
        } else {
            // A rejected InMobi native load is reported as NO_FILL with a custom message and sent
            // through onAdLoadFailed, so one error path handles both cases.
            InMobiAdRequestStatus status = new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.NO_FILL);
            status.setCustomMessage(fineAdListner == null ? "null listener" : "another ad " + imn.getAdContent());
            onAdLoadFailed(imn, status);
        }
    }

    @Override
    public void onAdLoadFailed(InMobiNative imn, InMobiAdRequestStatus status) {
        FineAdError e = new FineAdError(status);
        FineAdUtils.print("InMobiNative onAdLoadFailed " + e);
        // This claim only makes sure an entity exists before the error is passed on.
        claimInmobiAdEntity(imn);
        if (fineAdListner != null) fineAdListner.onFineAdLoadError(fineAdEntity, e);
    }

    @Override
    public void onAdDisplayed(InMobiNative imn) {
        FineAdUtils.print("InMobiNative onAdDisplayed ");
    }

    @Override
    public void onUserLeftApplication(InMobiNative imn) {
        FineAdUtils.print("InMobiNative onUserLeftApplication ");
    }
    //------------------------------------- banner广告的回调------------------------

    @Override
    public void onAdDismissed(InMobiBanner banner) {
        FineAdUtils.print("InMobiBanner onAdDismissed ");
    }

    @Override
    public void onAdLoadSucceeded(InMobiBanner banner) {
        FineAdUtils.print("InMobiBanner onAdLoadSucceeded ");
        // Banner success skips claiming and readData, so the listener gets the entity exactly as
        // it was set.
        if (fineAdListner != null) {
            fineAdListner.onFineAdLoadSuccess(fineAdEntity);
        }
    }

    @Override
    public void onAdLoadFailed(InMobiBanner banner, InMobiAdRequestStatus status) {
        FineAdError e = new FineAdError(status);
        FineAdUtils.print("InMobiBanner onAdLoadFailed " + e);
        if (fineAdListner != null) fineAdListner.onFineAdLoadError(fineAdEntity, e);
    }

    @Override
    public void onAdDisplayed(InMobiBanner banner) {
        FineAdUtils.print("InMobiBanner onAdDisplayed ");
    }

    @Override
    public void onAdInteraction(InMobiBanner banner, Map<Object, Object> map) {
        FineAdUtils.print("InMobiBanner onAdInteraction ");
    }

    @Override
    public void onUserLeftApplication(InMobiBanner banner) {
        FineAdUtils.print("InMobiBanner onUserLeftApplication ");
    }

    @Override
    public void onAdRewardActionCompleted(InMobiBanner banner, Map<Object, Object> map) {
        FineAdUtils.print("InMobiBanner onAdRewardActionCompleted ");
    }
    //------------------------------------ END  banner 广告的回调------------------------
    //-------------------------- start inmobi interstitial --------------------
    // InMobiInterstitial  InterstitialAdListener

    @Override
    public void onAdDismissed(InMobiInterstitial interstitial) {
        FineAdUtils.print("InMobiInterstitial onAdDismissed ");
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial interstitial, Map<Object, Object> map) {
        FineAdUtils.print("InMobiInterstitial onAdRewardActionCompleted ");
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial interstitial) {
        FineAdUtils.print("InMobiInterstitial onAdDisplayed ");
    }

    @Override
    public void onAdInteraction(InMobiInterstitial interstitial, Map<Object, Object> map) {
        FineAdUtils.print("InMobiInterstitial onAdInteraction ");
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial interstitial) {
        FineAdUtils.print("InMobiInterstitial onAdLoadSucceeded ");
        // The InMobi interstitial is shown before the listener is told of the load.
        interstitial.show();
        if (fineAdListner != null) {
            fineAdListner.onFineAdLoadSuccess(fineAdEntity);
        }
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial interstitial, InMobiAdRequestStatus status) {
        FineAdError e = new FineAdError(status);
        FineAdUtils.print("InMobiInterstitial onAdLoadFailed " + e);
        if (fineAdListner != null) fineAdListner.onFineAdLoadError(fineAdEntity, e);
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial interstitial) {
        FineAdUtils.print("InMobiInterstitial onUserLeftApplication ");
    }

    //-----------------Admob---------------------------
    @Override
    public void onAppInstallAdLoaded(NativeAppInstallAd ad) {
        FineAdUtils.print("admob onAppInstallAdLoaded ");
        // Needs both ownership and a listener. With no listener, even an owned ad falls to the
        // error branch, which logs but notifies nobody.
        if (claimAdMobAdEntity(ad) && fineAdListner != null) {
            this.fineAdEntity.readData(ad);
            FineAdUtils.print("after admob onAppInstallAdLoaded " + this.fineAdEntity);
            fineAdListner.onFineAdLoadSuccess(fineAdEntity);
        } else {
            // The local code -1 marks a rejected app-install ad; content ads use -2. Both are
            // handled like SDK error codes.
            onAdFailedToLoad(-1);
        }
    }

    @Override
    public void onContentAdLoaded(NativeContentAd ad) {
        FineAdUtils.print("admob onContentAdLoaded ");
        if (claimAdMobAdEntity(ad) && fineAdListner != null) {
            this.fineAdEntity.readData(ad);
            FineAdUtils.print("after admob onContentAdLoaded " + this.fineAdEntity);
            fineAdListner.onFineAdLoadSuccess(fineAdEntity);
        } else {
            onAdFailedToLoad(-2);
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        // The int is boxed to an Integer, so the error's text reads "error -1" for a rejected
        // app-install ad.
        FineAdError e = new FineAdError(errorCode);
        FineAdUtils.print("admob onAdFailedToLoad " + e);
        if (fineAdListner != null) {
            fineAdListner.onFineAdLoadError(this.fineAdEntity, e);
        }
    }

    @Override
    public void onAdClosed() {
        FineAdUtils.print("admob onAdClosed ");
    }

    @Override
    public void onAdLeftApplication() {
        FineAdUtils.print("admob onAdLeftApplication ");
    }

    @Override
    public void onAdLoaded() {
        FineAdUtils.print("admob onAdLoaded ");
        // Acts only when the entity holds a Google InterstitialAd, which it shows before reporting
        // success. For any other oriEntity this callback only logs.
        if (this.fineAdEntity != null
                && this.fineAdEntity.oriEntity != null
                && this.fineAdEntity.oriEntity instanceof com.google.android.gms.ads.InterstitialAd) {
            ((com.google.android.gms.ads.InterstitialAd) this.fineAdEntity.oriEntity).show();
            if (fineAdListner != null) {
                fineAdListner.onFineAdLoadSuccess(this.fineAdEntity);
            }
        }
    }

    @Override
    public void onAdOpened() {
        FineAdUtils.print("admob onAdOpened ");
    }
}
