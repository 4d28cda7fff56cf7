/*
 * Shows private photos in a four-column grid: all photos, the photos for one view id, or a single
 * album named in the fragment arguments. The presenter is created in onAttach, and onViewCreated
 * chooses reloadAllPhotos, reloadViewPhotos or loadAlbums; replies come back through showPhotoList
 * or showAlbumItems, and both end in refreshGrid. Selection lives in the inherited
 * selectionHelper, and getSelectedPhotos copies the selected positions into selectedPositions so
 * that a later shrink of the list can animate exactly those removals. Progress events arrive over
 * EventBus, which is registered in onResume and unregistered in onPause.
 */
package com.alsatec.galleryvault.media.Photo.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.alsatec.center.stats.CenterStats;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.PhotoPageActivity;
import com.alsatec.galleryvault.media.Photo.adapter.PrivacyPhotoAdapter;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhotoAlbum;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.galleryvault.media.Photo.presenter.PrivacyPhotoPresenter;
import com.alsatec.galleryvault.media.PrivacyMediaFragment;
import com.alsatec.galleryvault.media.SelectCoverActivity;
import com.alsatec.galleryvault.media.SelectMediaActivity;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.media.util.MediaHelper;
import com.alsatec.galleryvault.media.mvp.MediaContract;
import com.alsatec.galleryvault.util.EventReporter;
import com.alsatec.galleryvault.util.ItemData;
import com.alsatec.tools_privacyspacy.animation.SlideItemAnimator;
import com.alsatec.tools_privacyspacy.widget.FixGridLayoutManager;
import com.alsatec.tools_privacyspacy.widget.GridSpacingDecoration;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PrivacyPhotoFragment extends PrivacyMediaFragment
        implements ItemClickListener, MediaContract.AlbumPhotoView {

    /**
     * -1 makes onViewCreated call reloadAllPhotos; any other value goes to reloadViewPhotos and is
     * also forwarded to SelectMediaActivity and PhotoPageActivity. It must be set before the view
     * is created.
     */
    public int fromViewId = -1;
    /**
     * The positions from the last getSelectedPhotos call; notifyRemovedItems uses them up and
     * clears them, and onDetach sets the field to null.
     */
    private List<Integer> selectedPositions = new ArrayList<>();

    // adapter & presenter
    private PrivacyPhotoAdapter photoAdapter;
    private MediaContract.PhotoView presenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Created in onAttach so it already exists in onCreate and onViewCreated.
        presenter = new PrivacyPhotoPresenter(getActivity(), this);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The fragment must have arguments, as newInstance provides; if it was built without
        // setArguments, getArguments() is null and this line throws.
        albumName = getArguments().getString("album_name");
        sourcePath = getArguments().getString("album_path");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An empty or null album name means all-photos mode, chosen here and again in initViews,
        // showPhotoList and toggleSelection.
        if (TextUtils.isEmpty(albumName)) {
            Log.v("PrivacyPhotoFragment", "fromViewID :" + fromViewId);
            if (fromViewId == -1) {
                presenter.reloadAllPhotos();
            } else {
                presenter.reloadViewPhotos(fromViewId);
            }
        } else {
            presenter.loadAlbums(sourcePath, albumName); //specifal album
        }
    }

    /**
     * The path comes first and the album name second, which is the reverse of the bundle order.
     */
    public static PrivacyPhotoFragment newInstance(String albumPath, String album) {
        Bundle args = new Bundle();
        args.putString("album_name", album);
        args.putString("album_path", albumPath);
        PrivacyPhotoFragment fragment = new PrivacyPhotoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        if (TextUtils.isEmpty(albumName)) {
            toolbarTitle.setText(R.string.photo_privacy_title);
        } else {
            File album = new File(albumName);
            // getName keeps only the last path segment, so "Pictures/Trip" shows as "Trip" and a
            // plain name stays as it is.
            toolbarTitle.setText(album.getName());
        }
        emptyView.setText(R.string.photo_privacy_empty_tip);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_media_photo_empty, 0, 0);
    }

    @Override
    protected void initContent(View view) {
        photoAdapter = new PrivacyPhotoAdapter(getActivity());
        photoAdapter.setClickListener(this);
        // The adapter and selectionHelper are linked in both directions so that selection changes
        // redraw items.
        photoAdapter.setSelection(selectionHelper);
        selectionHelper.setAdapter(photoAdapter);

        // Four columns per row.
        FixGridLayoutManager gridLayoutManager = new FixGridLayoutManager(getActivity(), 4);

        int itemSpacing = getResources().getDimensionPixelSize(R.dimen.image_item_spacing);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);

        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.addItemDecoration(new GridSpacingDecoration(itemSpacing));

        recyclerView.setAdapter(photoAdapter);

        SlideItemAnimator animator = new SlideItemAnimator(new DecelerateInterpolator());
        recyclerView.setItemAnimator(animator);
    }


    /* item event callback */
    @Override
    public void onItemClick(View itemView, int position) {
        // While in selection mode a tap toggles the item; otherwise it opens the full-screen
        // viewer.
        if (selectionHelper.isSelectionMode()) {
            toggleSelection(position);
        } else {
            openPhotoPage(itemView, position);
        }
    }

    @Override
    public void onItemLongClick(View itemView, final int position) {
        selectionHelper.enterSelectionMode(position);
        // Half a second after entering selection mode the list jumps to the top, but only for
        // positions below 24; a long press further down keeps its scroll.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (position < 24) {
                    recyclerView.scrollToPosition(0);
                }
            }
        }, 500);
        // The add button stays hidden until toggleSelection empties the selection in all-photos
        // mode.
        fab.setVisibility(View.GONE);
    }

    @Override
    protected void onAddClick() {
        // The same event name and "add_mode" value are sent to both statistics services.
        EventReporter.logEvent(getContext(), "gallery_add_photo",
                "add_mode", "gallery_main_fragment");

        Map<String, String> map = new HashMap<String, String>();
        map.put("add_mode", "gallery_main_fragment");

        CenterStats.logEvent(getContext(),
                "gallery_add_photo",
                map);

        Intent i = new Intent();
        i.putExtra("fragment_id", 1);
        i.putExtra("enter_from", "enter_photo");
        i.putExtra("view_id" , fromViewId);
        i.setClass(getActivity(), SelectMediaActivity.class);
        startActivityForResult(i, 105);
    }

    @Override
    protected void onDeleteClick() {
        // hasSelectedPhotos also refreshes selectedPositions and shows a toast when nothing is
        // selected.
        if (hasSelectedPhotos()) {
            showConfirmDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_delete), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    deleteSelected();
                }
            });
        }
    }

    @Override
    protected void onShowClick() {
        // The selection is captured before the dialog opens, so decryption acts on what was
        // selected at that moment.
        final List<PrivacyPhoto> selected = getSelectedPhotos();
        if (hasSelectedPhotos()) {
            showConfirmDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_decrypt), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    decryptPhotos(selected);
                }
            });
        }
    }

    /**
     * Has a side effect: selectedPositions is cleared and refilled in the helper's order, in
     * parallel with the returned photos.
     */
    private List<PrivacyPhoto> getSelectedPhotos() {
        selectedPositions.clear();
        List<PrivacyPhoto> list = new ArrayList<>();
        for (Integer pos : selectionHelper.getSelectedPositions()) {
            list.add(photoAdapter.getPhoto(pos));
            selectedPositions.add(pos);
        }
        return list;
    }

    private boolean hasSelectedPhotos() {
        List<PrivacyPhoto> list = getSelectedPhotos();
        if (list.isEmpty()) {
            Toast.makeText(getActivity(), getString(R.string.msg_empty_selected), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    @Override
    public void showPhotoList(List<PrivacyPhoto> photoInfoList) {
        // An open tip popup and the progress display are dismissed before the grid changes.
        if(tipView != null && tipView.isShowing()) {
            tipView.dismiss();
        }

        hideProgress();
        // The add button returns only in all-photos mode, not inside an album.
        if(TextUtils.isEmpty(albumName)){
            fab.setVisibility(View.VISIBLE);
        }
        refreshGrid(photoInfoList);
    }

    @Override
    public void showAlbumItems(List<PrivacyPhotoAlbum> albums) {
        if(tipView != null && tipView.isShowing()) {
            tipView.dismiss();
        }

        hideProgress();
        if(TextUtils.isEmpty(albumName)){
            fab.setVisibility(View.VISIBLE);
        }
        if (albums == null || albums.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // All albums are flattened into one list in album order; for example, albums holding 3
            // and 2 photos give 5 grid items.
            List<PrivacyPhoto> photoInfoList = new ArrayList<>();
            for (PrivacyPhotoAlbum album : albums) {
                photoInfoList.addAll(album.getPhotos());
            }

            refreshGrid(photoInfoList);
        }
    }

    @Override
    public void showPhotoPaths(List<String> list) {

    }

    /**
     * The change is inferred from item counts alone: old 10 and new 13 scrolls to the top and
     * reports 3 items inserted at position 0; old 10 and new 7 goes to notifyRemovedItems; equal
     * counts redraw every item. A null list shows the empty view and leaves the adapter untouched.
     */
    private void refreshGrid(List<PrivacyPhoto> photoInfoList) {
        if (photoInfoList == null) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            int oldItemCount = photoAdapter.getItemCount();
            int newItemCount = photoInfoList.size();

            photoAdapter.setPhotos(photoInfoList);
            if (newItemCount > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (oldItemCount < newItemCount) {
                    recyclerView.smoothScrollToPosition(0);
                    photoAdapter.notifyItemRangeInserted(0, newItemCount - oldItemCount);
                } else if (oldItemCount > newItemCount) {
                    notifyRemovedItems();
                } else {
                    photoAdapter.notifyItemRangeChanged(0, newItemCount);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                photoAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    private void notifyRemovedItems() {
        // With no recorded selection, the shrink did not come from this screen's delete, so the
        // whole grid is refreshed.
        if(selectedPositions.isEmpty()) {
            photoAdapter.notifyDataSetChanged();
        } else {
            // Descending order, for example [2, 7, 4] becomes 7, 4, 2, so each removal leaves the
            // lower positions still to be reported unchanged.
            Collections.sort(selectedPositions);
            Collections.reverse(selectedPositions);

            for (Integer pos : selectedPositions) {
                photoAdapter.notifyItemRemoved(pos);
            }

            // Cleared so that a later shrink cannot reuse stale positions.
            selectedPositions.clear();
        }
    }

    private void openPhotoPage(View itemView, int position) {
        Intent intent = new Intent(getActivity(), PhotoPageActivity.class);
        // The viewer receives the grid position with the same album name, path and view id, so it
        // can rebuild the list this grid shows.
        intent.putExtra("position", position);
        intent.putExtra("album_name", albumName);
        intent.putExtra("album_path", sourcePath);
        intent.putExtra("view_id", fromViewId);
        startActivity(intent);
    }

    protected void toggleSelection(int position) {
        if (selectionHelper.isSelected(position)) {
            selectionHelper.deselectItem(position);
        } else {
            selectionHelper.selectItem(position);
        }

        // The add button comes back only when the last item is deselected in all-photos mode.
        if (selectionHelper.getSelectedPositions().isEmpty()
                && TextUtils.isEmpty(albumName)) {
            fab.setVisibility(View.VISIBLE);
        }
    }

    private void deleteSelected() {
        if (selectionHelper.isSelectionMode()) {
            // The photos and their positions are read while selection mode is still active, and
            // before the presenter is called.
            List<PrivacyPhoto> photos = getSelectedPhotos();
            selectionHelper.exitSelectionMode();
            presenter.deletePhotos(photos);
        }
    }

    private void decryptPhotos(List<PrivacyPhoto> photos) {
        // Does nothing if selection mode ended while the dialog was open.
        if (selectionHelper.isSelectionMode()) {
            selectionHelper.exitSelectionMode();
            presenter.decryptPhotos(photos);
        }
    }

    public void changeCover(int viewId) {
        Log.v("PrivacyPhotoFragment", "changeCover,fromViewID :" + viewId);
        // The first grid item is used; when the grid is empty, media_id is simply left out of the
        // intent.
        PrivacyPhoto photoInfo = photoAdapter.getPhoto(0);

        Intent intent = new Intent(getActivity(), SelectCoverActivity.class);
        intent.putExtra("media_type", 0);
        intent.putExtra("view_id" , viewId);
        if (photoInfo != null) {
            intent.putExtra("media_id", photoInfo.getId());
        }
        startActivity(intent);
    }

    @Override
    public void showUris(List<Uri> uriList) {
        if(uriList == null) {
            // no op;
        }
        else if(uriList.isEmpty()) {
            // no op;
        } else {
            try  {
                Intent intent = MediaHelper.createShareIntent(getActivity(),
                        "image/*", uriList);
                startActivity(intent);
            } catch (IllegalStateException ise) {
                ise.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void share() {
        // Both branches enforce the same limit of 10 photos. In the tip branch the selection is
        // read only when the positive button is pressed.
        super.share();
        if(MediaHelper.shouldShowShareTip(getActivity())) {
            showConfirmDialog(null, getString(R.string.media_share_dialog_tip_msg),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if(which == DialogInterface.BUTTON_POSITIVE) {
                                List<PrivacyPhoto> photos = getSelectedPhotos();
                                if(photos.size() > 10) {
                                    showToast(getString(R.string.msg_max_share_count_tip));
                                } else {
                                    presenter.sharePhotos(photos);
                                }
                            }
                        }
                    });
        } else {
            List<PrivacyPhoto> photos = getSelectedPhotos();
            if(photos.size() > 10) {
                showToast(getString(R.string.msg_max_share_count_tip));
            } else {
                presenter.sharePhotos(photos);
            }
        }
    }

    @Subscribe
    public void onEventMainThread(ItemData event) {
        // Events are dispatched by name: kind carries the total and value the message; names not
        // listed are ignored.
        String eventName = event.name;
        if (TextUtils.equals(eventName, "show_progress")) {
            int total = event.kind;
            this.showProgress(total, event.value);
        } else if (TextUtils.equals(eventName, "hide_progress")) {
            this.hideProgress();
        } else if (TextUtils.equals(eventName, "update_progress")) {
            this.updateProgress();
        } else if (TextUtils.equals(eventName, "show_complete")) {
            this.hideProgress();
            this.onShowComplete(event.value);
        } else if(TextUtils.equals(eventName, "show_error")) {
            this.onShowError(event.value);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // After this, presenter, selectedPositions and photoAdapter are null, so no callback that
        // uses them may run.
        hideProgress();
        if(presenter != null) {
            presenter.release();
            presenter = null;
        }

        if(selectedPositions != null) {
            selectedPositions.clear();
            selectedPositions = null;
        }

        if(photoAdapter != null) {
            photoAdapter.release();
            photoAdapter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CenterStats.onResume();
        MobclickAgent.onPageStart("GalleryMainFragmentScreen"); //统计页面
        try {
            // EventBus throws if a subscriber registers twice, so the check keeps repeated resumes
            // harmless.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CenterStats.onPause(getContext());
        MobclickAgent.onPageEnd("GalleryMainFragmentScreen");
        // Unregistered on pause, so progress events reach this fragment only while it is resumed.
        EventBus.getDefault().unregister(this);
    }

}
