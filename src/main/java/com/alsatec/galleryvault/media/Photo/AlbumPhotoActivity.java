/*
 * Shows one album's photos in a four-column grid and lets the user pick photos, then either hands
 * the picks back to the caller or starts FileProcesseService to encrypt them. Paths come from the
 * intent when it carries a non-empty list; otherwise AlbumPresenter loads them from the album
 * directory and answers through onPathsReady. A SelectionBar links the toolbar, selection bar,
 * bottom bar and adapter, so selection state is read and changed through it alone. In the
 * presenter route the activity also registers with EventBus, and ItemData events from the service
 * work drive a loading dialog and a RippleProgressDialog.
 */
package com.alsatec.galleryvault.media.Photo;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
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
import com.alsatec.galleryvault.media.Photo.adapter.PhotoPathAdapter;
import com.alsatec.galleryvault.media.Photo.bean.PhotoAlbum;
import com.alsatec.galleryvault.media.Photo.presenter.AlbumPresenter;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.media.mvp.MediaContract;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.tools_privacyspacy.widget.GridSpacingDecoration;
import com.alsatec.galleryvault.util.ItemData;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.recycler.helper.ListUtils;
import com.alsatec.tools_privacyspacy.animation.SlideItemAnimator;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;
import com.alsatec.tools_privacyspacy.widget.FixGridLayoutManager;
import com.alsatec.tools_privacyspacy.widget.LoadingDialog;
import com.alsatec.tools_privacyspacy.widget.RippleProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AlbumPhotoActivity extends BaseActivity implements View.OnClickListener,
        ItemClickListener, MediaContract.AlbumCallback {

    private PhotoPathAdapter photoAdapter;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private View selectionBar;
    private TextView selectAllButton;
    private TextView cancelButton;
    private TextView toolbarTitle;
    private View rootView;
    private TextView emptyView;
    /**
     * Album directory from the intent; when it is empty, confirmSelection returns the picks to the
     * caller instead of starting the service.
     */
    private String albumPath;
    private View bottomBar;
    private TextView bottomOkButton;
    private TextView bottomCancelButton;
    private AlbumPresenter albumPresenter;
    /**
     * Created lazily by showProgress on the first "show_progress" event and reused after that.
     */
    private RippleProgressDialog progressDialog;
    private LoadingDialog loadingDialog;
    /**
     * Shared by the activity and the adapter; every selection query and change in this class goes
     * through it.
     */
    private SelectionBar selectionHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run before applyTheme, which colors the views it looks up; loadIntentData
        // runs last because it fills the title and adapter.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_photo);
        initViews();
        applyTheme();
        loadIntentData();
    }

    /**
     * Order matters: initBottomBar needs the toolbar and selection bar from initToolbar, and
     * initRecyclerView needs the SelectionBar built in initBottomBar.
     */
    private void initViews() {
        emptyView = (TextView) findViewById(R.id.tv_empty);
        emptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,getResources().getDrawable(R.drawable.ic_media_photo_empty),null,null);//设置绘制上边的图标
        rootView = findViewById(R.id.activity_album_photo);
        initToolbar();
        initBottomBar();
        initRecyclerView();
    }

    private void initToolbar() {
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        selectionBar = findViewById(R.id.layout_selection_bar);
        selectAllButton = (TextView) findViewById(R.id.button_select_all);
        cancelButton = (TextView) findViewById(R.id.button_cancel);
        selectAllButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        toolbarTitle.setOnClickListener(this);

        // Every direct TextView child of the toolbar gets the navigation menu color.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                TextView navigationTitle = (TextView) toolbar.getChildAt(i);
                navigationTitle.setTextColor(getResources().getColor(R.color.theme_galleryvault_navigation_menu_color));
            }
        }
    }

    private void initBottomBar() {
        bottomBar = findViewById(R.id.album_photo_bottom);
        bottomOkButton = (TextView) findViewById(R.id.media_bottom_ok);
        bottomCancelButton = (TextView) findViewById(R.id.media_bottom_cancel);
        bottomOkButton.setOnClickListener(this);
        bottomCancelButton.setOnClickListener(this);
        // The SelectionBar wraps the selection bar and controls the toolbar and bottom bar, so it
        // can only be built once those views are found.
        selectionHelper = new SelectionBar(selectionBar);
        selectionHelper.setToolbar(toolbar);
        selectionHelper.setBottomBar(bottomBar);
    }

    private void initRecyclerView() {
        photoAdapter = new PhotoPathAdapter(this);
        photoAdapter.setClickListener(this);
        // Adapter and SelectionBar are linked in both directions so each can reach the other.
        photoAdapter.setSelection(selectionHelper);
        selectionHelper.setAdapter(photoAdapter);
        FixGridLayoutManager layoutManager = new FixGridLayoutManager(this, 4);
        GridSpacingDecoration decoration = new GridSpacingDecoration(getResources().getDimensionPixelSize(R.dimen.image_item_spacing));

        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setAdapter(photoAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemAnimator(new SlideItemAnimator(new DecelerateInterpolator()));
        // ListUtils.setUp is applied last, after the adapter, layout manager, decoration and
        // animator are in place.
        ListUtils.setUp(recyclerView, 0);
    }

    /**
     * Takes every color from the saved Theme; the tint at the end needs the top drawable set in
     * initViews, because getCompoundDrawablesRelative returns start, top, end, bottom and index 1
     * is the top one.
     */
    private void applyTheme() {
        Theme theme = ThemeUtils.loadTheme(this);
        int index = theme.getIndex();
        StatusBarUtils.setStatusBarColor(this, index);
        toolbar.setBackgroundColor(index);
        selectionBar.setBackgroundColor(index);
        recyclerView.setBackgroundColor(theme.getColor());
        bottomBar.setBackgroundColor(theme.getWidth());
        bottomOkButton.setTextColor(theme.getBorder());
        bottomCancelButton.setTextColor(theme.getBorder());
        rootView.setBackgroundColor(theme.getColor());
        emptyView.setTextColor(theme.getSecondary());
        emptyView.getCompoundDrawablesRelative()[1].setColorFilter(theme.getTint(), PorterDuff.Mode.SRC_IN);
    }

    /**
     * Two routes: a prefilled path list fills the grid at once, with no presenter and no EventBus
     * registration; otherwise a loading dialog shows while the presenter reads albumPath.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        albumPath = getIntent().getStringExtra("album_path");

        ArrayList<String> paths = intent.getStringArrayListExtra("photos_in_album");
        if (paths != null && !paths.isEmpty()) {
            String albumName = intent.getStringExtra("album_name");
            toolbarTitle.setText(albumName);
            updateAdapter(paths);
        } else {
            if (loadingDialog == null)
                loadingDialog = new LoadingDialog(this);

            loadingDialog.show();
            File album = new File(albumPath);
            // The title falls back to the last path segment of the album directory, e.g.
            // "/sdcard/Pictures" gives "Pictures".
            String title = album == null ? "" : album.getName();
            toolbarTitle.setText(title);

            // The presenter reports back through onPathsReady, and EventBus brings the progress
            // events that follow a confirm.
            albumPresenter = new AlbumPresenter(this, this);
            albumPresenter.loadAlbumPhotos(albumPath);
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onAlbumsReady(ArrayList<PhotoAlbum> albums) {

    }

    @Override
    public void onPathsReady(List<String> paths) {
        // Dismisses the loading dialog shown in loadIntentData, fills the grid, then enters
        // selection mode at position 0 and calls toggleSelectAll.
        hideProgress();
        updateAdapter(paths);
        selectionHelper.enterSelectionMode(0);
        selectionHelper.toggleSelectAll();
    }

    private void updateAdapter(List<String> paths) {
        // A null or empty list only swaps in the empty view; the adapter keeps whatever paths it
        // had.
        if (paths == null || paths.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // The old count is read before setPhotoPaths so the notify calls can compare old and
            // new sizes.
            int count = photoAdapter.getItemCount();
            int newCount = paths.size();
            photoAdapter.setPhotoPaths(paths);
            if (newCount > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                // Growth example: 3 old and 5 new paths scroll to the top and report 2 rows
                // inserted at position 0.
                if (count < newCount) {
                    recyclerView.smoothScrollToPosition(0);
                    photoAdapter.notifyItemRangeInserted(0, newCount - count);
                } else {
                    // When the count stays the same or shrinks, the first newCount rows are
                    // reported as changed and the rows past newCount as removed.
                    photoAdapter.notifyItemRangeChanged(0, newCount);
                    // Shrink example: 5 old and 3 new report rows 0 to 2 changed and 2 rows
                    // removed starting at position 3.
                    if (count > newCount) {
                        photoAdapter.notifyItemRangeRemoved(newCount, count - newCount);
                    }
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Both cancel buttons leave selection mode, and tapping the title acts like the back key.
        switch (v.getId()) {
            case R.id.button_select_all:
                selectionHelper.toggleSelectAll();
                break;
            case R.id.button_cancel:
            case R.id.media_bottom_cancel:
                clearSelection();
                break;
            case R.id.toolbar_title:
                onBackPressed();
                break;
            case R.id.media_bottom_ok:
                confirmSelection();
                break;
            default:
                break;
        }
    }

    private void confirmSelection() {
        List<String> selectedPaths = getSelectedPaths();
        if (selectedPaths != null && !selectedPaths.isEmpty()) {
            ArrayList uris = new ArrayList<>();
            for (String path : selectedPaths) {
                uris.add("file://" + path);
            }
            if (TextUtils.isEmpty(albumPath)) {
                Intent result = new Intent();
                result.putStringArrayListExtra("gallery_select_result", uris);
                setResult(RESULT_OK, result);
                finish();
            } else {
                Intent intent = new Intent(this, FileProcesseService.class);
                intent.putExtra("process_type", 100);
                intent.putExtra("process_extra", "photo_album");
                intent.putParcelableArrayListExtra("data_list", uris);
                intent.setAction("action_encrypt");
                startService(intent);
            }

        } else {
            // Nothing selected, or only empty paths, gives a short toast and no result.
            Toast.makeText(this, R.string.msg_empty_selected, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onItemClick(View view, int position) {
        // The first tap only enters selection mode at the tapped position; taps after that toggle
        // single items.
        if (selectionHelper.isSelectionMode()) {
            toggleSelection(position);
        } else {
            selectionHelper.enterSelectionMode(position);
        }
    }

    protected void toggleSelection(int position) {
        if (selectionHelper.isSelected(position)) {
            selectionHelper.deselectItem(position);
        } else {
            selectionHelper.selectItem(position);
        }
    }

    /**
     * Positions come from the SelectionBar in its order, and positions whose path is empty are
     * dropped.
     */
    private List<String> getSelectedPaths() {
        List<String> selectedPaths = new ArrayList<>();
        for (Integer position : selectionHelper.getSelectedPositions()) {
            String path = photoAdapter.getPhotoPath(position);
            if (!TextUtils.isEmpty(path)) {
                selectedPaths.add(path);
            }
        }
        return selectedPaths;
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    protected void clearSelection() {
        selectionHelper.exitSelectionMode();
    }

    @Subscribe
    public void onEventMainThread(ItemData data) {
        String what = data.name;
         Log.d("xxx", "onEventMainThread: " + what);
        if (TextUtils.equals(what, "show_progress")) {
            showProgress(data.kind, data.value);
        } else if (TextUtils.equals(what, "hide_progress")) {
            hideProgress();
        } else if (TextUtils.equals(what, "show_complete")) {
            progressDialog.setFinishActivityOnDismiss(true);
            hideProgress();
        } else if (TextUtils.equals(what, "show_error")) {
            hideProgress();
            if (data.value != null && data.value.contains("Error access SD card, permission denied")) {
                Toast.makeText(this, R.string.msg_sdcard_no_permission, Toast.LENGTH_LONG).show();
            }
        }
    }

    private void hideProgress() {
        // Checks each dialog on its own, so it does nothing when neither has been created or
        // neither is showing.
        if ( loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissWithRipple();
        }
    }

    /**
     * Any showing dialog is hidden first. The RippleProgressDialog is created once with the first
     * total it receives and reused after that, with its total and message refreshed on each call.
     */
    private void showProgress(int total, String message) {
        hideProgress();

        if (progressDialog == null) {
            progressDialog = new RippleProgressDialog(this, total);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setProgress(total);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // While selecting, back only leaves selection mode; a second back goes to the default
        // handling.
        if (selectionHelper.isSelectionMode()) {
            clearSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter and adapter, drops the dialog references, then unregisters from
        // EventBus before the base class tears down.
        if (albumPresenter != null) {
            albumPresenter.destroy();
            albumPresenter = null;
        }
        if(photoAdapter != null)
        {
            photoAdapter.release();
            photoAdapter = null;
        }

        progressDialog = null;
        loadingDialog = null;
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


}
