/*
 * Wraps one native ad object from Facebook Audience Network, InMobi or Google AdMob (app-install
 * or content) behind one set of text and image-URL fields, plus click and lifecycle calls.
 * readData copies the SDK's values into the public fields, and registerAdView hooks a caller's
 * view up to the SDK's click handling. resume, pasue, destory, unregisterAdView and performClick
 * forward to whichever SDK the wrapped object belongs to. Every method picks the SDK by instanceof
 * checks on oriEntity and does nothing for an object of any other type.
 */
package com.alsatec.tools.ad;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.inmobi.ads.InMobiNative;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对Facebook、InMobi、AdMob原生广告的统一封装
 */
public class FineAdEntity<T> implements View.OnClickListener {
    /**
     * The wrapped SDK ad object. destory sets it to null, after which registerAdView and
     * performClick throw and the next readData call adopts its argument.
     */
    public T oriEntity;

    /**
     * Display fields start as empty strings and keep that value for anything the SDK reader does
     * not reach before it stops on an error.
     */
    public String title = "";
    public String subTitle = "";
    public String describe = "";
    public String logoUrl = "";
    public String posterUrl = "";
    public String rating = "";
    public String action = "";

    // 对于Google的安装或者内容广告使用
    private NativeAppInstallAdView nativeAppInstallAdView;
    /**
     * Wrapper views for the two AdMob formats are created on the first registration and reused on
     * later ones, so only one wrapper per format exists for this entity.
     */
    private NativeContentAdView nativeContentAdView;
    public String price = "";


    public FineAdEntity(T oriAdEntity) {
        oriEntity = oriAdEntity;
    }

    /**
     * Copies SDK values into the fields only for the ad this entity already wraps, or adopts the
     * argument when nothing is wrapped. A different non-null argument is ignored without any
     * change.
     */
    protected void readData(T oriAdEntity) {
        if (null == oriEntity) {
            oriEntity = oriAdEntity;
        } else if (oriEntity != oriAdEntity) {
            return;
        }
        if (oriEntity instanceof NativeAd) {
            initAdEntityFromFacebook((NativeAd) oriEntity);
        } else if (oriEntity instanceof InMobiNative) {
            initAdEntityFromInmobi((InMobiNative) oriEntity);
        } else if (oriEntity instanceof NativeAppInstallAd) {
            initAdEntityFromAdMobInstall((NativeAppInstallAd) oriEntity);
        } else if (oriEntity instanceof NativeContentAd) {
            initAdEntityFromAdMobContent((NativeContentAd) oriEntity);
        }
    }


    /**
     * A null anywhere stops the copy at that field, and the NullPointerException is swallowed. For
     * example, if getAdCoverImage() returns null, every field above posterUrl is already set and
     * posterUrl keeps its previous value.
     */
    private void initAdEntityFromFacebook(NativeAd ad) {
        try {
            title = ad.getAdTitle();
            subTitle = ad.getAdSubtitle();
            describe = ad.getAdBody();
            action = ad.getAdCallToAction();
            rating = String.valueOf(ad.getAdStarRating());
            logoUrl = ad.getAdIcon().getUrl();
            posterUrl = ad.getAdCoverImage().getUrl();
        } catch (NullPointerException e) {

        }
    }

