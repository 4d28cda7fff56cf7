/*
 * Backs the photo screen's tabs with a list of fragments supplied by the caller and titles each
 * tab by its fragment's class.
 */
package com.alsatec.galleryvault.media.Photo.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.fragment.PrivPhotoAlbumSetFragment;
import com.alsatec.galleryvault.media.Photo.fragment.PrivacyPhotoFragment;

import java.util.ArrayList;

public class PhotoTabAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private Context context;

    public PhotoTabAdapter(FragmentManager fragmentManager, Context context, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // Null when the list is missing or empty; otherwise get throws for an out-of-range
        // position.
        return fragments == null || fragments.isEmpty() ? null : fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (fragments == null || fragments.isEmpty()) return "";
        // A PrivacyPhotoFragment gets the photo_tab_photo title, a PrivPhotoAlbumSetFragment gets
        // photo_tab_album, and any other fragment gets an empty title.
        if (fragments.get(position) instanceof PrivacyPhotoFragment) {
            return context.getString(R.string.photo_tab_photo);
        } else if (fragments.get(position) instanceof PrivPhotoAlbumSetFragment) {
            return context.getString(R.string.photo_tab_album);
        }
        return "";
    }

    public void release() {
        context = null;

        if (fragments != null) {
            // Clears the caller's own list object, not a copy, before dropping the reference.
            fragments.clear();
            fragments = null;
        }
    }
}
