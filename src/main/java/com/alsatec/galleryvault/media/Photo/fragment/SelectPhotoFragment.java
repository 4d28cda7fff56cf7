/*
 * Loads the device's photo paths through the presenter created in onAttach and shows them in a
 * four-column grid. The selected photos are kept in the adapter. Loading starts in onViewCreated,
 * once the view exists, because showPhotoPaths writes to the adapter, the grid and the empty view.
 * Selections leave either through onConfirm, which turns them into file URIs, or through the album
 * picker's result, and both paths end in encryptSelected. Progress and outcome arrive as ItemData
 * events on the default EventBus. The fragment registers in onCreate and unregisters in onDestroy,
 * which also releases the presenter and the adapter.
 */
package com.alsatec.galleryvault.media.Photo.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.bumptech.glide.Glide;
import com.alsatec.center.stats.CenterStats;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.SelectAlbumActivity;
import com.alsatec.galleryvault.media.Photo.adapter.SelectablePhotoAdapter;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhotoAlbum;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.galleryvault.media.Photo.presenter.PrivacyPhotoPresenter;
import com.alsatec.galleryvault.media.SelectMediaFragment;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.media.mvp.MediaContract;
import com.alsatec.tools_privacyspacy.widget.GridSpacingDecoration;
import com.alsatec.galleryvault.util.EventReporter;
import com.alsatec.galleryvault.util.ItemData;
import com.alsatec.tools_privacyspacy.animation.SlideItemAnimator;
import com.alsatec.tools_privacyspacy.widget.FixGridLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lets the user pick photos, then encrypts them into the vault or into albums named after their
 * folders, depending on the "enter_from" argument.
 */
public class SelectPhotoFragment extends SelectMediaFragment implements ItemClickListener, MediaContract.AlbumPhotoView {

    /**
     * Request code for the album picker. onActivityResult acts only on results that carry it.
     */
    private static final int REQUEST_ALBUM = 1;
    private SelectablePhotoAdapter photoAdapter;
    /**
     * Created once per instance in onAttach, with this fragment as its view, and set to null in
     * onDestroy.
     */
    private MediaContract.PhotoView presenter;

