/*
 * Full-screen pager over vault videos. It reads a start position and an optional album from the
 * launching intent and asks a VideoPrivacyPresenter to load either that album or the videos
 * outside albums. The videos are shown in a ViewPager with an "n/total" title. The presenter
 * answers through the MediaContract view callbacks, while progress and playback events arrive as
 * ItemData messages on EventBus. Tapping a page toggles the toolbar and bottom bar, which hide
 * again after two seconds; the bottom-bar buttons share, delete or restore the current video
 * through the presenter. Videos played here are passed back to the presenter for re-encryption
 * when the activity is destroyed.
 */
package com.alsatec.galleryvault.media.video;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.mvp.MediaContract;
import com.alsatec.galleryvault.media.util.MediaHelper;
import com.alsatec.galleryvault.media.video.adapter.VideoPreviewAdapter;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.media.video.bean.VideoAlbum;
import com.alsatec.galleryvault.media.video.presenter.VideoPrivacyPresenter;
import com.alsatec.galleryvault.media.video.videoplayer.VideoPlayActivity;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.galleryvault.util.ItemData;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;
import com.alsatec.tools_privacyspacy.utils.ViewPagerHelper;
import com.alsatec.tools_privacyspacy.widget.RippleProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoPageActivity extends BaseActivity implements View.OnClickListener, MediaContract.AlbumVideoView, VideoPreviewAdapter.PagerItemClickListener {

    /**
     * Milliseconds before shown bars auto-hide through scheduleFullScreen, so 2000 hides them two
     * seconds after the last tap or dialog choice.
     */
    private static final int FULL_SCREEN_DELAY_TIME = 2000;
    private ViewPager viewPager;
    private TextView titleView;
    private Toolbar toolbar;
    private View bottomBar;
    /**
     * Created in loadVideos and set to null in onDestroy; every load, share, delete, restore and
     * play request goes through it.
     */
    private MediaContract.VideoView presenter;
    private VideoPreviewAdapter videoAdapter;
    private ImageView deleteButton, shareButton, showButton;
    private RippleProgressDialog progressDialog;
    /**
     * True while the toolbar and bottom bar are hidden; hideBars sets it and showBars clears it as
     * soon as their animations start, not when they end.
     */
    private boolean isFullScreen = true;
    /**
     * Pending auto-hide subscription from scheduleFullScreen, stopped by cancelFullScreenTimer.
     */
    private Subscription fullScreenTimer;
    /**
     * Lets only the first showVideos jump to initialPosition; later loads keep currentPosition
     * instead.
     */
    private boolean firstLoad = true;
    /**
     * Page to open first, taken from the "position" extra and defaulting to 0.
     */
    private int initialPosition = 0;
    /**
     * Index of the page in view, kept by the page-change listener and read by share, delete and
     * restore.
     */
    private int currentPosition = 0;
    /**
     * Private paths of every video played here, possibly with repeats; handed to
     * presenter.reencryptPlayedVideos on destroy.
     */
    private List<String> playedVideos = new ArrayList<>();
    private View showPhotoLayout;
    private String albumName;
    private String albumPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_page);
        // Registered before loading starts so that progress and playback events posted during the
        // load reach onEventMainThread; it is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        parseIntent(getIntent());
        // The presenter replies later through onAlbumsLoaded or onVaultVideosLoaded, both of which
        // use views built in initViews.
        loadVideos();
        initViews();
        applyTheme();
        // Starts with the bars hidden, which matches isFullScreen starting as true.
        hideBars();
    }

    /**
     * A null intent leaves position 0 and no album name, which makes loadVideos ask for videos
     * outside albums.
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            initialPosition = intent.getIntExtra("position", 0);
            albumName = intent.getStringExtra("album_name");
            albumPath = intent.getStringExtra("album_path");
        }
    }

    private void loadVideos() {
        presenter = new VideoPrivacyPresenter(this, this);
        // With no album name, loadVideosOutsideAlbums is called; otherwise loadAlbums is called
        // with the path and name.
        if (TextUtils.isEmpty(albumName)) {
            presenter.loadVideosOutsideAlbums();
        } else {
            presenter.loadAlbums(albumPath, albumName);
        }
    }

    /**
     * Uses toolbar, bottomBar, the three buttons and viewPager, so it has to run after initViews;
     * the value of theme.getIndex colors both the status bar and the toolbar.
     */
    private void applyTheme() {
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        Theme theme = ThemeUtils.loadTheme(this);
        int statusBarColor = theme.getIndex();
        StatusBarUtils.setStatusBarColor(this, statusBarColor);
        toolbar.setBackgroundColor(statusBarColor);
        bottomBar.setBackgroundColor(theme.getPrimaryColor());
        deleteButton.setColorFilter(theme.getBorder());
        showButton.setColorFilter(theme.getBorder());
        shareButton.setColorFilter(theme.getBorder());
        ViewPagerHelper.setEdgeGlowColor(viewPager, theme.getScale());
    }

    private void initViews() {
        showPhotoLayout = findViewById(R.id.layout_show_photo);
        toolbar = (Toolbar) findViewById(R.id.photo_page_toolbar);
        // Recolors only the toolbar's direct TextView children.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                ((TextView) toolbar.getChildAt(i)).setTextColor(getResources().getColor(R.color.theme_galleryvault_navigation_menu_color));
            }
        }
        titleView = (TextView) findViewById(R.id.toolbar_title);
        titleView.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.viewpager_photo_page);
        videoAdapter = new VideoPreviewAdapter(this);
        videoAdapter.setPagerItemClickListener(this);

        ViewPager.OnPageChangeListener pagerChangedListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                VideoPageActivity.this.currentPosition = position;
                // For example, position 2 with 10 videos gives "3/10", since File.separator is "/"
                // on Android.
                String title = position + 1 + File.separator + videoAdapter.getCount();
                titleView.setText(title);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };

        viewPager.addOnPageChangeListener(pagerChangedListener);
        viewPager.setAdapter(videoAdapter);

        bottomBar = findViewById(R.id.photo_page_bottom);
        bottomBar.setVisibility(View.VISIBLE);
        deleteButton = (ImageView) findViewById(R.id.media_bottom_delete);
        deleteButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.media_bottom_share);
        shareButton.setOnClickListener(this);
        showButton = (ImageView) findViewById(R.id.media_bottom_show);
        showButton.setOnClickListener(this);

        // Both bars end up GONE, matching isFullScreen being true; showBars makes them visible
        // again.
        bottomBar.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void onVideosLoaded(List<PrivacyVideo> videos) {

    }

    /**
     * Dismisses any dialog still showing, then opens a new one sized by total; driven by
     * "show_progress" events.
     */
    public void showProgress(int total, String message) {
        hideProgress();
        progressDialog = new RippleProgressDialog(this, total);
        progressDialog.setMessage(message);
        progressDialog.show();
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissWithRipple();
        }
    }

    /**
     * Advances the open dialog through prepare on each "update_progress" event; does nothing when
     * no dialog is showing.
     */
    public void updateProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.prepare();
        }
    }

    @Override
    public void onShowComplete(String completeTag) {

    }

    @Override
    public void onShowError(String s) {
        Log.d("PhotoPageActivity", "error = " + s);
    }

    /**
     * Finishes directly without calling super.onBackPressed.
     */
    @Override
    public void onBackPressed() {
        this.finish();
    }

    @Override
    public void onClick(View v) {
        // Any button press stops the auto-hide timer so the bars stay up while the action or its
        // dialog runs; the dialog listeners restart the timer.
        cancelFullScreenTimer();
        switch (v.getId()) {
            case R.id.toolbar_title:
                this.finish();
                break;
            case R.id.media_bottom_delete:
                confirmDelete();
                break;
            case R.id.media_bottom_share:
                shareVideo();
                break;
            case R.id.media_bottom_show:
                confirmDecrypt();
                break;
        }
    }

    @Override
    public void onPagerItemClick(View v) {
        switch (v.getId()) {
            case R.id.image_view_big_photo:
                // When this tap shows the bars, scheduleFullScreen starts the two-second hide
                // timer; when it hides them, scheduleFullScreen only cancels any pending timer.
                if (isFullScreen) {
                    showBars();
                } else {
                    hideBars();
                }
                scheduleFullScreen();
                break;
            case R.id.video_play:
                // The play button carries its PrivacyVideo as its view tag.
                PrivacyVideo video = (PrivacyVideo) v.getTag();
                // Recorded before playback starts so onDestroy can hand the path back for
                // re-encryption; playing the same video twice records it twice.
                playedVideos.add(video.getPrivacyPath());
                presenter.onVideoClicked(video);
                break;
        }
    }

    /**
     * Shares only the page in view; the presenter returns the result through onUrisLoaded.
     */
    private void shareVideo() {
        AppLockHelper.startUnlockActivity(this);
        PrivacyVideo video = videoAdapter.getVideo(currentPosition);
        List<PrivacyVideo> videos = new ArrayList<>();
        videos.add(video);
        presenter.shareVideos(videos);
    }

    private void confirmDelete() {
        showConfirmDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_delete), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // One listener serves both buttons, so which tells OK from Cancel; either way the
                // auto-hide timer cancelled in onClick is restarted.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteVideo();
                }
                scheduleFullScreen();
            }
        });
    }

    private void confirmDecrypt() {
        showConfirmDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_decrypt), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    decryptVideo();
                }
                scheduleFullScreen();
            }
        });
    }

    private void showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener) {
        // Not cancelable, so the dialog closes only through OK or Cancel and the listener always
        // runs.
        new AlertDialog.Builder(VideoPageActivity.this).setCancelable(false).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
    }

    private void decryptVideo() {
        List<PrivacyVideo> videos = new ArrayList<>();
        videos.add(videoAdapter.getVideo(currentPosition));
        presenter.restoreVideos(videos);
    }

    private void deleteVideo() {
        List<PrivacyVideo> videos = new ArrayList<>();
        videos.add(videoAdapter.getVideo(currentPosition));
        presenter.deleteVideosFromVault(videos);
    }

    /**
     * Answer to loadVideosOutsideAlbums.
     */
    @Override
    public void onVaultVideosLoaded(List<PrivacyVideo> videos) {
        showVideos(videos);
    }

    @Override
    public void onAlbumsLoaded(List<VideoAlbum> albums) {
        try {
            // With no albums there is nothing to page through, so the activity closes.
            if (albums == null || albums.isEmpty()) {
                this.finish();
                return;
            }
            List<PrivacyVideo> videos = new ArrayList<>();
            // Flattens the albums into one list in album order, so pager positions run across
            // album boundaries.
            for (VideoAlbum album : albums) {
                videos.addAll(album.getVideos());
            }
            showVideos(videos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showVideos(List<PrivacyVideo> videos) {
        // A null or empty list closes the activity.
        if (videos == null || videos.size() == 0) {
            this.finish();
        } else {
            videoAdapter.setVideos(videos);
            // For example, with initialPosition 4 and 7 videos the pager opens on the fifth page
            // and the title reads "5/7".
            if (firstLoad) {
                viewPager.setCurrentItem(initialPosition, false);
                currentPosition = initialPosition;
                firstLoad = false;
            } else {
                viewPager.setCurrentItem(currentPosition, false);
            }
            // Set here because ViewPager reports onPageSelected only when the item changes, so
            // opening on the page already current, such as 0, would leave the title unset.
            String title = (currentPosition + 1) + File.separator + videos.size();
            titleView.setText(title);
        }
    }

    @Override
    public void onUrisLoaded(List<Uri> uris) {
        startActivity(MediaHelper.createShareIntent(VideoPageActivity.this, "video/*", uris));
    }

    @Override
    public void onUriReceived(Uri uri) {
        // Reached both from the presenter and from "show_open_complete" events; opens
        // VideoPlayActivity on the Uri with boolean extras and an app-icon bitmap, and only prints
        // the error if no activity can take the intent.
        Intent intent = new Intent(VideoPageActivity.this, VideoPlayActivity.class);
        intent.setDataAndType(uri, "video/*");
        intent.putExtra("mediatek.intent.extra.ALL_VIDEO_FOLDER", true);
        intent.putExtra("treat-up-as-back", true);
        intent.putExtra("mediatek.intent.extra.ENABLE_VIDEO_LIST", true);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_video_app);
        intent.putExtra("logo-bitmap", bitmap);
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * With the bars hidden this only cancels a pending timer; with them shown it starts a one-shot
     * timer that counts on the computation scheduler and then calls hideBars on the main thread.
     */
    private void scheduleFullScreen() {
        if (isFullScreen) {
            cancelFullScreenTimer();
        } else {
            fullScreenTimer = Observable.timer(FULL_SCREEN_DELAY_TIME, TimeUnit.MILLISECONDS)
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Long>() {
                @Override
                public void call(Long aLong) {
                    hideBars();
                }
            });
        }
    }

    /**
     * Only a live subscription is unsubscribed, so calling this with no timer or one that has
     * already fired does nothing.
     */
    private void cancelFullScreenTimer() {
        if (fullScreenTimer != null && !fullScreenTimer.isUnsubscribed()) {
            Log.d("xxx", "cancleDelayFullScreen");
            fullScreenTimer.unsubscribe();
        }
    }

    /**
     * Applies immersive-sticky fullscreen flags to the photo layout; hideBars applies the same set
     * to the decor view once its animation ends.
     */
    public void hideSystemUi() {
        int flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_FULLSCREEN;
        showPhotoLayout.setSystemUiVisibility(flags);
    }

    private void showSystemUi() {
        showPhotoLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private void showBars() {
        showSystemUi();
        bottomBar.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        // The layout flags lay the content out as if the system bars were hidden, so it does not
        // shift while the bars come back.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        // Animates from 0 to 1 over 300 ms; with a 100 px toolbar and bottom bar, at 0.5 the
        // toolbar sits at -50 and the bottom bar at +50, both half transparent, so they slide in
        // from the top and bottom edges.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                toolbar.setAlpha(value);
                toolbar.setTranslationY((value - 1) * toolbar.getHeight());
                bottomBar.setAlpha(value);
                bottomBar.setTranslationY((1.f - value) * bottomBar.getHeight());
                View statusBarView = getWindow().getDecorView().findViewWithTag("StatusBarView");
                if (statusBarView != null) {
                    statusBarView.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.start();
        // Set at once rather than when the animation ends, so a tap during the slide already
        // treats the bars as shown.
        isFullScreen = false;
    }

    private void hideBars() {
        hideSystemUi();
        // Reverse of showBars, from 1 to 0; the views stay laid out until the value reaches
        // exactly 0 on the last frame, when they go GONE and the immersive flags are set on the
        // decor view.
        ValueAnimator animator = ValueAnimator.ofFloat(1, 0);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                toolbar.setAlpha(value);
                toolbar.setTranslationY((value - 1) * toolbar.getHeight());
                bottomBar.setAlpha(value);
                bottomBar.setTranslationY((1.0f - value) * bottomBar.getHeight());
                if (value == 0.0f) {
                    toolbar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN);
                    // A view tagged "StatusBarView", if the decor holds one, is hidden here and
                    // shown again by showBars.
                    View statusBarView = getWindow().getDecorView().findViewWithTag("StatusBarView");
                    if (statusBarView != null) {
                        statusBarView.setVisibility(View.GONE);
                    }
                }
            }
        });
        animator.start();
        isFullScreen = true;
    }

    /**
     * Dispatches on the event name: "show_progress" uses kind as the dialog total and value as its
     * message, and "show_open_complete" parses path as the Uri to play; other names are ignored.
     */
    @Subscribe
    public void onEventMainThread(ItemData item) {
        String name = item.name;
        if (TextUtils.equals(name, "show_progress")) {
            showProgress(item.kind, item.value);
        } else if (TextUtils.equals(name, "hide_progress")) {
            hideProgress();
        } else if (TextUtils.equals(name, "update_progress")) {
            updateProgress();
        } else if (TextUtils.equals(name, "show_complete")) {
            hideProgress();
            onShowComplete(item.value);
        } else if (TextUtils.equals(name, "show_open_complete")) {
            onUriReceived(Uri.parse(item.path));
        }
    }

    @Override
    protected void onResume() {
        // Coming back with the bars shown restarts the hide timer; with them hidden it only
        // cancels it.
        scheduleFullScreen();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Passes every played path to the presenter before clearAll so those videos are
        // re-encrypted.
        if (playedVideos != null && !playedVideos.isEmpty()) {
            presenter.reencryptPlayedVideos(playedVideos);
        }
        if (presenter != null) {
            presenter.clearAll();
            presenter = null;
        }
        if (videoAdapter != null) {
            videoAdapter.release();
            videoAdapter = null;
        }
        viewPager = null;
        hideProgress();
        progressDialog = null;
    }
}
