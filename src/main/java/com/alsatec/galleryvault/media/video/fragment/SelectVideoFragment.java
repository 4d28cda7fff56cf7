package com.alsatec.galleryvault.media.video.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.SelectMediaFragment;
import com.alsatec.galleryvault.media.callback.ItemClickListener;
import com.alsatec.galleryvault.media.mvp.MediaContract;
import com.alsatec.galleryvault.media.video.adapter.SelectableVideoAdapter;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.media.video.bean.VideoAlbum;
import com.alsatec.galleryvault.media.video.decoration.DividerItemDecoration;
import com.alsatec.galleryvault.media.video.presenter.VideoPrivacyPresenter;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.galleryvault.util.ItemData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick device videos and hands them to FileProcesseService for encryption: into the
 * main video list ("enter_video") or into an album named after each video's folder
 * ("enter_album").
 */
public class SelectVideoFragment extends SelectMediaFragment implements ItemClickListener, MediaContract.AlbumVideoView {

    private SelectableVideoAdapter videoAdapter;
    private MediaContract.VideoView presenter;

    public static SelectVideoFragment newInstance(String enterFrom) {
        Bundle args = new Bundle();
        args.putString("enter_from", enterFrom);

        SelectVideoFragment fragment = new SelectVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (presenter == null) presenter = new VideoPrivacyPresenter(getActivity(), this);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        enterFrom = getArguments().getString("enter_from");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        titleView.setText(R.string.video_select_title);
        emptyView.setText(R.string.video_select_empty_tip);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_media_video_empty);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The device videos come back through onVideosLoaded.
        presenter.loadDeviceVideos();
    }

    @Override
    protected void initContent(View rootView) {
        videoAdapter = new SelectableVideoAdapter(getActivity());
        videoAdapter.setItemClickListener(this);
        DividerItemDecoration itemDecoration = new DividerItemDecoration();
        itemDecoration.setDividerColor(ThemeUtils.loadTheme(getActivity()).getHighlight());
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(videoAdapter);
    }

    /**
     * Nothing happens for an empty selection or when the fragment was opened without an entry
     * mode.
     */
    @Override
    protected void onConfirm() {
        if (videoAdapter == null || videoAdapter.getSelectedVideos() == null) return;
        List<PrivacyVideo> videos = new ArrayList<>(videoAdapter.getSelectedVideos());
        if (videos.isEmpty() || TextUtils.isEmpty(enterFrom)) return;
        if (TextUtils.equals(enterFrom, "enter_video")) {
            presenter.encryptVideos(videos);
        } else if (TextUtils.equals(enterFrom, "enter_album")) {
            presenter.encryptVideosToAlbums(videos);
        }
    }

    @Override
    public void onVideosLoaded(List<PrivacyVideo> videos) {
        hideProgress();
        // A null list is treated like an empty result.
        if (videos == null || videos.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            videoAdapter.setVideos(videos);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadData() {
        videoAdapter.clearSelection();
    }

    @Override
    public void onItemClick(View view, int position) {
        // The bottom bar appears on the first tap and hides again once no video is selected.
        if (!bottomBar.isShown()) {
            showBottomBar();
        }

        if (!videoAdapter.isSelected(position)) {
            videoAdapter.selectVideo(position);
        } else {
            videoAdapter.deselectVideo(position);
        }
        videoAdapter.notifyItemChanged(position);

        if (videoAdapter.getSelectedVideos().isEmpty()) {
            hideBottomBar();
        }
    }

    @Override
    public void onItemLongClick(View view, int position) {
    }

    @Subscribe
    public void onEventMainThread(ItemData data) {
        String name = data.name;
        if (TextUtils.equals(name, "show_progress")) {
            showProgress(data.kind, data.value);
        } else if (TextUtils.equals(name, "hide_progress")) {
            hideProgress();
        } else if (TextUtils.equals(name, "update_progress")) {
            hideDialogs();
        } else if (TextUtils.equals(name, "show_complete")) {
            // The screen closes once the progress ripple has finished.
            tipDialog.setFinishActivityOnDismiss(true);
            hideProgress();
        } else if (TextUtils.equals(name, "show_error")) {
            String message = data.value;
            hideProgress();
            if (message != null && message.contains("Error access SD card, permission denied")) {
                showAlertDialog("", getString(R.string.msg_sdcard_no_permission), null);
            }
        }
    }

    @Override
    public void onShowError(String message) {
        hideProgress();
    }

    @Override
    public void onShowComplete(String message) {
    }

    @Override
    public void onAlbumsLoaded(List<VideoAlbum> albums) {
    }

    @Override
    public void onVaultVideosLoaded(List<PrivacyVideo> videos) {
    }

    @Override
    public void onUriReceived(Uri uri) {
    }

    @Override
    public void onUrisLoaded(List<Uri> uris) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        hideProgress();
        if (presenter != null) {
            presenter.clearAll();
            presenter = null;
        }
        if (videoAdapter != null) {
            videoAdapter.release();
            videoAdapter = null;
        }
    }
}
