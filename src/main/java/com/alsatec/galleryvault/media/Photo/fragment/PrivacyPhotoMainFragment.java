/*
 * Builds the photo vault screen: a toolbar with a pop-up menu and two swipeable tabs, with the
 * photo grid on page 0 and the album set on page 1. The value passed to setFromViewId must arrive
 * before initViews, because the menu item visibility and the photo page both read it there. A menu
 * choice can post a delete request on the default EventBus and close the activity, add a launcher
 * shortcut, or hand the cover change to page 0. Page 0 also decides back presses. The tab adapter
 * and page list are dropped on detach, after which menu and back handling end at their null
 * checks.
 */
package com.alsatec.galleryvault.media.Photo.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.alsatec.galleryvault.media.Photo.adapter.PhotoTabAdapter;
import com.alsatec.galleryvault.media.PrivacyMediaMainFragment;
import com.alsatec.galleryvault.media.callback.OnToggleListener;
import com.alsatec.galleryvault.media.view.PrivacyViewPager;
import com.alsatec.galleryvault.util.EventReporter;
import com.alsatec.galleryvault.util.ItemData;
import com.alsatec.galleryvault.util.ShortcutUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class PrivacyPhotoMainFragment extends PrivacyMediaMainFragment implements OnToggleListener {

    private MenuItem mDeleteAlbumItem;
    private MenuItem mAddShortcutItem;
    private EventBus mEventBus;
    private ArrayList<Fragment> fragments;
    /**
     * -1 means the screen was opened without a target album. The value is handed to the photo page
     * and, for deletion, posted as text.
     */
    private int fromViewId = -1;

    /**
     * Call before the view is built. initViews and initFragments each copy the value once, so
     * later changes reach neither the menu nor the photo page.
     */
    public void setFromViewId(int fromViewId){
        this.fromViewId = fromViewId;
    }

    public static PrivacyPhotoMainFragment newInstance() {
        return new PrivacyPhotoMainFragment();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        titleView.setText(R.string.photo_privacy_title);
        toolbar.inflateMenu(R.menu.privacy_media_pop);
        toolbar.setOnMenuItemClickListener(menuItemClickListener);
        initTabAndPager(view);
        mEventBus = EventBus.getDefault();
        mDeleteAlbumItem = toolbar.getMenu().findItem(R.id.delete_album);
        mAddShortcutItem = toolbar.getMenu().findItem(R.id.add_shortcut);
        // Toolbar children that are TextViews, such as the title, get the navigation menu color.
        // Other children keep their own color.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            Log.v("GifHeaderParser","child i:"+toolbar.getChildAt(i));
            if (toolbar.getChildAt(i) instanceof TextView) {
                ((TextView)toolbar.getChildAt(i)).setTextColor(getResources().getColor(R.color.theme_galleryvault_navigation_menu_color));
            }
        }

        Log.v("GifHeaderParser","initView,fromViewID:"+fromViewId +",mDelCoverItem:" +mDeleteAlbumItem);
        // Delete is offered only for an album id: fromViewId below 0 hides it, and 0 or more shows
        // it.
        if(mDeleteAlbumItem !=null ){
            if(fromViewId < 0){
                mDeleteAlbumItem.setVisible(false);
            }else{
                mDeleteAlbumItem.setVisible(true);
            }
        }

       // The shortcut is offered only when fromViewId is exactly -1, so a value such as -2 hides
       // both items.
       if(mAddShortcutItem != null){
           if (fromViewId == -1) {
               mAddShortcutItem.setVisible(true);
           }else {
               mAddShortcutItem.setVisible(false);
           }
       }
    }

    private void initTabAndPager(View view) {
        initFragments();
        tabLayout = (TabLayout) view.findViewById(R.id.media_tablayout);
        // The adapter gets the list that initFragments has just filled, so its pages are the
        // photos, then the albums.
        pagerAdapter = new PhotoTabAdapter(getChildFragmentManager(), getActivity(), fragments);
        viewPager = (PrivacyViewPager) view.findViewById(R.id.media_viewpager);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    private PhotoTabAdapter pagerAdapter;

    private void initFragments() {
        // Clearing first keeps a rebuilt view from stacking extra pages onto the old list.
        if (fragments == null) fragments = new ArrayList<>();
        fragments.clear();
        PrivacyPhotoFragment photoFragment = PrivacyPhotoFragment.newInstance(null, null);
        // The photo page shares this screen's selection bar and reports toggles back through
        // onToggle.
        photoFragment.setSelectionBar(selectionBar);
        photoFragment.setAdapter(this);
        photoFragment.fromViewId = fromViewId;
        fragments.add(photoFragment);
        fragments.add(new PrivPhotoAlbumSetFragment());
    }

    @Override
    public void onToggle(boolean toggleOn) {
        // While a toggle is on, paging between tabs is disabled. Turning it off restores swiping.
        viewPager.setPagingEnabled(!toggleOn);
    }

    private Toolbar.OnMenuItemClickListener menuItemClickListener = new Toolbar.OnMenuItemClickListener() {

        @Override
        public boolean onMenuItemClick(MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.add_shortcut:
                    addPhotoShortcut();
                    break;
                case R.id.change_cover:
                    changeCover();
                    break;
                case R.id.delete_album:
                    confirmDeleteAlbum();
                    break;
            }
            // Every click is reported as consumed, including ids the switch does not list.
            return true;
        }
    };

    private void confirmDeleteAlbum() {
        // The event goes to both analytics services before the dialog appears, so it is counted
        // even if the user then cancels.
        EventReporter.logEvent(getContext(), "gallery_del_album", "mode", "gallery_album");
        Map<String,String> eventValue = new HashMap<>();
        eventValue.put("mode", "gallery_album");
        CenterStats.logEvent(getContext(),"gallery_del_album",eventValue);
        showConfirmDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_delete_album),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteAlbum();
                    }
                });
    }

    /**
     * Posts the name "delete_album_msg" with fromViewId as text (7 becomes "7") to subscribers of
     * the default bus. It then closes the host activity without waiting for any reply.
     */
    private void deleteAlbum() {
        ItemData data = new ItemData();
        data.name = "delete_album_msg";
        data.value = String.valueOf(fromViewId);
        mEventBus.post(data);
        getActivity().finish();
    }

    protected void showConfirmDialog(String title, String msg, DialogInterface.OnClickListener onConfirmListener) {
        // The dialog is not cancelable, so it closes only through OK, which runs the given
        // listener, or Cancel, which just dismisses it.
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(android.R.string.ok, onConfirmListener)
                .setNegativeButton(android.R.string.cancel, null).create();
        dialog.show();
    }

    private void addPhotoShortcut() {
        // Any failure while logging or creating the shortcut is caught and logged, so this menu
        // click never throws.
        try {
            EventReporter.logEvent(getContext(), "gallery_add_shotcut", "mode", "gallery_shotcut");
            Map<String,String> eventValue = new HashMap<>();
            eventValue.put("mode", "gallery_shotcut");
            CenterStats.logEvent(getContext(),"gallery_add_shotcut",eventValue);
            String name = getString(R.string.photo_shortcut_name);
            Intent intent = ShortcutUtils.createActionIntent(getActivity(), "com.alsatec.galleryvault.SHORTCUT_PHOTO");
            ShortcutUtils.addShortcut(getActivity(), name, R.mipmap.ic_photo_launcher, intent);
        } catch (Exception e) {
            Log.d("xxx", "addPhotoShortcut Exception " +e);
            e.printStackTrace();
        }
    }

    /**
     * Only page 0, the PrivacyPhotoFragment, is used; page 1 is the Albums tab.
     */
    private void changeCover() {
        if (pagerAdapter == null) return;
        Fragment fragment = pagerAdapter.getItem(0);
        if (fragment != null && (fragment instanceof PrivacyPhotoFragment)) {
            ((PrivacyPhotoFragment) fragment).changeCover(fromViewId);
        }
    }

    @Override
    protected boolean onBackHandled() {
        // Once the adapter has been released, back is reported as handled.
        if (pagerAdapter == null) return true;
        Fragment fragment = pagerAdapter.getItem(0);
        // Otherwise page 0 decides, and its result is returned as is.
        return (fragment != null) ? ((PrivacyPhotoFragment) fragment).handleBackPress() : true;
    }

    private void releaseResources() {
        if(pagerAdapter != null){
            // Nulling the adapter is what makes later changeCover and onBackHandled calls return
            // early.
            pagerAdapter.release();
            pagerAdapter =null;
        }

        if(fragments != null){
            fragments.clear();
            fragments = null;
        }
    }

    @Override
    public void onDetach() {
        // Resources are released before the superclass detach runs.
        releaseResources();
        super.onDetach();
    }
}
