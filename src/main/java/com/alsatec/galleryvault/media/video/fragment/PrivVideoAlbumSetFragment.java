/*
 * Shows the video albums as a two-column grid and opens an album's contents when a tile is tapped.
 * The presenter is created in onCreate with this fragment as its view. Albums are requested once
 * the view exists, and onAlbumsLoaded either fills the adapter or swaps in the empty view. Tapping
 * an album takes the album path from its first video's parent folder and starts
 * PrivacyAlbumActivity, while the add action opens SelectMediaActivity. The presenter and adapter
 * are released and set to null on detach.
 */
package com.alsatec.galleryvault.media.video.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.PrivMediaAlbumSetFragment;
import com.alsatec.galleryvault.media.PrivacyAlbumActivity;
import com.alsatec.galleryvault.media.SelectMediaActivity;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.media.mvp.MediaContract;
import com.alsatec.galleryvault.media.video.adapter.VideoAlbumAdapter;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.media.video.bean.VideoAlbum;
import com.alsatec.galleryvault.media.video.presenter.VideoPrivacyPresenter;
import com.alsatec.tools.storage.StorageUtils;
import com.alsatec.tools_privacyspacy.animation.SlideItemAnimator;
import com.alsatec.tools_privacyspacy.recycler.helper.ListUtils;
import com.alsatec.tools_privacyspacy.widget.GridSpacingDecoration;

import java.io.File;
import java.util.List;

/**
 * Video album fragment.
 */
public class PrivVideoAlbumSetFragment extends PrivMediaAlbumSetFragment implements
        ItemClickListener, MediaContract.AlbumVideoView {
    /**
     * Created in initViews; released and set to null in releaseResources on detach.
     */
    private VideoAlbumAdapter albumAdapter;
    /**
     * Created in onCreate, before the view exists, so it is ready when onViewCreated asks for
     * albums.
     */
    private VideoPrivacyPresenter presenter;

    public PrivVideoAlbumSetFragment() {
    }

    public static PrivVideoAlbumSetFragment newInstance() {
        // The bundle is empty, but setting it means getArguments returns a bundle rather than null
        // for fragments made here.
        Bundle arguments = new Bundle();
        PrivVideoAlbumSetFragment fragment = new PrivVideoAlbumSetFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new VideoPrivacyPresenter(getActivity(), this);
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // Uses the same empty-state text and icon as the video list; the drawable goes in the
        // second, top slot, so the icon sits above the text.
        Drawable drawable = getResources().getDrawable(R.drawable.ic_media_video_empty);
        emptyView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, drawable, null, null);
        emptyView.setText(R.string.video_privacy_empty_tip);

        // Two columns per row; GridSpacingDecoration(8) below adds the gap between tiles.
        final RecyclerView.LayoutManager layoutManager =
                new GridLayoutManager(getActivity(), 2);

        albumAdapter = new VideoAlbumAdapter(getActivity());
        albumAdapter.setItemClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.rv_list);
        recyclerView.addItemDecoration(new GridSpacingDecoration(8));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(albumAdapter);
        recyclerView.setItemAnimator(new SlideItemAnimator(new DecelerateInterpolator()));
        ListUtils.setUp(recyclerView, 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A null path with "album_all" asks for every album rather than one. The presenter was
        // given this fragment as its view, so results can come back through the AlbumVideoView
        // callbacks such as onAlbumsLoaded.
        presenter.loadAlbums(null,"album_all");
    }

    @Override
    protected void onAddClicked() {
        // Any failure while launching the picker is only printed, so the tap then does nothing
        // visible.
        try {
            Intent intent = new Intent();
            // "enter_album" marks the album grid as the source; the video list sends "enter_video"
            // with the same fragment_id.
            intent.putExtra("fragment_id", 2);
            intent.putExtra("enter_from","enter_album");
            intent.setClass(getActivity(), SelectMediaActivity.class);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideosLoaded(List<PrivacyVideo> videos) {

    }

    @Override
    public void onVaultVideosLoaded(List<PrivacyVideo> videos) {

    }

    @Override
    public void onAlbumsLoaded(List<VideoAlbum> albums) {
        // Null and empty lists both show the empty view. In that branch setAlbums is not called,
        // so the adapter keeps whatever albums it held before.
        if (albums != null && !albums.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            albumAdapter.setAlbums(albums);
            // Every tile is redrawn, since the new list may differ at any position.
            albumAdapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        try {
            VideoAlbum album = albumAdapter.getAlbum(position);
            if (album != null) {
                // The path comes from the first video. For a source path "/x/Trips/a.mp4" the
                // parent is "/x/Trips", which relativePath converts using that video's storage
                // type. An album with no videos makes get(0) throw; the catch below absorbs it, so
                // nothing opens.
                String firstVideoPath = album.getVideos().get(0).getSourcePath();
                int storageType = album.getVideos().get(0).getStorageType();
                String parent = new File(firstVideoPath).getParent();
                String albumPath = StorageUtils.relativePath(getActivity(), parent, storageType);

                Intent intent = new Intent(getActivity(), PrivacyAlbumActivity.class);
                intent.putExtra("fragment_type", 101);
                intent.putExtra("album_name", album.getName());
                intent.putExtra("album_path", albumPath);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShowComplete(String message) {

    }

    @Override
    public void onShowError(String message) {

    }

    @Override
    public void onUrisLoaded(List<Uri> uris) {

    }

    @Override
    public void onUriReceived(Uri uri) {

    }

    @Override
    public void hideProgress() {

    }

    private void releaseResources() {
        // Releases the presenter, then the adapter, and nulls each one, so a second call finds
        // both null and does nothing.
        if (presenter != null) {
            presenter.clearAll();
            presenter = null;
        }
        if (albumAdapter != null) {
            albumAdapter.release();
            albumAdapter = null;
        }
    }

    @Override
    public void onDetach() {
        // Resources are dropped before super.onDetach runs.
        releaseResources();
        super.onDetach();
    }

    @Override
    public void onItemLongClick(View view, int position) {

    }

}
