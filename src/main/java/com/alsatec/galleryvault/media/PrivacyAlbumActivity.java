/*
 * Hosts one album's contents. The intent's "fragment_type" chooses a photo fragment (100, the
 * default) or a video fragment (101), which gets the "album_path" and "album_name" extras. The
 * fragment is placed in the window's content view. Back presses are offered to that fragment
 * first.
 */
package com.alsatec.galleryvault.media;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.fragment.PrivacyPhotoFragment;
import com.alsatec.galleryvault.media.video.fragment.PrivacyVideoFragment;
import com.alsatec.tools_privacyspacy.BaseActivity;

public class PrivacyAlbumActivity extends BaseActivity {

    /**
     * Set in initFragment; onBackPressed looks up the hosted fragment by this id.
     */
    private int contentViewId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_album);
        initFragment();
    }

    /**
     * createFragment runs on every creation; after a recreation its new instance is simply not
     * added.
     */
    private void initFragment() {
        contentViewId = android.R.id.content;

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
        PrivacyMediaFragment fragment = null;
        Intent intent = getIntent();
        String albumName = intent.getStringExtra("album_name");
        String albumPath = intent.getStringExtra("album_path");
        // Any value other than 100 or 101 yields null, and then no fragment is added at all.
        int fragmentId = intent.getIntExtra("fragment_type", 100);
        switch (fragmentId) {
            case 100:
                fragment = PrivacyPhotoFragment.newInstance(albumPath, albumName);
                break;
            case 101:
                fragment = PrivacyVideoFragment.newInstance(albumPath, albumName);
                break;
            default:
                break;
        }
        return fragment;
    }

    @Override
    public void onBackPressed() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(contentViewId);

        // A false result from handleBackPress consumes the press here. A true result, or a
        // fragment of another type, lets the activity handle back as usual.
        if ((fragment instanceof PrivacyMediaFragment) && !((PrivacyMediaFragment) fragment).handleBackPress()) {
            return;
        }
        super.onBackPressed();
    }
}
