/*
 * Full-screen pager over vault photos that opens at the position given in the intent.
 * PrivacyPhotoPresenter loads photos for a view id, for all albums or for one album, and hands
 * them back through showPhotoList or showAlbumItems; both end in setPhotos, which finishes the
 * activity when no photos are left. Tapping a page toggles the toolbar and bottom bar with a 300
 * ms slide and fade, and an RxJava timer hides them again two seconds after the last interaction.
 * Delete, share and decrypt act on the current page through the presenter, and progress reaches
 * the dialog both through the contract methods and as ItemData events on EventBus.
 */
package com.alsatec.galleryvault.media.Photo;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.functions.Action1;
import rx.Observable;
import rx.Subscription;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.alsatec.galleryvault.media.Photo.adapter.PhotoPagerAdapter;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhotoAlbum;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.galleryvault.media.Photo.presenter.PrivacyPhotoPresenter;
import com.alsatec.galleryvault.media.mvp.MediaContract;
import com.alsatec.galleryvault.media.util.MediaHelper;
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

public class PhotoPageActivity extends BaseActivity implements View.OnClickListener,
        PhotoPagerAdapter.PhotoPageClickListener, MediaContract.AlbumPhotoView {

    private PhotoPagerAdapter pagerAdapter;
    /**
     * Typed as PhotoView, so view-id loading needs a cast to PrivacyPhotoPresenter.
     */
    private MediaContract.PhotoView presenter;
    private View contentLayout;
    /**
     * Only the first setPhotos jumps to startPosition; later reloads, e.g. after a delete, stay on
     * currentPosition.
     */
    private boolean firstLoad = true;
    private ViewPager viewPager;
    private RippleProgressDialog progressDialog;
    private Toolbar toolbar;
    private TextView titleText;
    private View bottomBar;
    private ImageView deleteButton;
    private ImageView shareButton;
    private ImageView showButton;

    /**
     * Starts true to match the hideBars call at the end of onCreate.
     */
    private boolean barsHidden = true;
    private int startPosition = 0;
    /**
     * Set by onPageSelected and setPhotos; delete, share and decrypt all act on the photo at this
     * index.
     */
    private int currentPosition = 0;
    private String albumName;
    private String albumPath;
    /**
     * -1 means no view id was passed.
     */
    private int viewId = -1;
    /**
     * Pending auto-hide timer; cancelHideBars unsubscribes it while it is still active.
     */
    private Subscription hideSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_page);
        // readIntent must run before initPresenter, which picks its load call from the extras;
        // initPresenter must run before initViews, because the pager adapter takes the presenter;
        // hideBars runs last so the screen opens immersive.
        EventBus.getDefault().register(this);
        readIntent(getIntent());
        initPresenter();
        initViews();
        applyTheme();
        hideBars();
    }

    private void readIntent(Intent intent) {
        if (intent != null) {
            startPosition = intent.getIntExtra("position", 0);
            albumName = intent.getStringExtra("album_name");
            albumPath = intent.getStringExtra("album_path");
            viewId = intent.getIntExtra("view_id", -1);
        }
    }

    /**
     * Without an album name, the presenter is started through loadAllPhotos, or with the album
     * view's photos when a view id is given. With one, it is started with the album path and name.
     */
    private void initPresenter() {
        presenter = new PrivacyPhotoPresenter(this, this);
        if (TextUtils.isEmpty(albumName) && viewId != -1) {
            ((PrivacyPhotoPresenter) presenter).loadViewPhotos(viewId);
        } else if (TextUtils.isEmpty(albumName)) {
            presenter.loadAllPhotos();
        } else {
            presenter.loadAlbums(albumPath, albumName);
        }
    }

    private void applyTheme() {
        // The window behind the photos is black while the bars and edge glow take theme colors.
        getWindow().getDecorView().setBackgroundColor(Color.BLACK);
        Theme theme = ThemeUtils.loadTheme(this);
        int index = theme.getIndex();
        StatusBarUtils.setStatusBarColor(this, index);
        toolbar.setBackgroundColor(index);
        bottomBar.setBackgroundColor(theme.getPrimaryColor());
        deleteButton.setColorFilter(theme.getBorder());
        showButton.setColorFilter(theme.getBorder());
        shareButton.setColorFilter(theme.getBorder());
        ViewPagerHelper.setEdgeGlowColor(viewPager,theme.getScale());

    }

    private void initViews() {
        contentLayout = findViewById(R.id.layout_show_photo);
        toolbar = (Toolbar) findViewById(R.id.photo_page_toolbar);
        // Every direct TextView child of the toolbar gets the navigation menu color.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof TextView) {
                TextView navigationTitle = (TextView) toolbar.getChildAt(i);
                navigationTitle.setTextColor(getResources().getColor(R.color.theme_galleryvault_navigation_menu_color));
            }
        }
        titleText = (TextView) findViewById(R.id.toolbar_title);
        //set title at viewPageChangeLister
        titleText.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewpager_photo_page);
        pagerAdapter = new PhotoPagerAdapter(this, presenter);
        pagerAdapter.setPageListener(this);
        ViewPager.OnPageChangeListener onPageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // With position 2 of 10 pages the title reads "3/10", since File.separator is "/"
                // on Android.
                String title = (position + 1) + File.separator + pagerAdapter.getCount();
                titleText.setText(title);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // ViewPager raises limits below 1 to its default of 1, so one page on each side stays
        // loaded.
        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(onPageListener);
        viewPager.setAdapter(pagerAdapter);

        bottomBar = findViewById(R.id.photo_page_bottom);
        bottomBar.setVisibility(View.VISIBLE);
        deleteButton = (ImageView) findViewById(R.id.media_bottom_delete);
        deleteButton.setOnClickListener(this);
        shareButton = (ImageView) findViewById(R.id.media_bottom_share);
        shareButton.setOnClickListener(this);
        showButton = (ImageView) findViewById(R.id.media_bottom_show);
        showButton.setOnClickListener(this);
        // Both bars start gone; showBars makes them visible again.
        bottomBar.setVisibility(View.GONE);
        toolbar.setVisibility(View.GONE);
    }

    @Override
    public void showPhotoList(List<PrivacyPhoto> photos) {

        setPhotos(photos);

    }

    @Override
    public void showAlbumItems(List<PrivacyPhotoAlbum> albums) {

        // All albums' photos are joined in album order into one list; an empty result closes the
        // screen.
        if (albums == null || albums.isEmpty()) {
            finish();
        } else {
            List<PrivacyPhoto> photos = new ArrayList<>();
            for (PrivacyPhotoAlbum album : albums) {
                photos.addAll(album.getPhotos());
            }

            setPhotos(photos);
        }
    }

    private void setPhotos(List<PrivacyPhoto> photos) {

        // An empty list, e.g. after the last photo is deleted, finishes the activity. The title
        // counts the new list, so deleting from 10 photos on page 4 reads "4/9" after the reload.
        if (photos == null || photos.isEmpty()) {
            finish();
        } else {
            pagerAdapter.setPhotos(photos);
            if (firstLoad) {
                viewPager.setCurrentItem(startPosition, false);
                currentPosition = startPosition;
                firstLoad = false;
            } else {
                viewPager.setCurrentItem(currentPosition, false);
            }

            String title = (currentPosition + 1) + File.separator + photos.size();
            titleText.setText(title);
        }

    }

    /**
     * Each call throws away the previous dialog and builds a new one with the given total.
     */
    @Override
    public void showProgress(int total, String message) {
        hideProgress();
        progressDialog = new RippleProgressDialog(this, total);
        progressDialog.setMessage(message);
        progressDialog.show();

        Log.d("PhotoPageActivity", "-----showProgress: ");
    }

    @Override
    public void hideProgress() {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissWithRipple();
        }

    }

    /**
     * Driven by "update_progress" events; calls prepare only on a dialog that is showing.
     */
    public void updateProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.prepare();
        }
    }

    @Override
    public void onShowComplete(String message) {

    }

    @Override
    public void onBackPressed() {
        // Back closes the pager at once; there is no selection state to leave first.
        finish();
    }

    @Override
    public void onClick(View v) {
        // Any button press first stops a pending auto-hide, so the bars stay up while a dialog is
        // open; the dialog callbacks schedule it again.
        cancelHideBars();
        switch (v.getId()) {
            case R.id.toolbar_title:
                finish();
                break;
            case R.id.media_bottom_delete:
                confirmDelete();
                break;
            case R.id.media_bottom_share:
                shareCurrentPhoto();
                break;
            case R.id.media_bottom_show:
                confirmDecrypt();
                break;
            default:
                break;

        }
    }

    @Override
    public void onPageClick(View view, int position) {

        // After the toggle, scheduleHideBars starts the timer if the bars are now shown and
        // cancels it if they are now hidden.
        if (barsHidden) {
            showBars();
        } else {
            hideBars();
        }
        scheduleHideBars();
    }

    private void shareCurrentPhoto() {
        // AppLockHelper.startUnlockActivity is called before the presenter is asked for share
        // URIs, which come back through showUris.
        AppLockHelper.startUnlockActivity(this);
        PrivacyPhoto photo = pagerAdapter.getPhoto(currentPosition);
        List<PrivacyPhoto> photos = new ArrayList<>();
        photos.add(photo);
        presenter.sharePhotos(photos);
    }

    @Override
    public void showUris(List<Uri> uris) {
        if (uris != null && !uris.isEmpty()) {
                 Log.d("xxx", "sharePhoto " + uris.get(0));
            startActivity(MediaHelper.createShareIntent(this, "image/*", uris));

        }
    }

    private void confirmDelete() {
        // One listener serves both buttons; only OK deletes, but either button reschedules the
        // auto-hide.
        showConfirmDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_delete),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == AlertDialog.BUTTON_POSITIVE) {
                            deleteCurrent();
                        }
                        scheduleHideBars();
                    }
                });
    }

    private void confirmDecrypt() {
        showConfirmDialog(getString(R.string.title_confirm), getString(R.string.msg_confirm_decrypt),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == AlertDialog.BUTTON_POSITIVE) {
                            decryptCurrent();
                        }
                        scheduleHideBars();
                    }
                });
    }

    private void decryptCurrent() {
        List<PrivacyPhoto> photos = new ArrayList<>();
        photos.add(pagerAdapter.getPhoto(currentPosition));
        presenter.decryptPhotos(photos);
    }

    private void deleteCurrent() {
        List<PrivacyPhoto> photos = new ArrayList<>();
        photos.add(pagerAdapter.getPhoto(currentPosition));
        presenter.deletePhotos(photos);
    }

    /**
     * Not cancelable, so the dialog closes only through OK or Cancel, and the listener, with its
     * scheduleHideBars call, runs every time.
     */
    private void showConfirmDialog(String title, String message, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).
                setCancelable(false).
                setTitle(title).setMessage(message).
                setPositiveButton(android.R.string.ok, listener).
                setNegativeButton(android.R.string.cancel, listener).
                create().show();
    }


    public void hideSystemUi() {
        // Sets immersive full-screen flags on the content layout; hideBars calls it when the hide
        // animation starts.
        contentLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }

    private void showSystemUi() {
        contentLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    }

    private void showBars() {
        showSystemUi();
        bottomBar.setVisibility(View.VISIBLE);
        toolbar.setVisibility(View.VISIBLE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Value runs from 0 to 1: the toolbar moves from one height above to 0 and the bottom bar
        // from one height below to 0. With a 100 px bar, value 0.5 puts the toolbar at -50 and the
        // bottom bar at +50.
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                toolbar.setAlpha(value);
                toolbar.setTranslationY((value - 1.0f) * toolbar.getHeight());
                bottomBar.setAlpha(value);
                bottomBar.setTranslationY((1.0f - value) * bottomBar.getHeight());

                View statusBarView = getWindow().getDecorView().findViewWithTag("StatusBarView");
                if (statusBarView != null) {
                    statusBarView.setVisibility(View.VISIBLE);
                }
            }
        });
        animator.start();
        // Set as soon as the animation starts, not when it ends.
        barsHidden = false;
    }

    private void hideBars() {
        hideSystemUi();
        // Runs the show animation in reverse; views become GONE and the decor gets its full-screen
        // flags only on the final frame, when the value is exactly 0.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setDuration(300);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                toolbar.setAlpha(value);
                toolbar.setTranslationY((value - 1.0f) * toolbar.getHeight());
                bottomBar.setAlpha(value);
                bottomBar.setTranslationY((1.0f - value) * bottomBar.getHeight());
                if (value == 0.0f) {
                    toolbar.setVisibility(View.GONE);
                    bottomBar.setVisibility(View.GONE);

                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);

                    View statusBarView = getWindow().getDecorView().findViewWithTag("StatusBarView");
                    if (statusBarView != null) {
                        statusBarView.setVisibility(View.GONE);
                    }
                }
            }
        });
        animator.start();

        // Set at once, so a tap during the fade already counts as hidden and shows the bars again.
        barsHidden = true;
    }

    private void scheduleHideBars() {

        // With the bars hidden there is nothing to hide, so any pending timer is just cancelled.
        if (barsHidden) {
            cancelHideBars();
        } else {
            // hide the bars again after two seconds without interaction
            hideSubscription = Observable.timer(2000L, TimeUnit.MILLISECONDS).
                    subscribeOn(Schedulers.computation()).
                    observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1() {
                        @Override
                        public void call(Object o) {
                            // The timer emits a Long, delivered on the main thread by observeOn,
                            // so hideBars can touch views.
                            onDelayElapsed((Long) o);
                        }

                        public void onDelayElapsed(Long elapsed) {
                            hideBars();
                        }
                    });
        }
    }

    private void cancelHideBars() {
        // Does nothing when no timer was started or it has already fired or been cancelled.
        if (hideSubscription != null && !hideSubscription.isUnsubscribed()) {
            Log.d("xxx", "cancleDelayFullScreen");
            hideSubscription.unsubscribe();
        }
    }

    @Subscribe
    public void onEventMainThread(ItemData data) {
        String what = data.name;
        if (TextUtils.equals(what, "show_progress")) {
            showProgress(data.kind, data.value);
        } else if (TextUtils.equals(what, "hide_progress")) {
            hideProgress();
        } else if (TextUtils.equals(what, "update_progress")) {
            updateProgress();
        } else if (TextUtils.equals(what, "show_complete")) {
            hideProgress();
            onShowComplete(data.value);
        }
    }

    @Override
    protected void onResume() {
        // On return to the screen the auto-hide is restarted when the bars are showing and
        // cancelled when they are hidden.
        scheduleHideBars();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Unregisters from EventBus, releases the pager adapter, dismisses any showing dialog and
        // releases the presenter.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (pagerAdapter != null) {
            pagerAdapter.release();
            pagerAdapter = null;
        }
        viewPager = null;
        hideProgress();
        if(presenter != null)
        {
            presenter.release();
        }
        progressDialog = null;
    }

    @Override
    public void showPhotoPaths(List<String> paths) {

    }
}
