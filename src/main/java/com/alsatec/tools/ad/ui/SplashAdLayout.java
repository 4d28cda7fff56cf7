/*
 * Splash-screen view that shows the app's own label and icon at once, then, after an ad slot ID is
 * set, asks FineAdManager to load a native ad with itself as the listener. On success the poster,
 * logo and title are filled in and the default image is hidden; on error the default UI stays.
 * Leaving the splash screen is driven by an RxJava timer kept in mSubscription: each scheduleExit
 * call cancels the pending timer first, and detaching from the window cancels it as well. Load
 * results are passed on to an optional outer listener set through setAdListener.
 */
package com.alsatec.tools.ad.ui;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsatec.tools.ad.FineAdEntity;
import com.alsatec.tools.ad.FineAdError;
import com.alsatec.tools.ad.FineAdListner;
import com.alsatec.tools.ad.FineAdManager;
import com.alsatec.tools.ad.FineAdUtils;
import com.alsatec.tools.ad.R;

import java.util.concurrent.TimeUnit;

public class SplashAdLayout extends RelativeLayout implements FineAdListner {

    /**
     * Slot ID used until setFineAdId replaces it; no ad is requested until that setter is called.
     */
    private String fineAdId = "010101";

    private ImageView poster;
    private ImageView icon;
    private TextView title;
    private ImageView mDefaultView;//默认显示的UI

    private FineAdListner mListener;
    /**
     * Pending exit timer; null or already unsubscribed when no exit is scheduled.
     */
    private Subscription mSubscription;

    public SplashAdLayout(Context context) {
        this(context, null);
    }

    public SplashAdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SplashAdLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating in the constructor makes poster, icon, title and mDefaultView non-null before
        // any ad callback can reach showAdData.
        showDefaultUI();
    }

    private void showDefaultUI() {
        LayoutInflater.from(getContext()).inflate(R.layout.splash_ad_details, this, true);
        poster = (ImageView) findViewById(R.id.splash_ad_poster);
        icon = (ImageView) findViewById(R.id.splash_ad_icon);
        title = (TextView) findViewById(R.id.splash_ad_title);
        mDefaultView = (ImageView) findViewById(R.id.splash_ad_default);

        //show default
        PackageManager pm = getContext().getPackageManager();
        String name = getContext().getApplicationInfo().loadLabel(pm).toString();

        title.setText(name);
        icon.setImageDrawable(getContext().getApplicationInfo().loadIcon(pm));
    }

    /**
     * 设置广告位的ID
     *
     * @param fineAdId 广告位ID
     */
    public void setFineAdId(String fineAdId) {
        this.fineAdId = fineAdId;
        // The 3 second timer starts right after the request, so the splash screen is left even if
        // the ad never answers.
        loadAdData();
        //发起广告加载，并在指定秒数后退出启动页
        scheduleExit(3);
    }

    private void loadAdData() {
        FineAdManager manager = FineAdManager.getIns(getContext());
        manager.loadNativeAd(getContext(), manager.getFineAdInfo(fineAdId), this);
    }

    /**
     *
     * @param ad 如果为空，则使用默认展示
     */
    private void showAdData(FineAdEntity ad) {
        // A null ad means the load failed; returning here keeps the app label, icon and default
        // image set up by showDefaultUI.
        if (ad == null) {
            return;
        }
        FineAdManager.loadImage(poster, ad.posterUrl);//大图
        FineAdManager.loadImage(icon, ad.logoUrl);//小图
        title.setText(ad.title);

        mDefaultView.setVisibility(GONE);

        // Restarting the timer gives the ad a full 3 seconds on screen; for example, if the ad
        // arrives 2 s after setFineAdId, the exit happens at about 5 s instead of 3 s.
        scheduleExit(3);//显示广告，然后开始退出启动页逻辑，保证时间
    }

    /**
     * 延迟指定秒数后退出启动页
     *
     * @param seconds 秒数
     */
    private void scheduleExit(int seconds) {
        // Cancelling the earlier timer keeps its older deadline from calling exitSplashAd before
        // the restarted one.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }

        Observable.empty();
        // The timer emits a single value after the given number of seconds; observeOn moves onNext
        // onto the main thread, so exitSplashAd runs on the UI thread.
        mSubscription = Observable.timer(seconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        this.unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        this.unsubscribe();
                    }

                    @Override
                    public void onNext(Long items) {
                        FineAdManager.exitSplashAd();
                    }
                });
    }

    @Override
    public void onFineAdClick(FineAdEntity fineAdEntity) {

    }

    @Override
    public void onFineAdLoadError(FineAdEntity ad, FineAdError error) {
        FineAdUtils.print("onFineAdLoadError : " + error.toString());

        // The timer started in setFineAdId keeps running, so an error still leads to exit after 3
        // seconds.
        showAdData(null);//展示默认UI

        if (mListener != null) {
            mListener.onFineAdLoadError(ad, error);
        }
    }

    @Override
    public void onFineAdLoadSuccess(FineAdEntity ad) {
        FineAdUtils.print("onFineAdLoadSuccess : " + ad);
        //展示广告数据
        showAdData(ad);
        // The whole layout is registered with the ad entity, not only the poster view.
        ad.registerAdView(this);
        if (mListener != null){
            mListener.onFineAdLoadSuccess(ad);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching cancels the pending timer, so exitSplashAd is not called after this view has
        // left the window.
        if (mSubscription != null && !mSubscription.isUnsubscribed()){
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    /**
     * 外部广告监听的方法
     *
     * @param listener 广告监听
     */
    public void setAdListener(FineAdListner listener) {
        // Only callbacks that arrive after this call are forwarded, so set it before setFineAdId
        // to see every result.
        this.mListener = listener;
    }
}
