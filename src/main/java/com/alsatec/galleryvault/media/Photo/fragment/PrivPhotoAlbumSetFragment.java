/*
 * Shows the private photo albums as a two-column grid backed by a PrivacyPhotoPresenter that this
 * fragment creates in onCreate. onViewCreated asks the presenter for albums, and the presenter
 * answers through showAlbumItems, which either shows the empty view or hands the list to the
 * adapter. Tapping an album takes the folder of its first photo and opens PrivacyAlbumActivity for
 * it, while the add action opens SelectMediaActivity. onDetach releases and nulls the presenter
 * and adapter, so nothing that uses them may run after that.
 */
package com.alsatec.galleryvault.media.Photo.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.Photo.adapter.AlbumAdapter;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhotoAlbum;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.galleryvault.media.Photo.presenter.PrivacyPhotoPresenter;
import com.alsatec.galleryvault.media.PrivMediaAlbumSetFragment;
import com.alsatec.galleryvault.media.PrivacyAlbumActivity;
import com.alsatec.galleryvault.media.SelectMediaActivity;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.media.mvp.MediaContract;
import com.alsatec.tools.storage.StorageUtils;
import com.alsatec.tools_privacyspacy.animation.SlideItemAnimator;
import com.alsatec.tools_privacyspacy.recycler.helper.ListUtils;
import com.alsatec.tools_privacyspacy.widget.GridSpacingDecoration;

import java.io.File;
import java.util.List;

public class PrivPhotoAlbumSetFragment extends PrivMediaAlbumSetFragment
        implements ItemClickListener, MediaContract.AlbumPhotoView {

    private AlbumAdapter albumAdapter;
    /**
     * Set in onCreate and nulled in onDetach; every album request goes through it.
     */
    private MediaContract.PhotoView presenter;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must exist before onViewCreated, which uses it; this fragment is passed as the view that
        // receives the presenter's callbacks.
        presenter = new PrivacyPhotoPresenter(getActivity(), this);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Results arrive asynchronously through showAlbumItems rather than as a return value.
        presenter.loadAlbums(null, "album_all");
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        Drawable drawable = getResources().getDrawable(R.drawable.ic_media_photo_empty);
        // The drawable goes in the top slot, so the icon sits above the empty-state text.
        emptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
        emptyView.setText(R.string.photo_privacy_empty_tip);

        // Two columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        albumAdapter = new AlbumAdapter(getActivity());
        albumAdapter.setClickListener(this);

        // recyclerView is an inherited field; showAlbumItems toggles its visibility later.
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        recyclerView.addItemDecoration(new GridSpacingDecoration(8));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(albumAdapter);

        SlideItemAnimator animator = new SlideItemAnimator(new DecelerateInterpolator());
        recyclerView.setItemAnimator(animator);

        // Passes the list and 0 to ListUtils.setUp; it is called only after the layout manager and
        // adapter are attached.
        ListUtils.setUp(recyclerView, 0);
    }

    @Override
    protected void onAddClicked() {
        // Any exception from building or starting the intent is printed and swallowed, so a failed
        // launch leaves this screen unchanged.
        try {
            Intent i = new Intent();
            i.putExtra("fragment_id", 1);
            i.putExtra("enter_from", "enter_album");
            i.setClass(getActivity(), SelectMediaActivity.class);
            startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        try {
            PrivacyPhotoAlbum album = albumAdapter.getAlbum(position);
            // Albums with no photos are ignored, because the folder path below is derived from the
            // first photo.
            if (album == null || album.getPhotos() == null || album.getPhotos().isEmpty()) return;

            String sourcePath = album.getPhotos().get(0).getSourcePath();
            int storageType     = album.getPhotos().get(0).getStorageType();
            // For example, a source path of /storage/vol/Pictures/Trip/a.jpg gives the folder
            // /storage/vol/Pictures/Trip.
            String folderPath   = new File(sourcePath).getParent();
            // The first photo's storage type is passed along with the folder so StorageUtils works
            // out the album path relative to its volume.
            String albumPath    = StorageUtils.relativePath(getActivity(), folderPath, storageType);

            Intent launcher = new Intent(getActivity(), PrivacyAlbumActivity.class);
            // "fragment_type" 100 is passed to PrivacyAlbumActivity with the album's name and
            // path.
            launcher.putExtra("fragment_type", 100);
            launcher.putExtra("album_name", album.getName());
            launcher.putExtra("album_path", albumPath);
            startActivity(launcher);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Long-press does nothing on this screen.
     */
    @Override
    public void onItemLongClick(View itemView, int position) {
    }

    @Override
    public void showAlbumItems(List<PrivacyPhotoAlbum> albums) {
        // On null or empty input only visibility changes; the adapter keeps whatever albums it
        // held before, hidden behind the empty view.
        if (albums == null || albums.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            albumAdapter.setAlbums(albums);
            // The whole grid is redrawn, since no per-item diff is computed.
            albumAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showUris(List<Uri> list) {

    }

    @Override
    public void showPhotoPaths(List<String> list) {

    }

    @Override
    public void showPhotoList(List<PrivacyPhoto> list) {

    }

    @Override
    public void showProgress(int total, String msg) {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onShowComplete(String msg) {

    }

    /**
     * The null checks make repeated calls harmless.
     */
    private void releaseResources() {
        if(presenter != null) {
            presenter.release();
            presenter = null;
        }
        if(albumAdapter != null) {
            albumAdapter.release();
            albumAdapter = null;
        }
    }

    @Override
    public void onDetach() {
        // Resources are released before the superclass detaches.
        releaseResources();
        super.onDetach();
    }

}