    private void initAdEntityFromInmobi(InMobiNative imn) {
        try {
            // The ad content is parsed as JSON with the keys title, description, icon.url,
            // screenshots.url, cta and rating. A missing key throws at that line, so later fields
            // keep their old values and the exception is only printed.
            String adContent = (String) imn.getAdContent();
            JSONObject jsonObject = new JSONObject(adContent);
            title = jsonObject.getString("title");
            describe = jsonObject.getString("description");
            logoUrl = jsonObject.getJSONObject("icon").getString("url");
            posterUrl = jsonObject.getJSONObject("screenshots").getString("url");
            action = jsonObject.getString("cta");
            rating = jsonObject.getString("rating");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the other readers, this one catches nothing, so a null headline, body, icon or
     * call-to-action throws out of readData. Only the first image, if there is one, becomes
     * posterUrl.
     */
    private void initAdEntityFromAdMobInstall(NativeAppInstallAd ad) {
        title = ad.getHeadline().toString();
        describe = ad.getBody().toString();
        logoUrl = ad.getIcon().getUri().toString();
        if (!ad.getImages().isEmpty()) {
            posterUrl = ad.getImages().get(0).getUri().toString();
        }
        action = ad.getCallToAction().toString();
        rating = String.valueOf(ad.getStarRating());
    }

    /**
     * Content ads supply a logo instead of an icon and no star rating, so rating stays unchanged.
     * Any exception stops the copy silently.
     */
    private void initAdEntityFromAdMobContent(NativeContentAd ad) {
        try {
            title = ad.getHeadline().toString();
            describe = ad.getBody().toString();
            logoUrl = ad.getLogo().getUri().toString();
            if (!ad.getImages().isEmpty()) {
                posterUrl = ad.getImages().get(0).getUri().toString();
            }
            action = ad.getCallToAction().toString();
        } catch (Exception e) {
        }
    }

    /**
     * 注册一个广告点击事件
     *
     * @param v
     */
    public void registerAdView(View v) {
        // Registration needs a wrapped ad, so calling this after destory, or on an entity built
        // with null and never filled by readData, throws.
        if (null == oriEntity) {
            throw new IllegalStateException("oriAdEntity is null");
        }
        if (oriEntity instanceof NativeAd) {
            FineAdUtils.print("registerAdView facebook NativeAd");
            ((NativeAd) oriEntity).registerViewForInteraction(v);
        } else if (oriEntity instanceof InMobiNative) {
            FineAdUtils.print("registerAdView InMobiNative");
            InMobiNative.bind(v, (InMobiNative) oriEntity);
            // Routes taps on v through onClick to performClick. That is the only path in this
            // class that reports an InMobi click.
            v.setOnClickListener(this);
        } else if (oriEntity instanceof NativeAppInstallAd) {
            FineAdUtils.print("registerAdView NativeAppInstallAd");
            registerNativeAppInstallAdView(v);
        } else if (oriEntity instanceof NativeContentAd) {
            FineAdUtils.print("registerAdView NativeContentAd");
            registerNativeContentAdView(v);
        }
    }

    private void registerNativeAppInstallAdView(View v) {
        // The parent and layout params are read before v is detached, because removeView clears
        // v's parent. v must already sit in a ViewGroup when this is called.
        ViewGroup parent = (ViewGroup) v.getParent();
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();

        if (null == nativeAppInstallAdView) {
            nativeAppInstallAdView = new NativeAppInstallAdView(parent.getContext());
        }
        // Clearing the reused wrapper drops any view registered earlier, because a view added
        // while it still has a parent would be rejected by addView.
        nativeAppInstallAdView.removeAllViews();
        parent.removeView(v);
        nativeAppInstallAdView.addView(v);
        nativeAppInstallAdView.setCallToActionView(v);
        nativeAppInstallAdView.setNativeAd((NativeAppInstallAd) oriEntity);
        // The wrapper takes v's old layout params but is appended after the parent's other
        // children, so v's position among its siblings can change.
        parent.addView(nativeAppInstallAdView, layoutParams);
    }

    /**
     * Same reparenting steps as the app-install case, using the content-ad wrapper view.
     */
    private void registerNativeContentAdView(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        ViewGroup.LayoutParams layoutParams = v.getLayoutParams();

        if (null == nativeContentAdView) {
            nativeContentAdView = new NativeContentAdView(parent.getContext());
        }
        nativeContentAdView.removeAllViews();
        parent.removeView(v);
        nativeContentAdView.addView(v);
        nativeContentAdView.setCallToActionView(v);
        nativeContentAdView.setNativeAd((NativeContentAd) oriEntity);
        parent.addView(nativeContentAdView, layoutParams);
    }

    /**
     * Shows a full-screen ad; native ads have nothing to show here (see FineFullScreenAd).
     */
    public void show() {
    }

    //inmobi特有的取消点击事件
    public void unregisterAdView(View v) {
        // Only InMobi views were bound in registerAdView, so other SDKs have nothing to undo here.
        if (null != oriEntity && oriEntity instanceof InMobiNative) {
            InMobiNative.unbind(v);
        }
    }

    public void resume() {
        if (null != oriEntity && oriEntity instanceof InMobiNative) {
            ((InMobiNative) oriEntity).resume();
        }
    }

    public void pasue() {
        if (null != oriEntity && oriEntity instanceof InMobiNative) {
            ((InMobiNative) oriEntity).pause();
        }
    }

    /**
     * Only the Facebook ad gets an SDK destroy call. For every type the reference is dropped, so
     * later calls that need an ad either throw or do nothing.
     */
    public void destory() {
        if (null != oriEntity) {
            if (oriEntity instanceof NativeAd) {
                ((NativeAd) oriEntity).destroy();
            }
            oriEntity = null;
        }
    }

    @Override
    public void onClick(View v) {
        performClick();
    }

    /**
     * 执行广告点击事件
     */
    public void performClick() {
        // Calling this after destory throws. For Facebook and AdMob ads, clicks are handled by
        // their registered views, so this method does nothing for them.
        if (null == oriEntity) {
            throw new IllegalStateException("oriAdEntity is null");
        }
        if (oriEntity instanceof InMobiNative) {
            ((InMobiNative) oriEntity).reportAdClickAndOpenLandingPage(null);
        }
    }

    @Override
    public String toString() {
        return "FineAdEntity{" +
                "action='" + action + '\'' +
                ", oriEntity=" + describeAdEntity() +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", describe='" + describe + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", posterUrl='" + posterUrl + '\'' +
                ", rating='" + rating + '\'' +
                '}';
    }

    /**
     * Only Facebook and InMobi ads have a description here; the AdMob types fall through to the
     * final text.
     */
    private String describeAdEntity() {
        if (null == oriEntity) {
            return "null ad entity";
        } else if (oriEntity instanceof NativeAd) {
            return ((NativeAd) oriEntity).getAdBody();
        } else if (oriEntity instanceof InMobiNative) {
            return ((InMobiNative) oriEntity).getAdContent().toString();
        } else {
            return "unknow error";
        }
    }
}
