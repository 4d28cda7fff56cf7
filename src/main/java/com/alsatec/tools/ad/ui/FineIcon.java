/*
 * Icon-style ad view that shows one native ad as an image over a title, for an ad id from the
 * fineAdId XML attribute or setFineAdId. initFineAdData asks FineAdManager.loadIconAd for it only
 * when the id's FineAdInfo has show type SHOW_ICON. On success the previous FineAdEntity is
 * unregistered and destroyed, and the new one is shown and registered with this view. On error the
 * image is cleared and the error text is shown. resume, pasue and destory go to the current
 * entity.
 */
package com.alsatec.tools.ad.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsatec.tools.ad.FineAdEntity;
import com.alsatec.tools.ad.FineAdError;
import com.alsatec.tools.ad.FineAdInfo;
import com.alsatec.tools.ad.FineAdListner;
import com.alsatec.tools.ad.FineAdManager;
import com.alsatec.tools.ad.FineAdUtils;
import com.alsatec.tools.ad.R;

public class FineIcon extends LinearLayout implements FineAdListner,AdViewInterface {
    private ImageView iconImage;
    private TextView iconText;
    private static final int[] fineAttrs ={R.attr.fineAdId};
    private String fineAdId="";
    private FineAdEntity fineAdEntity;

    private FineAdInfo fineAdInfo;
    public FineIcon(Context context) {
        super(context);
        // Unlike the other ad views, the context-only constructor also runs init, so the child
        // views exist before setFineAdId is called.
        init(context,null);

    }

    public FineIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public FineIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Attaches fine_icon_layout to this view; the image and text children looked up next have
        // to exist in that layout.
        LayoutInflater.from(getContext()).inflate(R.layout.fine_icon_layout,this,true);
        this.iconImage = (ImageView)findViewById(R.id.fine_icon_image);
        this.iconText = (TextView)findViewById(R.id.fine_icon_text);
        if (attrs!=null){
            TypedArray typedArray = context.obtainStyledAttributes(attrs, fineAttrs);
            fineAdId = typedArray.getString(0);
            initFineAdData();
        }
    }
    public void setFineAdId(String fineAdId){
        this.fineAdId = fineAdId;
        initFineAdData();
    }
    private void showAdData(FineAdEntity fineAdEntity) {
        if (fineAdEntity != null){
            this.iconText.setText(fineAdEntity.title);
            // The image loads only for a non-empty logo URL; otherwise the image view keeps what
            // it showed before.
            if (!TextUtils.isEmpty(fineAdEntity.logoUrl)){
                FineAdManager.loadImage(iconImage,fineAdEntity.logoUrl);
            }

        }
    }
    private void resetView(FineAdError e) {
        this.iconImage.setImageDrawable(null);
        // The error's toString text replaces the title, so a failed load shows in place of the ad.
        this.iconText.setText(e.toString());
    }


    @Override
    public void onFineAdClick(FineAdEntity fineAdEntity) {

    }

    @Override
    public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError fineAdError) {
        resetView(fineAdError);
    }

    @Override
    public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
        FineAdUtils.saveAdInfo(getContext(),fineAdId);
        // Releasing the old entity first keeps only one entity registered with this view when
        // loads repeat.
        if (this.fineAdEntity!=null){
            this.fineAdEntity.unregisterAdView(this);
            this.fineAdEntity.destory();
        }
        this.fineAdEntity = fineAdEntity;
        showAdData(fineAdEntity);
        // Registration comes after showAdData, linking the filled view to the new entity.
        this.fineAdEntity.registerAdView(this);

    }

    @Override
    public void resume() {
        if (this.fineAdEntity!=null){
            this.fineAdEntity.resume();
        }
    }

    @Override
    public void pasue() {
        if (this.fineAdEntity != null){
            this.fineAdEntity.pasue();
        }
    }


    @Override
    public void destory() {
        if (this.fineAdEntity!=null){
            this.fineAdEntity.destory();
        }

    }

    @Override
    public void initFineAdData() {
        if (!TextUtils.isEmpty(fineAdId)){
            FineAdManager fineAdManager = FineAdManager.getIns(getContext());
            this.fineAdInfo = fineAdManager.getFineAdInfo(fineAdId);
            // show type 6: icon
            if (fineAdInfo!=null && fineAdInfo.showType ==FineAdUtils.SHOW_ICON){
                FineAdUtils.print(""+fineAdInfo);
                fineAdManager.loadIconAd(getContext(),this,this.fineAdInfo);
            }
        }
    }
}
