package com.alsatec.galleryvault.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.fragment.SelectPhotoFragment;
import com.alsatec.galleryvault.media.video.fragment.SelectVideoFragment;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * Hosts either the photo or the video selection fragment, chosen by the fragment_id extra: 1 for
 * photo, 2 for video, and 1 if the extra is absent. It passes the view_id extra to that fragment
 * through setViewId. Callers fill the intent with putFragmentExtras, which also sets enter_from
 * and the static sViewId. A back press goes to the fragment first and closes the activity only
 * when the fragment returns true. Resume and pause are also reported to MobclickAgent.
 */
public class SelectMediaActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance. createFragment overwrites it from the intent on
     * each setup.
     */
    private static int sViewId = -1;
    private int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_select);
        setupFragment();
    }

    private void setupFragment() {
        // Falls back to the window content view when the layout has no fragment_content container.
        containerId = android.R.id.content;
        if (findViewById(R.id.fragment_content) != null) {
            containerId = R.id.fragment_content;
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        // createFragment runs even when a fragment was restored, because it refreshes sViewId from
        // the intent before the existing fragment receives it.
        Fragment fragment = createFragment();
        Fragment existing = fragmentManager.findFragmentById(containerId);
        if (existing instanceof SelectMediaFragment) {
            ((SelectMediaFragment) existing).setViewId(sViewId);
        }
        // After a recreation the restored fragment is already there.
        if (fragment != null && existing == null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(containerId, fragment);
            transaction.commit();
        }
    }

    private Fragment createFragment() {

        Fragment fragment = null;
        int fragmentId = getFragmentId();
        sViewId = getViewId();

        // Any other fragment id leaves fragment null, so nothing is added.
        switch (fragmentId) {
            case 1:
                String enterFrom = getIntent().getStringExtra("enter_from");
                fragment = SelectPhotoFragment.newInstance(enterFrom);
                break;
            case 2:
                enterFrom = getIntent().getStringExtra("enter_from");
                fragment = SelectVideoFragment.newInstance(enterFrom);
                break;
        }
        if (fragment != null) {
            ((SelectMediaFragment) fragment).setViewId(sViewId);
        }
        return fragment;
    }

    private int getFragmentId() {
        return getIntent().getIntExtra("fragment_id", 1);
    }

    private int getViewId() {
        return getIntent().getIntExtra("view_id", -1);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(containerId);
        // Defaults to true, so without a SelectMediaFragment the back press goes straight to the
        // activity.
        boolean res = true;
        if (fragment instanceof SelectMediaFragment) {
            res = ((SelectMediaFragment) fragment).handleBackPressed();
        }
        if (res) {
            super.onBackPressed();
        }
    }

    /**
     * Only ids 1 and 2 get an enter_from value, "enter_photo" and "enter_video" respectively.
     */
    public static void putFragmentExtras(Intent intent, int fragmentId, int viewId) {
        intent.putExtra("fragment_id", fragmentId);
        intent.putExtra("view_id", viewId);
        if (fragmentId == 1) {
            intent.putExtra("enter_from", "enter_photo");
        } else if (fragmentId == 2) {
            intent.putExtra("enter_from", "enter_video");
        }
        sViewId = viewId;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
