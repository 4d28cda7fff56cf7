/*
 * Container that loads and holds one banner ad for an ad id taken from the fineAdId XML attribute
 * or from setFineAdId. initFineAdData looks up the id's FineAdInfo and, only when its show type is
 * SHOW_BANNER, asks FineAdManager to load a banner with this view as listener. addBannerView swaps
 * in a new banner view and destroys the previous one; resume, pasue and destory forward lifecycle
 * calls to the held ad view.
 */
package com.alsatec.tools.ad.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.alsatec.tools.ad.FineAdEntity;
import com.alsatec.tools.ad.FineAdError;
import com.alsatec.tools.ad.FineAdInfo;
import com.alsatec.tools.ad.FineAdListner;
import com.alsatec.tools.ad.FineAdManager;
import com.alsatec.tools.ad.FineAdUtils;
import com.alsatec.tools.ad.R;
import com.google.android.gms.ads.AdView;
import com.inmobi.ads.InMobiBanner;

public class FineBanner extends LinearLayout implements FineAdListner,AdViewInterface {
    private static final int[] fineAttrs ={R.attr.fineAdId};
    private String fineAdId="";

    private View bannerView;
    private FineAdInfo fineAdInfo;
    /**
     * This constructor skips init, so no id is read and nothing loads until setFineAdId is called.
     */
    public FineBanner(Context context) {
        super(context);
    }

    public FineBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public FineBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setGravity(Gravity.CENTER);
        if (attrs!=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, fineAttrs);
            // Index 0 is fineAdId, the only attribute requested; it is null when the attribute is
            // absent, and initFineAdData then skips loading.
            fineAdId = typedArray.getString(0);
            initFineAdData();
        }
    }

    public void setFineAdId(String fineAdId) {
        this.fineAdId = fineAdId;
        initFineAdData();

    }

    public void addBannerView(View bannerView) {
        // The old banner is destroyed before removal, so only one ad view is held at a time.
        if (this.bannerView != null){
            destoryAdView();
            removeView(this.bannerView);
        }
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // InMobi banners get the full width and a fixed 90 dp height instead of wrapping their
        // content.
        if (bannerView instanceof InMobiBanner){
            lp.height = dp2px(90);
            lp.width = LayoutParams.MATCH_PARENT;
        }
        this.bannerView = bannerView;
        addView(this.bannerView,lp);
    }

    private void destoryAdView() {
        if (this.bannerView!=null){
            // Destroy covers Google and Facebook ad views; any other type is only removed.
            if (bannerView instanceof AdView){
                ((AdView) bannerView).destroy();
            }else if (bannerView instanceof com.facebook.ads.AdView){
                ((com.facebook.ads.AdView) bannerView).destroy();
            }
        }
    }

    @Override
    public void onFineAdClick(FineAdEntity fineAdEntity) {

    }

    @Override
    public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError fineAdError) {

    }

    @Override
    public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
        FineAdUtils.saveAdInfo(getContext(),fineAdId);
    }

    @Override
    public void resume() {
        // Only a Google AdView is resumed or paused; other banner types are left alone.
        if (this.bannerView!=null &&this.bannerView instanceof AdView){
            ((AdView) this.bannerView).resume();
        }
    }

    @Override
    public void pasue() {
        if (this.bannerView!=null &&this.bannerView instanceof AdView){
            ((AdView) this.bannerView).pause();
        }
    }

    @Override
    public void destory() {
        destoryAdView();

    }

    @Override
    public void initFineAdData() {
        if (!TextUtils.isEmpty(fineAdId)){
            FineAdManager fineAdManager = FineAdManager.getIns(getContext());
            this.fineAdInfo = fineAdManager.getFineAdInfo(this.fineAdId);
            // show type 5: banner
            if (this.fineAdInfo!=null && this.fineAdInfo.showType==FineAdUtils.SHOW_BANNER){
                FineAdUtils.print("start load banner  "+this.fineAdInfo);
                fineAdManager.loadBannerAd(getContext(),this,this.fineAdInfo);
            }
        }
    }
    private int dp2px(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 90 dp at density 2.625 gives
        // 236.25 + 0.5 = 236.75, stored as 236.
        return (int) (dpValue * scale + 0.5f);
    }
}
