/*
 * Lists hidden videos, either those in no album or the videos of one named album, and lets the
 * user select them to share, restore or delete. The album name and path come from the arguments.
 * onViewCreated uses them to choose between refreshVideos and loadAlbums, and the presenter
 * answers through onVaultVideosLoaded or onAlbumsLoaded, both of which end in showVideos. A long
 * press enters selection mode through selectionHelper. getSelectedVideos returns the chosen videos
 * and also records their positions in selectedPositions, which showVideos later uses to animate
 * removals. Progress and result messages arrive as ItemData events over EventBus, but only while
 * the fragment is resumed.
 */
package com.alsatec.galleryvault.media.video.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import com.alsatec.center.stats.CenterStats;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.PrivacyMediaFragment;
import com.alsatec.galleryvault.media.SelectCoverActivity;
import com.alsatec.galleryvault.media.SelectMediaActivity;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.media.mvp.MediaContract;
import com.alsatec.galleryvault.media.util.MediaHelper;
import com.alsatec.galleryvault.media.video.VideoPageActivity;
import com.alsatec.galleryvault.media.video.adapter.VideoSimpleAdapter;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.media.video.bean.VideoAlbum;
import com.alsatec.galleryvault.media.video.decoration.DividerItemDecoration;
import com.alsatec.galleryvault.media.video.presenter.VideoPrivacyPresenter;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.galleryvault.util.EventReporter;
import com.alsatec.galleryvault.util.ItemData;
import com.alsatec.tools_privacyspacy.animation.SlideItemAnimator;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Video fragment.
 */
