/*
 * Shows a scrolling set of Facebook native ads for one placement. newInstance stores the placement
 * id in the fragment arguments, and onCreate resolves it to a FineAdInfo. onCreateView inflates
 * the frame and starts one load. onAdsLoaded then builds a NativeAdScrollView over the manager and
 * places it in the frame.
 */
package com.alsatec.tools.ad.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdScrollView;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdsManager;
import com.alsatec.tools.ad.FineAdInfo;
import com.alsatec.tools.ad.FineAdManager;
import com.alsatec.tools.ad.R;

/**
 * Description: use ScrollView for Fb AppPaper
 */

public class FbAppPaperFragment extends Fragment implements NativeAdsManager.Listener {
    private static final String FINE_AD_ID = "fineAdId";

    private String fineAdId;
    private FineAdInfo fineAdInfo;
    private NativeAdsManager manager;
    private FrameLayout rootLayout;
    private NativeAdScrollView adScrollView;

    public static FbAppPaperFragment newInstance(String fineAdId) {
        FbAppPaperFragment fragment = new FbAppPaperFragment();
        Bundle args = new Bundle();
        args.putString(FINE_AD_ID, fineAdId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // fineAdInfo stays null when there are no arguments or the cache has no entry. loadAd
            // reads its placementId, so the fragment needs a valid id passed through newInstance.
            fineAdId = getArguments().getString(FINE_AD_ID);
            fineAdInfo = FineAdManager.getIns(getContext()).getFineAdInfo(fineAdId);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootLayout = (FrameLayout) inflater.inflate(R.layout.fragment_fb_app_pager, container, false);
        loadAd();
        return rootLayout;
    }

    private void loadAd() {
        // Requests up to 10 ads for the placement. Auto refresh is turned off, so each view
        // creation triggers one load, and all media is cached before onAdsLoaded is called.
        manager = new NativeAdsManager(getContext(), fineAdInfo.placementId, 10);
        manager.setListener(this);
        manager.disableAutoRefresh();
        manager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A load still under way would otherwise call back into a fragment with no context.
        if (manager != null) {
            manager.setListener(null);
        }
    }

    @Override
    public void onAdError(AdError adError) {

    }

    @Override
    public void onAdsLoaded() {
        // A later load replaces the earlier scroll view instead of adding a second one, so the
        // frame only ever holds one.
        if (adScrollView != null) {
            rootLayout.removeView(adScrollView);
        }
        // HEIGHT_400 sets the template height of each ad view in the scroller.
        adScrollView = new NativeAdScrollView(getContext(), manager, NativeAdView.Type.HEIGHT_400);
        rootLayout.addView(adScrollView);
    }
}