    public static SelectPhotoFragment newInstance(String enterFrom) {
        Bundle args = new Bundle();
        args.putString("enter_from", enterFrom);

        SelectPhotoFragment fragment = new SelectPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The null check keeps the existing presenter if the fragment is attached again.
        if (presenter == null) presenter = new PrivacyPhotoPresenter(getActivity(), this);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        // Arguments come from newInstance. If enterFrom is empty, encryptSelected does nothing.
        enterFrom = getArguments().getString("enter_from");
        // Registered here and unregistered in onDestroy, so ItemData events are received for the
        // whole span between them.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        titleView.setText(R.string.photo_select_title);
        takeMediaView.setVisibility(View.VISIBLE);
        takeMediaView.setImageResource(R.drawable.ic_media_album);
        emptyView.setText(R.string.photo_select_empty_tip);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_media_photo_empty);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts loading only after the view exists, because showPhotoPaths needs recyclerView and
        // emptyView in place.
        presenter.loadDevicePhotos();
    }

    @Override
    protected void initContent(View rootView) {
        FixGridLayoutManager gridLayoutManager = new FixGridLayoutManager(getActivity(), 4);
        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.image_item_spacing));
        photoAdapter = new SelectablePhotoAdapter(getActivity());
        photoAdapter.setClickListener(this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(gridSpacingDecoration);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.setItemAnimator(new SlideItemAnimator(new AccelerateInterpolator()));
        // New rows slide in over 100 ms.
        recyclerView.getItemAnimator().setAddDuration(100);
    }

    @Override
    protected void onConfirm() {
        // With no adapter or no selection list, nothing is encrypted.
        if (photoAdapter == null || photoAdapter.getSelectedPaths() == null) return;
        // 转换成uri
        selectedPaths.clear();
        for (String path : photoAdapter.getSelectedPaths()) {
            selectedPaths.add("file://" + path);
        }
        encryptSelected(selectedPaths);
    }

    @Override
    protected void encryptSelected(List<String> photoPaths) {
        // Empty input or an unset enterFrom returns before anything is logged or encrypted.
        if (photoPaths == null || photoPaths.isEmpty() || TextUtils.isEmpty(enterFrom)) return;

        // The count goes to both analytics services: for example, 12 photos log encrypt_count as
        // 12.
        EventReporter.logEventValue(getContext(), "gallery_item_count", "encrypt", "encrypt_count", photoPaths.size());
        HashMap<String, String> eventValue = new HashMap<>();
        eventValue.put("encrypt_count", String.valueOf(photoPaths.size()));
        CenterStats.logEvent(getContext(),"gallery_item_count", eventValue);
        // "enter_photo" encrypts: selectedViewId of -1 into the main vault, any other value into
        // that home album. "enter_album" files them under albums named after their folders.
        if (TextUtils.equals(enterFrom, "enter_photo")) {
            // 加密的图片
            if (selectedViewId == -1) {
                // 加密到相册
                presenter.encryptPhotos(photoPaths);
            } else {
                // 加密到指定相册
                presenter.encryptPhotosForView(photoPaths, selectedViewId);
            }
        } else if (TextUtils.equals(enterFrom, "enter_album")) {
            presenter.encryptPhotosByFolder(photoPaths);
        }
    }

    @Override
    public void showPhotoPaths(List<String> photoPaths) {
        // The loading dialog and progress are closed before the result is shown, whether or not
        // any photos were found.
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.dismiss();
        }
        hideProgress();
        // A null list shows the empty view and leaves the adapter's old data in place. An empty
        // list, handled further down, is passed to the adapter and clears the grid.
        if (photoPaths == null) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            int oldSize = photoAdapter.getItemCount();
            int newSize = photoPaths.size();
            photoAdapter.setPhotoPaths(photoPaths);
            if (newSize > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Growth is announced as insertions at the front, e.g. 3 old and 5 new inserts
                // positions 0 to 1. Equal sizes refresh all rows; shrinking refreshes the whole
                // data set.
                if (oldSize < newSize) {
                    photoAdapter.notifyItemRangeInserted(0, newSize - oldSize);
                } else if (oldSize <= newSize) {
                    photoAdapter.notifyItemRangeChanged(0, newSize);
                } else {
                    photoAdapter.notifyDataSetChanged();
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                photoAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void loadData() {
        // Drops every selection and redraws all rows.
        photoAdapter.clearSelection();
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The bottom bar appears on the first tap and hides again once the last selection is
        // removed. For example, tapping the only selected photo deselects it and hides the bar.
        if(!bottomBar.isShown()){
            showBottomBar();
        }

        // Each tap flips the selection at that position, and only that row is redrawn.
        if (!photoAdapter.isSelected(position)) {
            photoAdapter.selectPhoto(position);
        } else {
            photoAdapter.deselectPhoto(position);
        }
        photoAdapter.notifyItemChanged(position);

        if (photoAdapter.getSelectedPaths().isEmpty()) {
            hideBottomBar();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Override
    protected void onTakeMediaClick() {
        openAlbumPicker();
    }

    private void openAlbumPicker() {
        startActivityForResult(new Intent(getActivity(), SelectAlbumActivity.class), REQUEST_ALBUM);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ALBUM && data != null) {
            ArrayList<String> selectedPaths = data.getStringArrayListExtra("gallery_select_result");
            if (selectedPaths == null || selectedPaths.isEmpty()) return;
            encryptSelected(selectedPaths);
        }
    }

    /**
     * With no threadMode given, EventBus calls this on the thread that posted the event, whatever
     * the method name suggests. Event names not listed below are ignored.
     */
    @Subscribe
    public void onEventMainThread(ItemData data) {
        String name = data.name;
        if (TextUtils.equals(name, "show_progress")) {
            this.showProgress(data.kind, data.value);
        } else if (TextUtils.equals(name, "hide_progress")) {
            this.hideProgress();
        } else if (TextUtils.equals(name, "update_progress")) {
            this.hideDialogs();
        } else if (TextUtils.equals(name, "show_complete")) {
            // Set before progress is hidden, so dismissing the tip dialog also finishes the host
            // activity.
            tipDialog.setFinishActivityOnDismiss(true);
            this.hideProgress();
        } else if (TextUtils.equals(name, "show_error")) {
            String message = data.value;
            this.showError(message);
            // Only the SD card permission message, matched as a substring, adds an alert. Other
            // errors just end the progress.
            if (message != null && message.contains("Error access SD card, permission denied")) {
                this.showAlertDialog("", getString(R.string.msg_sdcard_no_permission), null);
            }
        }
    }

    @Override
    public void showPhotoList(List<PrivacyPhoto> photoList) {
    }

    @Override
    public void showAlbumItems(List<PrivacyPhotoAlbum> albumList) {
    }

    @Override
    public void onShowComplete(String message) {
        // Releases the bus registration, presenter and adapter at once through onDestroy, then
        // closes the host activity.
        this.onDestroy();
        getActivity().finish();
    }

    /**
     * The message is not shown here. Hiding progress is all this does.
     */
    public void showError(String message) {
        this.hideProgress();
    }


    @Override
    public void showUris(List<Uri> uris) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Event delivery stops before the presenter and adapter are released.
        EventBus.getDefault().unregister(this);
        hideProgress();
        // Fields are nulled after release, so a repeated call skips both releases.
        if (presenter != null) {
            presenter.release();
            presenter = null;
        }

        if(photoAdapter != null){
            photoAdapter.release();
            photoAdapter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CenterStats.onResume();
        MobclickAgent.onPageStart("GallerySelectFragmentScreen");
        // Glide image requests run only while the fragment is resumed. onPause pauses them again.
        Glide.with(getActivity()).resumeRequests();
    }

    @Override
    public void onPause() {
        super.onPause();
        CenterStats.onPause(getContext());
        Glide.with(getActivity()).pauseRequests();
        // Page start and page end use the same screen name, so the analytics pair matches.
        MobclickAgent.onPageEnd("GallerySelectFragmentScreen");
    }
}
