/*
 * Splash screen that loads the native ad configured for the id "home", then closes itself after a
 * delay: 2 seconds when the load succeeds and 4 seconds when it fails. The closing timer runs
 * through RxJava and, on the main thread, tells FineAdManager the splash is done before finishing.
 */
package com.alsatec.tools.ad.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.alsatec.tools.ad.FineAdEntity;
import com.alsatec.tools.ad.FineAdError;
import com.alsatec.tools.ad.FineAdInfo;
import com.alsatec.tools.ad.FineAdListner;
import com.alsatec.tools.ad.FineAdManager;
import com.alsatec.tools.ad.R;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class SplashADActivity extends AppCompatActivity implements FineAdListner {
    /**
     * Static, so every instance asks the manager for the same entry.
     */
    private static String fineAdId="home";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_ad);
        showDefaultUI();
        loadAdData();
    }

    private void showDefaultUI() {

    }

    private void loadAdData() {
        FineAdManager fineAdManager = FineAdManager.getIns(getApplicationContext());
        FineAdInfo fineAdInfo = fineAdManager.getFineAdInfo(fineAdId);
        // The activity is the listener, so the outcome arrives in onFineAdLoadSuccess or
        // onFineAdLoadError.
        fineAdManager.loadNativeAd(getApplicationContext(),fineAdInfo,this);
    }

    /**
     * A null entity marks a failed load and gets the longer wait.
     */
    private void enterAppAfterLoad(FineAdEntity fineAdEntity){
        if (fineAdEntity!=null){
            enterApp(2);
        }else {
            enterApp(4);
        }

    }

    private void enterApp(int seconds) {
        Observable.empty();
        // The timer emits once after the delay; observeOn moves onNext to the main thread, so
        // exitSplashAd and finish run there.
        Observable.timer(seconds, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Long>() {
            @Override
            public void onCompleted() {
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {
                unsubscribe();
            }

            @Override
            public void onNext(Long aLong) {
                // The manager is told the splash is over before the activity finishes.
                FineAdManager.exitSplashAd();
                SplashADActivity.this.finish();
            }
        });
    }

    @Override
    public void onFineAdClick(FineAdEntity fineAdEntity) {

    }

    @Override
    public void onFineAdLoadError(FineAdEntity fineAdEntity,FineAdError e) {
        enterAppAfterLoad(null);
    }

    @Override
    public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
        enterAppAfterLoad(fineAdEntity);
    }
}
