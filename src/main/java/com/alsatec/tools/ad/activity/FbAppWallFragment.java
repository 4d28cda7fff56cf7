/*
 * Shows the native ads of one ad id as a grid of three columns inside a themed screen with a
 * toolbar. onCreate reads the id from the arguments and looks up its FineAdInfo. onCreateView
 * builds the views, then tryLoadAd either reuses an ad list cached in FineAdManager's entity map
 * under that id or starts a NativeAdsManager load. onAdsLoaded hands the ads to FbAppWallAdapter
 * and writes them back into that map, so a later instance can show them without a network load. A
 * loading dialog covers each network load until a result arrives or the fragment detaches.
 */
package com.alsatec.tools.ad.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.alsatec.tools.ad.FineAdEntity;
import com.alsatec.tools.ad.FineAdInfo;
import com.alsatec.tools.ad.FineAdManager;
import com.alsatec.tools.ad.FineAdUtils;
import com.alsatec.tools.ad.R;
import com.alsatec.tools.ad.ui.AppWallRvItemDecoration;
import com.alsatec.tools.theme.ThemeManager;
import com.alsatec.tools.theme.ThemeType;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;
import com.alsatec.tools_privacyspacy.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FbAppWallFragment extends Fragment implements View.OnClickListener, NativeAdsManager.Listener {
    /**
     * Bundle key under which newInstance stores the ad id and onCreate reads it back.
     */
    private static final String FINE_AD_ID = "fine_ad_id";
    /**
     * Stays empty unless arguments were set; it is both the lookup key for FineAdInfo and the key
     * of this fragment's entry in FineAdManager's entity map.
     */
    private String fineAdId="";
    /**
     * Assigned only in onCreate when arguments exist, and loadAd reads its placementId, so the
     * fragment is meant to be built through newInstance.
     */
    private FineAdInfo fineAdInfo;

    private FbAppWallAdapter mAdapter;
    /**
     * A new manager is made on every loadAd call, and onAdsLoaded reads its ads from whichever
     * manager is current.
     */
    private NativeAdsManager manager;
    /**
     * Created lazily and set back to null after each dismissal, so the next load creates a fresh
     * dialog.
     */
    private LoadingDialog mLoadingDialog;
    private RecyclerView mAdList;
    private Toolbar mToolbar;
    private TextView mToolbarTitle;
    private ImageView mToolbarRefresh;

    public FbAppWallFragment() {
    }

    /**
     * Passing the id through arguments lets Android restore it when it recreates the fragment.
     */
    public static FbAppWallFragment newInstance(String fineAdId) {
        FbAppWallFragment fragment = new FbAppWallFragment();
        Bundle args = new Bundle();
        args.putString(FINE_AD_ID, fineAdId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.fineAdId = getArguments().getString(FINE_AD_ID);
            fineAdInfo = FineAdManager.getIns(getActivity().getApplicationContext()).getFineAdInfo(fineAdId);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_app_wall_list, container, false);
        initView(view);
        // Runs after initView because both load paths hand their ads to mAdapter, which initView
        // creates.
        tryLoadAd();
        return view;
    }



    private void initView(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.all_wall_topbar);
        mToolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        mToolbarRefresh = (ImageView) view.findViewById(R.id.toolbar_action);
        mToolbarTitle.setOnClickListener(this);
        mToolbarRefresh.setOnClickListener(this);
        mToolbarRefresh.setBackgroundResource(R.drawable.ic_refresh);

        // Set the adapter
        mAdList = (RecyclerView)view.findViewById(R.id.list);
        Context context = view.getContext();
        // Three spans per row; the lookup below decides how many of them each position takes.
        GridLayoutManager layoutManager = new GridLayoutManager(context, 3);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Trace: position 0 gets 3 spans, a full row; positions 1, 2 and 3 get 1 span each
                // and share the next row; position 4 onward gets 3 spans, one ad per row.
                int spanSize = 1;
                if (position>=1){
                    if (position<=3){
                        spanSize = 1;
                    }else {
                        spanSize = 3;
                    }

                }else {
                    //第一个单独占用
                    spanSize = 3;
                }
                return spanSize;
            }
        });
        mAdapter = new FbAppWallAdapter();
        mAdList.setLayoutManager(layoutManager);
        // Gives positions 1 and 2 a 12 px gap on the right and every item a 12 px gap below.
        mAdList.addItemDecoration(new AppWallRvItemDecoration());
        mAdList.setAdapter(mAdapter);
        applyTheme(view);
    }

    /**
     * Toolbar and status bar take the same TOOLBAR_BG_COLOR, and the root view takes
     * ACTIVITY_CARD_BG_COLOR.
     */
    private void applyTheme(View view) {
        ThemeManager manger = ThemeManager.getInstance(getActivity());
        mToolbar.setBackgroundColor(manger.getItem(ThemeType.TOOLBAR_BG_COLOR).getColor());
        view.setBackgroundColor(manger.getItem(ThemeType.ACTIVITY_CARD_BG_COLOR).getColor());
        StatusBarUtils.setStatusBarColor(getActivity(),manger.getItem(ThemeType.TOOLBAR_BG_COLOR).getColor());
    }

    private void tryLoadAd() {
        HashMap<String, FineAdEntity> fineAdEntityMap = FineAdManager.getIns(getActivity()).getFineAdEntityMap();
        // A missing map, an empty map or no entry for this id starts a network load.
        if (fineAdEntityMap == null || fineAdEntityMap.isEmpty() || !fineAdEntityMap.containsKey(fineAdId)){
            loadAd();
            return;
        }
        // Only the cached entry of this fineAdId feeds the adapter.
        FineAdEntity fineAdEntity = fineAdEntityMap.get(fineAdId);
        // Only a List stored as oriEntity is used; any other cached value leaves the grid empty
        // and starts no load.
        if (fineAdEntity.oriEntity instanceof List ){
            // Unchecked cast: the elements are taken to be NativeAd objects, as onAdsLoaded stores
            // them.
            List<NativeAd> ads = (List) fineAdEntity.oriEntity;
            if (mAdList != null){
                mAdapter.setNativeAds(ads);
            }
        }

    }



    private void loadAd() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getActivity());
        }
        // Shown on every load, including refreshes from the toolbar.
        mLoadingDialog.show();
        // Requests up to 10 ads for the placement configured for this id.
        manager = new NativeAdsManager(getContext(), fineAdInfo.placementId, 10);
        manager.setListener(this);
        // With auto refresh off, new ads arrive only when loadAd runs again.
        manager.disableAutoRefresh();
        // MediaCacheFlag.ALL asks the SDK to cache the ads' media before it reports them loaded.
        manager.loadAds(NativeAd.MediaCacheFlag.ALL);
    }

    @Override
    public void onAdError(AdError adError) {
        // Only a visible dialog is dismissed; the adapter keeps whatever list it already had, so
        // an error leaves earlier ads on screen.
        if (mLoadingDialog!=null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }

    }

    @Override
    public void onAdsLoaded() {
        if (mLoadingDialog!=null && mLoadingDialog.isShowing()){
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        // Without the list view, nothing is shown and nothing is cached.
        if (mAdList!= null){
            List nativeAds = new ArrayList();
            // The loop pulls as many ads from the manager as it reports unique ones.
            int uniqueNativeAdCount = manager.getUniqueNativeAdCount();
            for (int i = 0; i < uniqueNativeAdCount; i++) {
                NativeAd nativeAd = manager.nextNativeAd();
                nativeAds.add(nativeAd);
                FineAdUtils.print("load app wall ad "+nativeAd.getAdTitle());
            }
            mAdapter.setNativeAds(nativeAds);
            // Storing the list under fineAdId lets a later tryLoadAd show it without a network
            // load.
            FineAdEntity fineAdEntity=new FineAdEntity(nativeAds);
            FineAdManager.getIns(getActivity()).updateFineAdEntityMap(fineAdId,fineAdEntity);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.toolbar_title) {
            // Tapping the title closes the host activity.
            getActivity().finish();
        } else if (id == R.id.toolbar_action) {
            // Refresh always loads from the network, bypassing the cached entry that tryLoadAd
            // would use.
            loadAd();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
        // A load still under way would otherwise call back into a fragment with no activity.
        if (manager != null) {
            manager.setListener(null);
        }
    }
}
