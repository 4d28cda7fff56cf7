/*
 * Hosts the main vault screen for photos or videos. "fragment_id" picks photos (1, the default) or
 * videos (2), and "view_id" is passed on to the chosen fragment. The fragment goes into
 * R.id.fragment_content when the layout has that view, otherwise into the window content. Back
 * presses are offered to the fragment first, and resume and pause are reported to MobclickAgent.
 */
package com.alsatec.galleryvault.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.fragment.PrivacyPhotoMainFragment;
import com.alsatec.galleryvault.media.video.fragment.PrivacyVideoMainFragment;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class PrivacyMediaActivity extends BaseActivity {

    private int contentViewId;
    /**
     * Holds the "view_id" extra, -1 when it is absent, for handing to the new fragment.
     */
    private int fromViewId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_media);
        initFragment();
    }

    private void initFragment() {
        contentViewId = android.R.id.content;

        // Layouts without fragment_content still work, because the window content view stays the
        // fallback.
        if (findViewById(R.id.fragment_content) != null) {
            contentViewId = R.id.fragment_content;
        }
        // Set before createFragment below, which passes it into the new fragment.
        fromViewId = getViewId();
        Log.v("PrivacyMediaActivity", "fromViewID :" + fromViewId);
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = createFragment();

        // After a recreation the restored fragment is already there.
        if (fragment != null && fm.findFragmentById(contentViewId) == null) {
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(contentViewId, fragment);
            transaction.commit();
        }
    }

    private Fragment createFragment() {
        PrivacyMediaMainFragment fragment = null;
        int fragmentId = getFragmentId();
        switch (fragmentId) {
            case 1:
                fragment = PrivacyPhotoMainFragment.newInstance();
                ((PrivacyPhotoMainFragment) fragment).setFromViewId(fromViewId);
                break;
            case 2:
                fragment = PrivacyVideoMainFragment.newInstance();
                ((PrivacyVideoMainFragment) fragment).setAlbumPosition(fromViewId);
                break;
            default:
                break;
        }
        return fragment;
    }

    private int getFragmentId() {
        Intent intent = getIntent();
        return intent.getIntExtra("fragment_id", 1);
    }

    public int getViewId() {
        Intent intent = getIntent();
        return intent.getIntExtra("view_id", -1);
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(contentViewId);
        // A false result from onBackHandled consumes the press; true lets the activity go back
        // normally.
        if ((fragment instanceof PrivacyMediaMainFragment) && !((PrivacyMediaMainFragment) fragment).onBackHandled()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Automatic per-activity duration tracking is switched off before the resume is reported;
        // onPause below closes the pair.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
