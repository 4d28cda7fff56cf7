/*
 * FrameLayout that loads and holds one card ad for an ad id from the fineAdId XML attribute or
 * setFineAdId. initFineAdData loads through FineAdManager.loadCardAd only when the id's FineAdInfo
 * has show type SHOW_CARD, with this view as listener. addCardAdView replaces any held card view
 * and destroys the old one first. A successful load records the id with FineAdUtils.saveAdInfo,
 * and resume, pasue and destory forward to the held view.
 */
package com.alsatec.tools.ad.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.alsatec.tools.ad.FineAdEntity;
import com.alsatec.tools.ad.FineAdError;
import com.alsatec.tools.ad.FineAdInfo;
import com.alsatec.tools.ad.FineAdListner;
import com.alsatec.tools.ad.FineAdManager;
import com.alsatec.tools.ad.FineAdUtils;
import com.alsatec.tools.ad.R;
import com.google.android.gms.ads.AdView;

public class FineCard extends FrameLayout implements FineAdListner,AdViewInterface {
    private static final int[] fineAttrs ={R.attr.fineAdId};
    private String fineAdId="";
    private View cardAdView;
    private FineAdInfo fineAdInfo;
    /**
     * Only the attribute constructors read fineAdId; a card built in code needs setFineAdId to
     * start a load.
     */
    public FineCard(Context context) {
        super(context);
    }

    public FineCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public FineCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context,AttributeSet attributeSet){
        if (attributeSet!=null){
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, fineAttrs);
            // Null when the attribute is missing, which makes initFineAdData do nothing.
            fineAdId = typedArray.getString(0);
            initFineAdData();
        }

    }

    private void destoryAdView() {
        if (this.cardAdView!=null){
            if (cardAdView instanceof AdView){
                ((AdView) cardAdView).destroy();
            }else if (cardAdView instanceof com.facebook.ads.AdView){
                ((com.facebook.ads.AdView) cardAdView).destroy();
            }
        }
    }

    public void setFineAdId(String fineAdId) {
        this.fineAdId = fineAdId;
        initFineAdData();
    }

    public void addCardAdView(View card) {
        // Destroying before removal keeps one card ad alive at a time; a second call frees the
        // first card.
        if (this.cardAdView != null){
            destoryAdView();
            removeView(this.cardAdView);
        }
        // Unlike FineBanner, every card type wraps its content; no provider gets a fixed size.
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.cardAdView = card;
        addView(this.cardAdView,lp);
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
        // Only a Google AdView is resumed or paused; a Facebook view is only destroyed, in
        // destoryAdView.
        if (this.cardAdView!=null &&this.cardAdView instanceof AdView){
            ((AdView) this.cardAdView).resume();
        }
    }

    @Override
    public void pasue() {
        if (this.cardAdView!=null &&this.cardAdView instanceof AdView){
            ((AdView) this.cardAdView).pause();
        }
    }

    @Override
    public void destory() {
        destoryAdView();
    }



    @Override
    public void initFineAdData() {
        // An empty or null id, or a show type other than SHOW_CARD, leaves the card empty with no
        // error callback.
        if (!TextUtils.isEmpty(fineAdId)){
            FineAdManager fineAdManager = FineAdManager.getIns(getContext());
            this.fineAdInfo = fineAdManager.getFineAdInfo(fineAdId);
            // show type 7: card
            if (fineAdInfo!=null &&fineAdInfo.showType==FineAdUtils.SHOW_CARD){
                FineAdUtils.print(""+fineAdInfo);
                fineAdManager.loadCardAd(getContext(),this,fineAdInfo);
            }
        }
    }
}
