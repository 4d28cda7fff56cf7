/*
 * Hosts the two video pages under one toolbar: page 0 lists the videos in no album and page 1 is
 * the album grid, joined to the tab layout through VideoPagerAdapter. The toolbar menu offers a
 * home-screen shortcut and a cover change. Which menu items are visible depends on albumPosition,
 * which must be set before initViews runs. Page 0 receives the selection bar and this fragment as
 * its toggle listener, and cover changes and back presses are forwarded to it.
 */
package com.alsatec.galleryvault.media.video.fragment;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.alsatec.center.stats.CenterStats;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.PrivacyMediaMainFragment;
import com.alsatec.galleryvault.media.callback.OnToggleListener;
import com.alsatec.galleryvault.media.video.adapter.VideoPagerAdapter;
import com.alsatec.galleryvault.media.view.PrivacyViewPager;
import com.alsatec.galleryvault.util.EventReporter;
import com.alsatec.galleryvault.util.ShortcutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Video main fragment.
 */
public class PrivacyVideoMainFragment extends PrivacyMediaMainFragment implements OnToggleListener {
    /**
     * Built from the fragments list in setupViewPager.
     */
    private VideoPagerAdapter pagerAdapter;
    /**
     * Page order matters: index 0 is the video list and index 1 is the album grid.
     */
    private ArrayList<Fragment> fragments;
    /**
     * -1 means no album; setAlbumPosition affects the menu only if it is called before initViews.
     */
    private int albumPosition = -1;
    private MenuItem deleteItem;
    private MenuItem addShortcutItem;

    public void setAlbumPosition(int position) {
        albumPosition = position;
    }

    public PrivacyVideoMainFragment() {
    }

    public static PrivacyVideoMainFragment newInstance() {
        return new PrivacyVideoMainFragment();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        titleView.setText(R.string.video_privacy_title);
        toolbar.inflateMenu(R.menu.privacy_media_pop);
        toolbar.setOnMenuItemClickListener(menuListener);
        setupViewPager(view);

        // Recolours every TextView that is a direct child of the toolbar, such as the title, to
        // the navigation menu colour.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View childView = toolbar.getChildAt(i);
            if (childView instanceof TextView) {
                ((TextView) childView).setTextColor(getResources().getColor(R.color.theme_galleryvault_navigation_menu_color));
            }
        }
        deleteItem = toolbar.getMenu().findItem(R.id.delete_album);
        addShortcutItem = toolbar.getMenu().findItem(R.id.add_shortcut);
        // Delete is shown for any position 0 or above, and the shortcut only for exactly -1. With
        // -2 both are hidden; with 3, only delete shows.
        if (deleteItem != null) {
            if (albumPosition < 0) {
                deleteItem.setVisible(false);
            } else {
                deleteItem.setVisible(true);
            }
        }
        if (addShortcutItem != null) {
            if (albumPosition == -1) {
                addShortcutItem.setVisible(true);
            } else {
                addShortcutItem.setVisible(false);
            }
        }
    }

    private void setupViewPager(View view) {
        // The fragments are built first, because the pager adapter is constructed from that list.
        setupFragments();
        //noinspection WrongConstant
        tabLayout = (TabLayout) view.findViewById(R.id.media_tablayout);
        pagerAdapter = new VideoPagerAdapter(getChildFragmentManager(), getActivity(), fragments);
        viewPager = (PrivacyViewPager) view.findViewById(R.id.media_viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setupFragments() {
        // The list is reused and cleared, so calling this again rebuilds exactly two pages instead
        // of appending more.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        fragments.clear();

        // Null name and path make page 0 list the videos in no album. changeCover and
        // onBackHandled depend on it staying at index 0.
        PrivacyVideoFragment videoFragment = PrivacyVideoFragment.newInstance(null, null);
        videoFragment.setSelectionBar(selectionBar);
        videoFragment.setAdapter(this);
        fragments.add(videoFragment);

        PrivVideoAlbumSetFragment videoAlbumFragment = PrivVideoAlbumSetFragment.newInstance();
        fragments.add(videoAlbumFragment);

    }


    @Override
    public void onToggle(boolean hideTabLayout) {
        // Swiping between pages is disabled while the tab layout is hidden and re-enabled when it
        // returns.
        viewPager.setPagingEnabled(!hideTabLayout);
    }

    private Toolbar.OnMenuItemClickListener menuListener = new Toolbar.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.add_shortcut:
                    addShortcut();
                    break;
                case R.id.change_cover:
                    changeCover();
                    break;
                default:
                    break;
            }
            // Returns true for every item, including ones not handled above, so the toolbar treats
            // every click as consumed.
            return true;
        }
    };

    private void addShortcut() {
        try {
            EventReporter.logEvent(getContext(), "video_add_shotcut", "mode", "video_shotcut");
            Map<String, String> eventAddMap = new HashMap<>();
            eventAddMap.put("mode", "video_shotcut");
            CenterStats.logEvent(getContext(), "video_add_shotcut", eventAddMap);
            String shortcutName = getString(R.string.video_shortcut_name);
            // The shortcut fires the SHORTCUT_VIDEO action. Failures are only logged, so no
            // shortcut is added and the user sees no error.
            Intent shortcut = ShortcutUtils.createActionIntent(getActivity(), "com.alsatec.galleryvault.SHORTCUT_VIDEO");
            ShortcutUtils.addShortcut(getActivity(), shortcutName, R.mipmap.ic_video_launcher, shortcut);
        } catch (Exception e) {
            Log.d("xxx", "addPhotoShortcut Exception " + e);
            e.printStackTrace();
        }
    }

    private void changeCover() {
        if (pagerAdapter != null) {
            // Page 0 is expected to be the video list; the instanceof check turns the call into a
            // no-op otherwise.
            Fragment fragment = pagerAdapter.getItem(0);
            if (fragment != null && fragment instanceof PrivacyVideoFragment) {
                ((PrivacyVideoFragment) fragment).openCoverPicker();
            }
        }
    }

    @Override
    protected boolean onBackHandled() {
        // Back handling is left to page 0's handleBackPress; before the pages exist, the method
        // returns true.
        if (fragments != null && !fragments.isEmpty()) {
            PrivacyVideoFragment fragment =
                    (PrivacyVideoFragment) fragments.get(0);
            return fragment.handleBackPress();
        }
        return true;
    }

}