public class PrivacyVideoFragment extends PrivacyMediaFragment implements
        ItemClickListener, MediaContract.AlbumVideoView {
    /**
     * Built in initContent, where the adapter and selectionHelper are given to each other.
     */
    private VideoSimpleAdapter videoAdapter;

    /**
     * Holds the positions captured by the last getSelectedVideos call. refreshAfterRemoval
     * consumes and clears them, and onDetach sets the list to null.
     */
    private List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Typed as the contract interface. It is assigned a VideoPrivacyPresenter only in onAttach,
     * with this fragment as its view, and set to null in onDetach.
     */
    private MediaContract.VideoView presenter;

    public PrivacyVideoFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created on attach, so it already exists when onCreate and onViewCreated run.
        presenter = new VideoPrivacyPresenter(getActivity(), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both values may be null; newInstance(null, null) is how the no-album list is made.
        albumName = getArguments().getString("album_name");
        sourcePath = getArguments().getString("album_path");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty album name lists the videos in no album; otherwise only the named album at
        // sourcePath is loaded.
        if (TextUtils.isEmpty(albumName)) {
            presenter.refreshVideos();
        } else {
            presenter.loadAlbums(sourcePath, albumName);
        }
    }

    /**
     * @param sourcePath album path, null to show the videos in no album
     * @param albumName album name, null to show the videos in no album
     */
    public static PrivacyVideoFragment newInstance(String sourcePath, String albumName) {
        Bundle arguments = new Bundle();
        arguments.putString("album_name", albumName);
        arguments.putString("album_path", sourcePath);
        PrivacyVideoFragment fragment = new PrivacyVideoFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        // Only the last path segment of the album name becomes the title: "Movies/Trips" shows
        // "Trips".
        if (TextUtils.isEmpty(albumName)) {
            toolbarTitle.setText(R.string.video_privacy_title);
        } else {
            toolbarTitle.setText(new File(albumName).getName());
        }
        emptyView.setText(R.string.video_privacy_empty_tip);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_media_video_empty);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);

    }

    @Override
    protected void share() {
        super.share();
        // Both branches apply the same cap. With 11 videos selected, a toast appears and nothing
        // is shared; with 10 or fewer, the videos go to the presenter. When the tip is shown,
        // sharing happens only after the positive button.
        if (MediaHelper.shouldShowShareTip(getActivity())) {
            showConfirmDialog(null, getString(R.string.media_share_dialog_tip_msg), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        // Each getSelectedVideos call rebuilds the list and selectedPositions from
                        // the current selection, so the size check and the share both read the
                        // state at the moment of the tap.
                        if (getSelectedVideos().size() > 10) {
                            showToast(getString(R.string.msg_max_share_count_tip));
                        } else {
                            presenter.shareVideos(getSelectedVideos());
                        }
                    }
                }
            });
        } else {
            if (getSelectedVideos().size() > 10) {
                showToast(getString(R.string.msg_max_share_count_tip));
            } else {
                presenter.shareVideos(getSelectedVideos());
            }
        }
    }

    @Override
    protected void initContent(View view) {

        videoAdapter = new VideoSimpleAdapter(getActivity());
        videoAdapter.setItemClickListener(this);
        // The adapter and helper reference each other, and both links are set before the adapter
        // is attached to the list.
        videoAdapter.setSelectionManager(selectionHelper);
        selectionHelper.setAdapter(videoAdapter);

        Theme theme = ThemeUtils.loadTheme(getActivity());
        final int itemSpacing =
                getResources().getDimensionPixelSize(R.dimen.video_item_spacing);
        final DividerItemDecoration divider = new DividerItemDecoration();
        // Divider thickness comes from the video_item_spacing dimension, and its colour from the
        // theme's highlight.
        divider.setDividerSize(itemSpacing);
        divider.setDividerColor(theme.getHighlight());

        final LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity());

        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(divider);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.setItemAnimator(new SlideItemAnimator(new DecelerateInterpolator()));
        // Added rows animate over 120 ms. getItemAnimator returns the SlideItemAnimator set on the
        // line above.
        recyclerView.getItemAnimator().setAddDuration(120);
    }

    @Override
    public void onItemClick(View view, int position) {
        // In selection mode a tap toggles the item instead of opening the player.
        if (selectionHelper.isSelectionMode()) {
            toggleSelection(position);
        } else {
            openVideoPage(view, position);
        }
    }

    private void openVideoPage(View view, int position) {
        final Intent intent = new Intent(getActivity(), VideoPageActivity.class);
        // The player gets the tapped position together with the album name and path; for the
        // no-album list, name and path are both null.
        intent.putExtra("position", position);
        intent.putExtra("album_name", albumName);
        intent.putExtra("album_path",sourcePath);
        startActivity(intent);
    }

    @Override
    public void onItemLongClick(View view, int position) {
        // A long press during selection is ignored; otherwise the pressed item starts the
        // selection.
        if (!selectionHelper.isSelectionMode()) {
            selectionHelper.enterSelectionMode(position);

            // Hide add button in selection mode.
            fab.setVisibility(View.GONE);
        }
    }

    private void refreshAfterRemoval() {
        // With no recorded positions, the whole list is redrawn. Otherwise positions are notified
        // from highest to lowest, so each index still points at the right row: recorded [1, 4, 2]
        // is notified as 4, 2, then 1. The list is then cleared so a later update cannot reuse it.
        if (selectedPositions.isEmpty()) {
            videoAdapter.notifyDataSetChanged();
        } else {
            Collections.sort(selectedPositions);
            Collections.reverse(selectedPositions);
            for (Integer pos : selectedPositions) {
                videoAdapter.notifyItemRemoved(pos);
            }
            selectedPositions.clear();
        }
    }

    @Override
    protected void onAddClick() {
        // The same event, key and value are reported to two analytics sinks.
        EventReporter.logEvent(getContext(), "video_add_video", "add_mode", "video_main_fragment");

        Map<String, String> eventAddMap = new HashMap<>();
        eventAddMap.put("add_mode", "video_main_fragment");
        CenterStats.logEvent(getContext(), "video_add_video", eventAddMap);

        Intent intent = new Intent();
        // "enter_video" marks this list as the source, whereas the album grid sends "enter_album".
        intent.putExtra("fragment_id", 2);
        intent.putExtra("enter_from", "enter_video");
        intent.setClass(getActivity(), SelectMediaActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onDeleteClick() {
        // An empty selection only shows a toast; the confirmation dialog opens only when something
        // is selected.
        if (selectionHelper.getSelectedPositions().size() <= 0) {
            Toast.makeText(getActivity(), getString(R.string.msg_empty_selected),
                    Toast.LENGTH_SHORT).show();
        } else {
            confirmDelete();
        }
    }

    @Override
    protected void onShowClick() {
        // The selection is captured here, so the videos restored are the ones selected when the
        // button was pressed.
        final List<PrivacyVideo> videos = getSelectedVideos();
        if (videos.size() <= 0) {
            Toast.makeText(getActivity(), getString(R.string.msg_empty_selected),
                    Toast.LENGTH_SHORT).show();
        } else {
            showConfirmDialog(getString(R.string.title_confirm),
                    getString(R.string.msg_confirm_decrypt),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // showConfirmDialog sets this listener on the positive button only.
                            restoreVideos(videos);
                        }
                    });
        }
    }

    private void restoreVideos(List<PrivacyVideo> videos) {
        presenter.restoreVideos(videos);
    }

    private List<PrivacyVideo> getSelectedVideos() {
        // Side effect: selectedPositions is cleared and refilled with the same positions, in the
        // order selectionHelper returns them, so that later removals can be animated.
        selectedPositions.clear();
        final List<PrivacyVideo> selected = new ArrayList<>();
        for (Integer pos : selectionHelper.getSelectedPositions()) {
            selected.add(videoAdapter.getVideo(pos));
            selectedPositions.add(pos);
        }
        return selected;
    }

    private void confirmDelete() {
        // The dialog cannot be cancelled, so it closes only through OK or Cancel; Cancel has no
        // listener and just dismisses it.
        new AlertDialog.Builder(getActivity())
                .setCancelable(false)
                .setTitle(R.string.title_confirm)
                .setMessage(R.string.msg_confirm_delete)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSelected();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }

    private void deleteSelected() {
        // Does nothing outside selection mode. The videos and their positions are read before
        // deselectAll, so they reflect the selection as it stood when OK was pressed.
        if (selectionHelper.isSelectionMode()) {
            final List<PrivacyVideo> videos = getSelectedVideos();
            selectionHelper.deselectAll();
            presenter.deleteVideosFromVault(videos);
        }
    }

    protected void toggleSelection(int position) {
        if (selectionHelper.isSelected(position)) {
            selectionHelper.deselectItem(position);
        } else {
            selectionHelper.selectItem(position);
        }

        // Show add button if there is no selection.
        if (selectionHelper.getSelectedPositions().isEmpty() && TextUtils.isEmpty(albumName)) {
            fab.setVisibility(View.VISIBLE);
        }
    }

    public void openCoverPicker() {
        final Intent intent = new Intent(getActivity(), SelectCoverActivity.class);
        // The first video's id is sent as media_id; if the list is empty, the media id is
        // omitted.
        final PrivacyVideo video = videoAdapter.getVideo(0);
        // media_type 1 tells SelectCoverActivity to set the video cover.
        intent.putExtra("media_type", 1);
        if (video != null) {
            intent.putExtra("media_id", video.getId());
        }
        startActivity(intent);
    }

    @Override
    public void onVideosLoaded(List<PrivacyVideo> videos) {

    }

    @Override
    public void onVaultVideosLoaded(List<PrivacyVideo> videos) {
        // Both load callbacks follow the same steps: dismiss a tip that is showing, hide progress,
        // show the add button only for the no-album list, then render.
        if (tipView != null && tipView.isShowing()) {
            tipView.dismiss();
        }
        hideProgress();
        if (TextUtils.isEmpty(albumName)) {
            fab.setVisibility(View.VISIBLE);
        }
        showVideos(videos);
    }

    @Override
    public void onAlbumsLoaded(List<VideoAlbum> albums) {
        if (tipView != null && tipView.isShowing()) {
            tipView.dismiss();
        }
        hideProgress();
        if (TextUtils.isEmpty(albumName)) {
            fab.setVisibility(View.VISIBLE);
        }
        if (albums != null && !albums.isEmpty()) {
            ArrayList<PrivacyVideo> videos = new ArrayList<>();
            // The videos of every returned album are merged into one list: albums with 3 and 4
            // videos give 7 rows.
            for (VideoAlbum album : albums) {
                videos.addAll(album.getVideos());
            }
            showVideos(videos);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    private void showVideos(List<PrivacyVideo> videos) {
        // A null list shows the empty view without touching the adapter, while an empty list also
        // replaces the adapter's data.
        if (videos == null) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {

            // oldCount must be read before setVideos replaces the data.
            int oldCount = videoAdapter.getItemCount();
            int count = videos.size();
            videoAdapter.setVideos(videos);
            if (count > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // Growth is treated as new rows at the top: going from 3 rows to 5 notifies
                // positions 0 and 1 as inserted and scrolls to the top. Shrinking relies on the
                // positions from the last selection, and an equal count redraws every row in
                // place.
                if (oldCount < count) {
                    videoAdapter.notifyItemRangeInserted(0, count - oldCount);
                    recyclerView.smoothScrollToPosition(0);
                } else if (oldCount > count) {
                    refreshAfterRemoval();
                } else {
                    videoAdapter.notifyItemRangeChanged(0, count);
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                videoAdapter.notifyDataSetChanged();
                recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onUrisLoaded(List<Uri> uris) {
        if (uris != null && !uris.isEmpty()) {
            startActivity(MediaHelper.createShareIntent(getActivity(), "video/*", uris));
        }
    }

    @Override
    public void onUriReceived(Uri uri) {

    }

    @Subscribe
    public void onEventMainThread(ItemData itemData) {

        // Dispatches on itemData.name. "show_complete" hides the progress before passing on the
        // message, while "show_error" goes straight to onShowError.
        String msgName = itemData.name;
        if (TextUtils.equals(msgName, "show_progress")) {
            showProgress(itemData.kind, itemData.value);

        } else if (TextUtils.equals(msgName, "hide_progress")) {
            hideProgress();

        } else if (TextUtils.equals(msgName, "update_progress")) {
            updateProgress();

        } else if (TextUtils.equals(msgName, "show_complete")) {
            hideProgress();
            onShowComplete(itemData.value);

        } else if (TextUtils.equals(msgName, "show_error")) {
            onShowError(itemData.value);
        }
    }

    @Override
    public void onDetach() {
        // After super.onDetach, the presenter, the recorded positions and the adapter are each
        // released and set to null.
        super.onDetach();
        if (presenter != null) {
            presenter.clearAll();
            presenter = null;
        }
        if (selectedPositions != null) {
            selectedPositions.clear();
            selectedPositions = null;
        }
        if (videoAdapter != null) {
            videoAdapter.release();
            videoAdapter = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        CenterStats.onResume();
        MobclickAgent.onPageStart("VideoMainFragmentScreen");
        try {
            // EventBus throws when the same subscriber registers twice, so registration is checked
            // first; any other failure is only printed.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CenterStats.onPause(getContext());
        MobclickAgent.onPageEnd("VideoMainFragmentScreen");
        // Unregistered on every pause, so ItemData events reach this fragment only between
        // onResume and onPause.
        EventBus.getDefault().unregister(this);
    }
}
