/*
 * Supplies a fixed list of fragments to a ViewPager and names each tab from the fragment's type.
 */
package com.alsatec.galleryvault.media.video.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.video.fragment.PrivVideoAlbumSetFragment;
import com.alsatec.galleryvault.media.video.fragment.PrivacyVideoFragment;

import java.util.ArrayList;

public class VideoPagerAdapter extends FragmentPagerAdapter {
    private Context context;
    private ArrayList<Fragment> fragments;

    public VideoPagerAdapter(FragmentManager fragmentManager, Context context, ArrayList<Fragment> fragments) {
        super(fragmentManager);
        this.context = context;
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager does not reach the null fallback, since getCount is zero whenever the list is
        // null or empty.
        return fragments != null && !fragments.isEmpty() ? fragments.get(position) : null;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (fragments == null || fragments.isEmpty()) {
            return "";
        } else {
            // The title comes from the fragment's class: the video list, the album set, or an
            // empty string for any other fragment.
            return fragments.get(position) instanceof PrivacyVideoFragment ? context.getString(R
                    .string.video_tab_video) : (fragments.get(position) instanceof
                    PrivVideoAlbumSetFragment ? context.getString(R.string.video_tab_album) : "");
        }
    }
}
