/*
 * Shows the videos of one folder, named by the "album_path" extra, as a selectable list and sends
 * the chosen ones to FileProcesseService for encryption. onCreate builds the views, themes them,
 * then starts loading behind a LoadingDialog through a VideoPrivacyPresenter that gets this
 * activity as its AlbumVideoView. One SelectionBar links the toolbar, bottom bar and adapter and
 * holds the selected positions. Progress dialogs are driven by EventBus ItemData events, and
 * onDestroy unregisters from EventBus and clears the presenter.
 */
package com.alsatec.galleryvault.media.video;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.FileProcesseService;
import com.alsatec.galleryvault.media.Photo.SelectionBar;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.media.mvp.MediaContract;
import com.alsatec.galleryvault.media.video.adapter.VideoListAdapter;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.media.video.bean.VideoAlbum;
import com.alsatec.galleryvault.media.video.decoration.DividerItemDecoration;
import com.alsatec.galleryvault.media.video.presenter.VideoPrivacyPresenter;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.galleryvault.util.ItemData;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.recycler.helper.ListUtils;
import com.alsatec.tools_privacyspacy.animation.SlideItemAnimator;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;
import com.alsatec.tools_privacyspacy.widget.LoadingDialog;
import com.alsatec.tools_privacyspacy.widget.RippleProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlbumVideoActivity extends BaseActivity implements View.OnClickListener,
        ItemClickListener, MediaContract.AlbumVideoView {

    private TextView toolbarTitle;

    private View rootView;
    private RippleProgressDialog progressDialog;
    private LoadingDialog loadingDialog;

    private TextView emptyView;


    private VideoListAdapter videoAdapter;
    private RecyclerView recyclerView;

    private View selectionBar;
    private View bottomBar;
    private TextView cancelButton;
    private TextView selectAllButton;

    private TextView bottomOk;
    private TextView bottomCancel;

    private SelectionBar selectionManager;
    private Toolbar toolbar;

    private VideoPrivacyPresenter albumVideoPresenter;
    private String albumPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_photo);

        // Order matters: applyTheme colors views that initViews looks up, so running it first
        // would throw NullPointerException, and loadAlbum needs the toolbar title.
        initViews();
        applyTheme();
        loadAlbum();
    }

    private void initViews() {
        emptyView = (TextView) findViewById(R.id.tv_empty);
        // This top drawable is the one applyTheme later tints through index 1 of
        // getCompoundDrawablesRelative.
        Drawable emptyDrawable = getResources().getDrawable(R.drawable.ic_media_video_empty);
        emptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, emptyDrawable, null, null);
        emptyView.setText(R.string.video_select_empty_tip);

        rootView = findViewById(R.id.activity_album_photo);

        // initSelectionBar must come first because initBottomBar wraps selectionBar and toolbar in
        // the SelectionBar, which initRecyclerView then gives to the adapter.
        initSelectionBar();
        initBottomBar();
        initRecyclerView();
    }

    private void initSelectionBar() {
        selectionBar = findViewById(R.id.layout_selection_bar);

        selectAllButton = (TextView) findViewById(R.id.button_select_all);
        selectAllButton.setOnClickListener(this);

        cancelButton = (TextView) findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(this);

        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle.setOnClickListener(this);

        // color the toolbar's text views
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                ((TextView) toolbar.getChildAt(i)).setTextColor(
                        getResources().getColor(R.color.theme_galleryvault_navigation_menu_color));
            }
        }
    }

    private void initBottomBar() {
        bottomBar = findViewById(R.id.album_photo_bottom);
        bottomOk = (TextView) findViewById(R.id.media_bottom_ok);
        bottomCancel = (TextView) findViewById(R.id.media_bottom_cancel);

        bottomOk.setOnClickListener(this);
        bottomCancel.setOnClickListener(this);

        // This single SelectionBar is shared with the adapter in initRecyclerView and keeps the
        // positions getSelectedVideos reads.
        selectionManager = new SelectionBar(selectionBar);
        selectionManager.setToolbar(toolbar);
        selectionManager.setBottomBar(bottomBar);
    }

    private void initRecyclerView() {
        videoAdapter = new VideoListAdapter(this);
        videoAdapter.setItemClickListener(this);
        videoAdapter.setSelectionManager(selectionManager);
        selectionManager.setAdapter(videoAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        DividerItemDecoration itemDecoration = new DividerItemDecoration();
        itemDecoration.setDividerColor(ThemeUtils.loadTheme(this).getHighlight());

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setAdapter(videoAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new SlideItemAnimator(new DecelerateInterpolator()));

        ListUtils.setUp(recyclerView, 0);
    }

    private void applyTheme() {
        Theme theme = ThemeUtils.loadTheme(this);

        int color = theme.getIndex();
        StatusBarUtils.setStatusBarColor(this, color);
        toolbar.setBackgroundColor(color);

        recyclerView.setBackgroundColor(theme.getColor());
        bottomBar.setBackgroundColor(theme.getWidth());

        bottomOk.setTextColor(theme.getBorder());
        bottomCancel.setTextColor(theme.getBorder());

        rootView.setBackgroundColor(theme.getColor());
        emptyView.setTextColor(theme.getSecondary());
        emptyView.getCompoundDrawablesRelative()[1].setColorFilter(theme.getTint(), PorterDuff.Mode.SRC_IN);
    }


    private void loadAlbum() {
        // get album name
        try {

            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();

            Intent intent = getIntent();
            albumPath = intent.getStringExtra("album_path");
            // A missing extra leaves albumPath null, so new File throws NullPointerException; the
            // catch prints it and the presenter, the load and the EventBus registration below are
            // all skipped.
            File file = new File(albumPath);
            toolbarTitle.setText(file == null ? "" : file.getName());

            // The activity is passed as both context and AlbumVideoView, so results come back
            // through this class's callbacks.
            albumVideoPresenter = new VideoPrivacyPresenter(this, this);
            albumVideoPresenter.loadVideosByPath(albumPath);
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideosLoaded(List<PrivacyVideo> videos) {
        // Dismisses the loading dialog, fills the list, then enters selection mode at position 0
        // and toggles select-all, so the screen opens in selection mode.
        hideProgress();
        showVideoList(videos);
        selectionManager.enterSelectionMode(0);
        selectionManager.toggleSelectAll();
    }

    private void showVideoList(List<PrivacyVideo> videos) {
        if (videos != null && !videos.isEmpty()) {
            // Read before setVideos so the notify calls describe the change from the shown list.
            // With 3 old and 5 new: scroll to the top and insert 2 items at 0; with 5 old and 3
            // new: change positions 0 to 2, then remove 2 from position 3; equal counts only
            // notify a change.
            int oldCount = videoAdapter.getItemCount();
            int newCount = videos.size();

            videoAdapter.setVideos(videos);

            if (newCount > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                if (oldCount < newCount) {
                    recyclerView.smoothScrollToPosition(0);
                    videoAdapter.notifyItemRangeInserted(0, newCount - oldCount);
                } else {
                    videoAdapter.notifyItemRangeChanged(0, newCount);
                    if (oldCount > newCount) {
                        videoAdapter.notifyItemRangeRemoved(newCount, oldCount - newCount);
                    }
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                videoAdapter.notifyDataSetChanged();
            }
        } else {
            // A null or empty result only shows the empty view; the adapter keeps its previous
            // list.
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAlbumsLoaded(List<VideoAlbum> data) {
    }


    @Override
    public void onVaultVideosLoaded(final List<PrivacyVideo> videos) {
    }

    @Override
    public void onUriReceived(Uri uri) {

    }

    @Override
    public void onUrisLoaded(List<Uri> uris) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title acts as back, so a first tap in selection mode only leaves that mode.
            case R.id.toolbar_title:
                onBackPressed();
                break;

            case R.id.button_cancel:
                clearSelection();
                break;

            case R.id.button_select_all:
                selectionManager.toggleSelectAll();
                break;

            case R.id.media_bottom_ok:
                encryptSelectedVideos();
                break;

            case R.id.media_bottom_cancel:
                clearSelection();
                break;
        }
    }

    /**
     * Nothing starts when no video is selected. Otherwise the list goes to FileProcesseService
     * under "data_list" with action "action_encrypt", process_type 101 and process_extra
     * "video_album", and this screen does not wait for the service.
     */
    private void encryptSelectedVideos() {
        List<PrivacyVideo> videos = getSelectedVideos();
        if (videos != null && !videos.isEmpty()) {
            Intent intent = new Intent(AlbumVideoActivity.this, FileProcesseService.class);
            intent.putExtra("process_type", 101);
            intent.putExtra("process_extra", "video_album");
            // The raw cast holds because getSelectedVideos always builds an ArrayList.
            intent.putParcelableArrayListExtra("data_list", (ArrayList) videos);
            intent.setAction("action_encrypt");
            AlbumVideoActivity.this.startService(intent);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Outside selection mode a tap enters it at the tapped position; inside, it flips that
        // item.
        if (selectionManager.isSelectionMode()) {
            toggleItem(position);
        } else {
            selectionManager.enterSelectionMode(position);
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

    protected void toggleItem(int position) {
        if (selectionManager.isSelected(position)) {
            selectionManager.deselectItem(position);
        } else {
            selectionManager.selectItem(position);
        }
    }

    /**
     * Maps SelectionBar positions to adapter items and skips positions whose getVideo is null, so
     * the result can be shorter than the selection and is empty, not null, when nothing is picked.
     */
    private List<PrivacyVideo> getSelectedVideos() {
        List<PrivacyVideo> videos = new ArrayList<>();
        for (Integer pos : selectionManager.getSelectedPositions()) {
            PrivacyVideo video = videoAdapter.getVideo(pos.intValue());
            if (video != null) {
                videos.add(video);
            }
        }
        return videos;
    }

    protected void clearSelection() {
        selectionManager.exitSelectionMode();
    }

    @Override
    public void onBackPressed() {
        // The first back only leaves selection mode; a back outside it closes the activity.
        if (selectionManager.isSelectionMode()) {
            clearSelection();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onShowComplete(String completeTag) {
    }

    @Override
    public void onShowError(String message) {
        hideProgress();
    }

    @Subscribe
    public void onEventMainThread(ItemData data) {
        String type = data.name;

        Log.d("xxx", "onEventMainThread: " + type);

        if (TextUtils.equals(type, "show_progress")) {
            showProgress(data.kind, data.value);
        } else if (TextUtils.equals(type, "hide_progress")) {
            hideProgress();
        } else if (TextUtils.equals(type, "show_complete")) {
            // Dereferences progressDialog, so it relies on an earlier show_progress having created
            // it.
            progressDialog.setFinishActivityOnDismiss(true);
            hideProgress();
        } else if (TextUtils.equals(type, "show_error")) {
            hideProgress();
            // The toast appears only for the SD card permission text; other errors just close the
            // dialogs.
            if (data.value != null && data.value.contains("Error access SD card, permission denied")) {
                Toast.makeText(this, R.string.msg_sdcard_no_permission, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void hideProgress() {
        // Each dialog is checked for null and isShowing, so this works before either exists or
        // after both are closed.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismissWithRipple();
        }
    }


    /**
     * Closes open dialogs first, then builds the RippleProgressDialog once with the first kind;
     * later calls reuse it. Events with kind 3 then 7 create one dialog with 3, then set its
     * progress to 7.
     */
    public void showProgress(int kind, String message) {
        hideProgress();
        if (this.progressDialog == null) {
            this.progressDialog = new RippleProgressDialog(this, kind);
        }
        if (this.progressDialog != null && !this.progressDialog.isShowing()) {
            this.progressDialog.setProgress(kind);
            this.progressDialog.setMessage(message);
            this.progressDialog.show();
        }

    }

    @Override
    protected void onDestroy() {
        // Unregistered first so no ItemData event reaches this activity after the presenter is
        // cleared and the dialog fields are nulled.
        EventBus.getDefault().unregister(this);
        if (albumVideoPresenter != null) {
            albumVideoPresenter.clearAll();
            albumVideoPresenter = null;
        }
        progressDialog = null;
        loadingDialog = null;
        super.onDestroy();
    }
}
