/*
 * Lists photo albums and lets the user pick one. AlbumPresenter loads the albums and calls
 * onAlbumsReady, which swaps the adapter's list and animates the change, or shows the empty view
 * when there is nothing to list. Tapping an album opens AlbumPhotoActivity with that album's photo
 * paths and name under code 107; an OK result from it is passed on as this activity's result and
 * this screen closes too. Tapping the toolbar title closes the screen.
 */
package com.alsatec.galleryvault.media.Photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.adapter.AlbumSelectAdapter;
import com.alsatec.galleryvault.media.Photo.bean.PhotoAlbum;
import com.alsatec.galleryvault.media.Photo.presenter.AlbumPresenter;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.media.mvp.MediaContract;
import com.alsatec.galleryvault.media.video.decoration.DividerItemDecoration;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.animation.SlideItemAnimator;
import com.alsatec.tools_privacyspacy.recycler.helper.ListUtils;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectAlbumActivity extends BaseActivity implements View.OnClickListener,
        ItemClickListener, MediaContract.AlbumCallback {

    private TextView toolbarTitle;
    private RecyclerView recyclerView;
    private AlbumSelectAdapter adapter;
    private TextView emptyView;
    /**
     * Created in onCreate and released in onDestroy; it delivers album lists through the
     * AlbumCallback methods.
     */
    private MediaContract.ProgressView presenter;
    private View titleSpace;
    private Toolbar toolbar;
    private View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_album);
        // initViews must run first because applyTheme uses the views it finds, and the presenter
        // is started last because its callbacks update those views.
        initViews();
        applyTheme();
        presenter = new AlbumPresenter(this, this);
        presenter.loadAlbums();
    }

    private void applyTheme() {
        Theme theme = ThemeUtils.loadTheme(this);
        // The status bar and toolbar share the theme's index colour, while list, root and empty
        // text use the other theme colours.
        int barColor = theme.getIndex();
        StatusBarUtils.setStatusBarColor(this, barColor);
        toolbar.setBackgroundColor(barColor);
        recyclerView.setBackgroundColor(theme.getColor());
        rootView.setBackgroundColor(theme.getColor());
        titleSpace.setBackgroundColor(theme.getHighlight());
        DividerItemDecoration decoration = new DividerItemDecoration();
        decoration.setDividerColor(theme.getHighlight());
        decoration.setDividerSize(1);
        recyclerView.addItemDecoration(decoration);
        emptyView.setTextColor(theme.getSecondary());
        // Index 1 is the top drawable that initViews set on the empty view, which is why the theme
        // is applied after initViews.
        emptyView.getCompoundDrawablesRelative()[1].setColorFilter(theme.getTint(), PorterDuff.Mode.SRC_IN);
    }


    private void initViews() {
        titleSpace = findViewById(R.id.album_activity_title_space);
        rootView = findViewById(R.id.activity_select_album);
        toolbar = (Toolbar) findViewById(R.id.album_activity_title);
        // Recolours every TextView directly inside the toolbar, the title among them.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                ((TextView) toolbar.getChildAt(i)).setTextColor(getResources().getColor(R.color.theme_galleryvault_navigation_menu_color));
            }
        }
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.photo_select_album_title);
        toolbarTitle.setOnClickListener(this);

        adapter = new AlbumSelectAdapter(this);
        adapter.setClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new SlideItemAnimator(new DecelerateInterpolator()));
        recyclerView.getItemAnimator().setAddDuration(150);
        recyclerView.getItemAnimator().setChangeDuration(200);
        ListUtils.setUp(recyclerView, 0);
        emptyView = (TextView) findViewById(R.id.tv_empty);
        emptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                null, getResources().getDrawable(R.drawable.ic_media_photo_empty), null, null);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position indexes the adapter's current album list, and the paths are copied into an
        // ArrayList because putStringArrayListExtra takes that type.
        PhotoAlbum album = adapter.getAlbums().get(position);
        List<String> list = album.getPhotoPaths();
        ArrayList<String> paths = new ArrayList<>();
        paths.addAll(list);
        String albumName = album.getName();
        Intent intent = new Intent(this, AlbumPhotoActivity.class);
        intent.putStringArrayListExtra("photos_in_album", paths);
        intent.putExtra("album_name", albumName);
        startActivityForResult(intent, 107);
    }

    /**
     * Long clicks do nothing on this screen.
     */
    @Override
    public void onItemLongClick(View view, int position) {

    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if (vid == R.id.toolbar_title) {
            finish();
        }
    }

    @Override
    public void onAlbumsReady(ArrayList<PhotoAlbum> albums) {
        // The early return leaves the adapter holding its previous albums while the list is
        // hidden.
        if (albums == null || albums.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        // Read before setAlbums so it still counts the rows currently on screen.
        int oldCount = adapter.getItemCount();
        int newCount = albums.size();
        adapter.setAlbums(albums);

        if (newCount > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A larger list is shown as rows added at the top, for example going from 3 to 5
            // inserts 2 at position 0 and redraws the existing rows; same size or fewer redraws
            // positions 0 to newCount and removes the rows after them.
            if (oldCount < newCount) {
                // Scrolls to the top so the rows inserted at position 0 come into view.
                recyclerView.smoothScrollToPosition(0);
                adapter.notifyItemRangeInserted(0, newCount - oldCount);
                adapter.notifyItemRangeChanged(newCount - oldCount, oldCount);
            } else {
                adapter.notifyItemRangeChanged(0, newCount);
                if (oldCount > newCount) {
                    adapter.notifyItemRangeRemoved(newCount, oldCount - newCount);
                }
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPathsReady(List<String> paths) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result, such as backing out of the album, leaves this list open so another
        // album can be picked.
        if (resultCode == Activity.RESULT_OK && requestCode == 107) {
            setResult(RESULT_OK, data);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        // Releases the presenter and its album store; no load callback arrives after this.
        presenter.destroy();
        super.onDestroy();
    }
}
