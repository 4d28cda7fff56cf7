/*
 * Hosts an ad wall screen. startAdWall puts a placement id in the intent. onCreate looks that id
 * up in the FineAdManager cache and, on first creation only, applyFragment chooses a fragment by
 * SDK type and show type and adds it to the activity_ad_wall container.
 */
package com.alsatec.tools.ad.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.alsatec.tools.ad.FineAdInfo;
import com.alsatec.tools.ad.FineAdManager;
import com.alsatec.tools.ad.FineAdUtils;
import com.alsatec.tools.ad.R;

/**
 * Description: Use Fragment for ad wall
 */

public class AppWallActivity extends AppCompatActivity {
    private static final String FINE_AD_ID = "fine_ad_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_wall);

        // get ad position id
        String adId = getIntent().getStringExtra(FINE_AD_ID);
        // getFineAdInfo can return null for a missing or unknown id; applyFragment then returns
        // early and the layout stays empty.
        FineAdInfo fineAdInfo = FineAdManager.getIns(getApplicationContext()).getFineAdInfo(adId);
        // A recreated activity keeps its restored fragment.
        if (savedInstanceState == null) {
            applyFragment(fineAdInfo);
        }
    }

    private void applyFragment(FineAdInfo fineAdInfo) {
        if (fineAdInfo == null || findViewById(R.id.activity_ad_wall) == null)
            return;

        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = null;
        // For the Facebook SDK type, SHOW_APP_WALL (3) maps to FbAppWallFragment and SHOW_CAROUSEL
        // (4) maps to FbAppPaperFragment. Any other SDK type or show type leaves fragment null, so
        // nothing is added.
        switch (fineAdInfo.sdkType) {
            case FineAdUtils.SDK_FACEBOOK:// 目前只有 facebook 支持
                if (fineAdInfo.showType == FineAdUtils.SHOW_APP_WALL) {// app colletion
                    fragment = FbAppWallFragment.newInstance(fineAdInfo.fineAdId);
                } else if (fineAdInfo.showType == FineAdUtils.SHOW_CAROUSEL){ // app paper
                    fragment = FbAppPaperFragment.newInstance(fineAdInfo.fineAdId);
                }
                break;
        }

        // Checking the container first keeps a second fragment from stacking on top of one that is
        // already attached there.
        if (fragment != null && manager.findFragmentById(R.id.activity_ad_wall) == null) {
            manager.beginTransaction().add(R.id.activity_ad_wall, fragment).commit();
        }
    }

    /**
     * The id is stored under FINE_AD_ID, the same key onCreate reads it back with, and the
     * container fragments receive it through their own newInstance arguments.
     */
    public static void startAdWall(Context context, String fineAdId) {
        Intent intent = new Intent(context, AppWallActivity.class);
        intent.putExtra(FINE_AD_ID, fineAdId);
        context.startActivity(intent);
    }
}
