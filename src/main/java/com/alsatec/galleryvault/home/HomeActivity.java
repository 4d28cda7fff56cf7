/*
 * Runs the app's home screen. onCreate restores a pending photo capture, starts the collect
 * presenter, builds the toolbar and left navigation drawer, shows HomeFragment, sets up an app
 * wall ad entry and, outside the Google Play build, queues a delayed update check. Camera work
 * flows from capturePhoto or captureVideo through a permission request or a capture intent to
 * onActivityResult, which hands the result to FileProcesseService with action "action_encrypt".
 * loadingDialog is shared by the ad button, the ad drawer, onFineAdLoadSuccess and onPause. The
 * update listener is attached in onResume and cleared in onPause and onDestroy.
 */
package com.alsatec.galleryvault.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.internal.NavigationMenuView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alsatec.center.stats.CenterStats;
import com.alsatec.center.core.collect.CollectCallback;
import com.alsatec.center.collector.upload.BaseInfoUploader;
import com.alsatec.center.collector.CollectorRecorder;
import com.alsatec.center.update.UpdateInfo;
import com.alsatec.center.update.UpdateManager;
import com.alsatec.galleryvault.FineApplication;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.collect.CollectPresenter;
import com.alsatec.galleryvault.home.msg.HomeMsgManager;
import com.alsatec.galleryvault.home.msg.news.NewsUtils;
import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.galleryvault.media.FileProcesseService;
import com.alsatec.galleryvault.media.callback.OnPageListener;
import com.alsatec.galleryvault.media.util.MediaHelper;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.setting.NavSettingActivity;
import com.alsatec.galleryvault.setting.share.ShareAppDialog;
import com.alsatec.galleryvault.setting.share.ShareAppListener;
import com.alsatec.galleryvault.setting.rateapp.RateAppHelper;
import com.alsatec.galleryvault.setting.setting.SettingActivity;
import com.alsatec.galleryvault.theme.Theme;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.galleryvault.util.EventReporter;
import com.alsatec.galleryvault.util.PermissionUtils;
import com.alsatec.galleryvault.widget.GuidePage;
import com.alsatec.galleryvault.widget.GuideSetPasswordDialog;
import com.alsatec.tools.ad.FineAdEntity;
import com.alsatec.tools.ad.FineAdError;
import com.alsatec.tools.ad.FineAdInfo;
import com.alsatec.tools.ad.FineAdListner;
import com.alsatec.tools.ad.FineAdManager;
import com.alsatec.tools.ad.FineAdUtils;
import com.alsatec.tools.storage.StorageUtils;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;
import com.alsatec.tools_privacyspacy.utils.NetworkUtils;
import com.alsatec.tools_privacyspacy.utils.StatusBarUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Home screen: hosts the home fragment, the navigation drawer, the app wall ad entry, camera
 * capture for encryption, and the update check. It is also the listener for collect results,
 * update results, camera capture requests, share target picks and ad loads.
 */
public class HomeActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener,
        CollectCallback, UpdateManager.UpdateListener, OnPageListener, ShareAppListener, FineAdListner {

    private static final String TAG = "HomeActivity";

    /**
     * Tag on the empty end-side drawer view; onDrawerOpened compares against it to tell the ad
     * drawer apart from the navigation drawer.
     */
    private static final String AD_SLIDE_VIEW_TAG = "ad_slide_view";
    /**
     * Delay in milliseconds (5 seconds) between onCreate and handler message 100, which runs the
     * update check.
     */
    private static final int DELAY_CHECK_UPDATE = 5000;
    /**
     * Created with this activity as its callback, so stored collect results come back through
     * insertAppInfoResult and insertDeviceInfoResult.
     */
    private CollectPresenter collectPresenter;
    private HomeFragment homeFragment;

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;

    private Theme currentTheme;
    /**
     * Made visible and animated only when app wall ad info exists and FineAdUtils.shouldShowAd
     * allows it; otherwise it keeps its layout visibility and gets no click listener.
     */
    private ImageView adButton;
    /**
     * Created lazily by the first ad request and set back to null each time it is dismissed, so
     * the next request builds a new dialog.
     */
    private ProgressDialog loadingDialog;
    /**
     * Looked up only below Lollipop in setupStatusBar; elsewhere it stays null, which is why
     * applyTheme checks it before coloring.
     */
    private View statusView;

    /**
     * File Uri the camera app writes the photo to. It is saved in onSaveInstanceState because the
     * activity can be recreated while the camera app is in front, and encryptCapturedPhoto falls
     * back to it when the result intent carries no data.
     */
    private Uri captureUri;
    /**
     * The fromView passed to capturePhoto, -1 when none. It is kept across the permission request
     * and activity recreation so the retry and the "from_view" service extra both see the same
     * value.
     */
    private int pendingFromView = -1;
    private ViewGroup rootView;

    /**
     * Stays null in the Google Play build; every use outside the handler checks for null first.
     */
    private UpdateManager updateManager;

    /**
     * Message 100 runs the delayed update check. onCreate queues it just before updateManager is
     * set; the delay means updateManager is set by the time it runs.
     */
    private Handler delayHandler = new Handler() {
        // Created without a Looper argument, so it is bound to the thread that builds the
        // activity, the main thread, and its messages and posted runnables run there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    updateManager.checkUpdate(HomeActivity.this);
                    break;
                default:
                    break;
            }
        }
    };

    static {
        // Runs once when the class loads, before any instance inflates a layout, so vector
        // drawables can be loaded from resources through AppCompat on older API levels.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bundle is non-null only when the activity is recreated; restoring the capture Uri
        // and from-view lets a photo result that arrives after recreation still find its file and
        // origin.
        if (savedInstanceState != null) {
            captureUri = savedInstanceState.getParcelable("capture_uri");
            pendingFromView = savedInstanceState.getInt("pending_from_view", -1);
        }

        initCollectPresenter();

        // Storage directories are created before anything, such as the camera file path, tries to
        // use them.
        StorageUtils.createDirs();

        FineApplication.applyTheme(this);

        setContentView(R.layout.activity_home);

        setupToolbarAndDrawer();

        showHomeFragment();

        setupAdButton();

        RateAppHelper.checkAndPrompt(this);

        // The update manager exists only outside the Google Play build; the check is deferred by
        // DELAY_CHECK_UPDATE rather than run during startup.
        if (!FineApplication.isGooglePlay()) {
            delayHandler.sendEmptyMessageDelayed(100, DELAY_CHECK_UPDATE);
            updateManager = UpdateManager.getInstance(this);
        }
    }

    private void initCollectPresenter() {
        collectPresenter = new CollectPresenter(this);
        collectPresenter.start();
    }

    private void setupToolbarAndDrawer() {
        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        rootView = (ViewGroup) findViewById(R.id.root_view);
        drawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        // Below Lollipop the drawer does not fit system windows; setupStatusBar pads the layout
        // with statusView instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            drawerLayout.setFitsSystemWindows(false);
        }
        // The toggle ties the toolbar's navigation button to the start drawer; it is added as a
        // drawer listener and syncState draws the icon for the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // Colors every TextView child of the toolbar, such as the title, with the navigation menu
        // color; each child is logged, and ImageButton children are left as they are.
        for(int i=0;i<toolbar.getChildCount();i++)
        {
            Log.v(TAG,"child i:"+toolbar.getChildAt(i));
            if(toolbar.getChildAt(i) instanceof TextView)
            {
                ((TextView)toolbar.getChildAt(i)).setTextColor(getResources().getColor(R.color.theme_galleryvault_navigation_menu_color));
            }
            if(toolbar.getChildAt(i) instanceof ImageButton)
            {
            }
        }

        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        navigationView = (NavigationView)findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        hideNavigationScrollBar(navigationView);

        // The Google Play build inflates its own drawer menu; all other builds use the default
        // one.
        if (FineApplication.isGooglePlay()) {
            navigationView.inflateMenu(R.menu.activity_home_drawer_gp);
        } else {
            navigationView.inflateMenu(R.menu.activity_home_drawer);
        }
        
        // Needs navigationView, so it must run after the lookup above.
        setupStatusBar();

        // The guide is offered only when the application reports this flag; showAppGuide then
        // decides from preferences.
        if (FineApplication.isCooeeOnline()) {
            showAppGuide();
        }
    }

    /**
     * Casts child 0 of the NavigationView to NavigationMenuView, its menu list; the null checks
     * cover a missing view or child.
     */
    private void hideNavigationScrollBar(NavigationView navigationView) {
        if (navigationView != null) {
            NavigationMenuView navMenuView = (NavigationMenuView)navigationView.getChildAt(0);
            if (navMenuView != null) {
                navMenuView.setVerticalScrollBarEnabled(false);
            }
        }

    }

    /**
     * Reads "first_run" from the "app_guide" preferences, defaulting to true, so the guide shows
     * when nothing is stored yet. This method only reads the flag and never writes it. The guide
     * is shown as a non-cancelable dialog fragment.
     */
    public void showAppGuide(){
        SharedPreferences appGuide = this.getSharedPreferences("app_guide",Context.MODE_PRIVATE);
        boolean needAppGuide = appGuide.getBoolean("first_run",true);
        Log.d(TAG,"showAppGuide: needAppGuide="+ needAppGuide);
        if (needAppGuide) {
            GuidePage guidePage = GuidePage.createAppGuide();
            guidePage.setShowsDialog(true);
            guidePage.setCancelable(false);
            guidePage.show(getSupportFragmentManager(),"appGuide");
        }
    }

    /**
     * Below Lollipop, statusView is made visible with the status bar's height so content starts
     * below the bar and the navigation view does not fit system windows; from Lollipop on, the
     * navigation view fits system windows and statusView is never looked up.
     */
    private void setupStatusBar() {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
            statusView = findViewById(R.id.status_view);
            statusView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                            StatusBarUtils.getStatusBarHeight(this));
            statusView.setLayoutParams(layoutParams);
            navigationView.setFitsSystemWindows(false);
        } else {
            navigationView.setFitsSystemWindows(true);
        }
    }

    /**
     * A new HomeFragment replaces whatever the content container holds, under the tag
     * "HomeFragment"; if the layout has no such container, the fragment is created but never
     * added.
     */
    private void showHomeFragment() {
        homeFragment = HomeFragment.newInstance();
        FragmentManager fragmentManager = getSupportFragmentManager();
        if(findViewById(R.id.home_activity_content) != null){
            fragmentManager.beginTransaction().replace(R.id.home_activity_content,
                    homeFragment, "HomeFragment").commit();
        }
    }

    /**
     * Server ad info is requested for all configured ad ids before the local app wall info is
     * read, so the button's visibility depends on what is already stored locally.
     */
    private void setupAdButton() {
        FineAdUtils.requestServerAdInfo(this, getResources().getStringArray(R.array.fine_ad_ids));
        adButton = (ImageView) findViewById(R.id.home_ad_button);
        final FineAdInfo adInfo = FineAdManager.getIns(this).getFineAdInfo(getString(R.string.ad_id_app_wall));
        if (adInfo != null && FineAdUtils.shouldShowAd(this, adInfo.fineAdId)) {
            adButton.setVisibility(View.VISIBLE);
            // 设置广告按钮的旋转动画
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.ad_icon_rotate);
            animation.setInterpolator(new LinearInterpolator());
            adButton.setAnimation(animation);
            animation.start();

            // A click stops the rotation, shows the shared loading dialog and loads the app wall
            // ad with this activity as listener; the dialog is dismissed by onFineAdLoadSuccess or
            // onPause.
            adButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adButton.clearAnimation();

                    if (loadingDialog == null) {
                        loadingDialog = new ProgressDialog(HomeActivity.this);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setMessage(getString(R.string.dialog_msg_loading));
                    }
                    loadingDialog.show();
                    FineAdManager.getIns(HomeActivity.this).loadAppWallAd(HomeActivity.this, adInfo, HomeActivity.this);
                }
            });

            // Empty end-side drawer: swiping it open loads the app wall ad instead
            View slideView = new View(this);
            // Wrap-content width on a view with no content; the drawer exists only to be swiped
            // open from the end edge.
            DrawerLayout.LayoutParams params = new DrawerLayout.LayoutParams(DrawerLayout.LayoutParams.WRAP_CONTENT, DrawerLayout.LayoutParams.MATCH_PARENT);
            params.gravity = GravityCompat.END;
            slideView.setLayoutParams(params);
            slideView.setTag(AD_SLIDE_VIEW_TAG);
            drawerLayout.addView(slideView);

            drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    // The listener receives events for both drawers; the tag check ignores the
                    // navigation drawer, whose view does not carry AD_SLIDE_VIEW_TAG.
                    if (drawerView.getTag() == null || !TextUtils.equals(drawerView.getTag().toString(), AD_SLIDE_VIEW_TAG)) {
                        return;
                    }
                    if (loadingDialog == null) {
                        loadingDialog = new ProgressDialog(HomeActivity.this);
                        loadingDialog.setCanceledOnTouchOutside(false);
                        loadingDialog.setMessage(getString(R.string.dialog_msg_loading));
                    }
                    loadingDialog.show();
                    // Reads the app wall ad info again at open time instead of reusing the value
                    // captured for the button.
                    FineAdInfo adInfo = FineAdManager.getIns(HomeActivity.this).getFineAdInfo(getString(R.string.ad_id_app_wall));
                    FineAdManager.getIns(HomeActivity.this).loadAppWallAd(HomeActivity.this, adInfo, HomeActivity.this);
                    // The end drawer is closed right after it opens, so it works only as a swipe
                    // trigger for the ad.
                    drawerLayout.closeDrawer(GravityCompat.END);
                }

                @Override
                public void onDrawerClosed(View drawerView) {

                }

                @Override
                public void onDrawerStateChanged(int newState) {

                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics resume calls pair with the pause calls in onPause.
        MobclickAgent.onResume(this);
        CenterStats.onResume();
        HomeMsgManager.startScan(getApplicationContext());
        try {
            // Applies theme index 8; any exception is only printed so that the rest of onResume
            // still runs.
            ThemeUtils.applyTheme(this, 8);
        } catch (Exception exp) {
            exp.printStackTrace();
        }
        // Restyles only when the loaded theme differs from currentTheme; on the first resume
        // currentTheme is null, so the theme is always applied then.
        applyTheme();
        // Together with onPause, this makes the activity the update listener only while it is
        // resumed.
        if (updateManager != null) {
            updateManager.setListener(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys match the ones onCreate restores from.
        outState.putParcelable("capture_uri", captureUri);
        outState.putInt("pending_from_view", pendingFromView);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loading dialog is dismissed so it does not outlive the visible activity; nulling it
        // makes the next ad request build a new one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        CenterStats.onPause(this);
        MobclickAgent.onPause(this);
        if (updateManager != null) {
            updateManager.setListener(null);
        }
    }

    private void applyTheme() {
        Theme theme = ThemeUtils.loadTheme(this);
        // Compares references: a reload that returns the same Theme object skips all restyling.
        if (currentTheme != theme) {
            currentTheme = theme;
            // The theme's getIndex value serves as the color int for the action bar, the
            // pre-Lollipop status view and the status bar backgrounds.
            int color = theme.getIndex();
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setBackgroundDrawable(new ColorDrawable(color));
                // Zero elevation removes the shadow below the action bar.
                actionBar.setElevation(0);
            }

            if (statusView != null && statusView.getVisibility() == View.VISIBLE) {
                statusView.setBackgroundColor(color);
            }


            Log.d(TAG, "applyTheme: " + theme.getOffset());
            // getOffset is used as the drawer's background color.
            drawerLayout.setBackgroundColor(theme.getOffset());
            drawerLayout.setStatusBarBackgroundColor(color);
            // home_root_view must be a CoordinatorLayout for this cast; its status bar background
            // is given the same color as the drawer's.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) findViewById(R.id.home_root_view);
            coordinatorLayout.setStatusBarBackgroundColor(color);

            // getDivider tints both the menu item text and icons; getPrimaryColor becomes the
            // navigation view background.
            ColorStateList colorStateList = ColorStateList.valueOf(theme.getDivider());
            navigationView.setItemTextColor(colorStateList);
            navigationView.setItemIconTintList(colorStateList);
            navigationView.setBackgroundColor(theme.getPrimaryColor());
        }
    }

    @Override
    public void onBackPressed() {
        // An open start drawer is closed first; a back press never leaves the screen while it is
        // open.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            Log.d(TAG, "onBackPressed: needTipSetPassword=" + AppLockHelper.isNeedTipPassword(this));

            // When a password tip is pending, the current unlock mode does not already need the
            // lock UI, and encrypted media exists, back shows the set-password dialog instead of
            // leaving; in every other case the default back behavior runs.
            if (AppLockHelper.isNeedTipPassword(this) && !AppLockHelper.needLockUiForType(this, AppLockManager.getInstance().getUnlockMode(this))) {
                boolean hasEncryptFile = MediaHelper.hasMedia(this);
                Log.d(TAG, "onBackPressed: hasEncryptFile=" + hasEncryptFile);
                if(hasEncryptFile){
                    showSetPasswordDialog();
                    return;
                }
            }
            
            super.onBackPressed();
        }
    }

    private void showSetPasswordDialog() {
        GuideSetPasswordDialog setPasswordDialog = GuideSetPasswordDialog.newInstance();
        setPasswordDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * The hint cannot be cancelled; its only button clears the tip flag, so onBackPressed will not
     * prompt again, and then finishes the activity.
     */
    public void showSetPasswordHint() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.guide_set_password_hint);

        builder.setPositiveButton(R.string.got_it, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "doCancel setTipSetPassword false");
                AppLockHelper.setNeedTipPassword(HomeActivity.this, false);
                HomeActivity.this.finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Each branch logs the click twice, to EventReporter and to CenterStats, under event
        // "flank_model_click" with the item name.
        int id = item.getItemId();
        Intent intent = new Intent();
        if (id == R.id.nav_setting) {
            EventReporter.logEvent(getApplicationContext(), "flank_model_click", "item", "nav_settings");
            Map<String, String> map = new HashMap<>();
            map.put("item","nav_setting");
            CenterStats.logEvent(this,"flank_model_click",map);
            intent.setClass(this,SettingActivity.class);
        } else if (id == R.id.nav_share) {
            EventReporter.logEvent(getApplicationContext(), "flank_model_click", "item", "nav_share");
            Map<String, String> map = new HashMap<>();
            map.put("item","nav_share");
            CenterStats.logEvent(this,"flank_model_click",map);
            // Share opens its own dialog and returns early, without closing the drawer or
            // launching an activity.
            showShareDialog();
            return false;
        } else if (id == R.id.nav_feedback) {
            EventReporter.logEvent(getApplicationContext(), "flank_model_click", "item", "nav_feedback");
            Map<String, String> map = new HashMap<>();
            map.put("item","nav_feedback");
            CenterStats.logEvent(this,"flank_model_click",map);
            intent.setClass(this,NavSettingActivity.class);
            intent.putExtra("fragment_id",4);
        } else if (id == R.id.nav_comment) {
            EventReporter.logEvent(getApplicationContext(), "flank_model_click", "item", "nav_comment");
            Map<String, String> map = new HashMap<>();
            map.put("item","nav_comment");
            CenterStats.logEvent(getApplicationContext(),"flank_model_click",map);
            try {
                // getLaunchIntentForPackage returns null when the Play Store app is not installed;
                // the resulting NullPointerException, or a failed start, is caught and the same
                // listing opens as a web URL instead.
                Intent storeIntent = this.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                storeIntent.setComponent(new ComponentName("com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity"));
                storeIntent.setAction(Intent.ACTION_VIEW);
                storeIntent.setData(Uri.parse("market://details?id=" + getPackageName()));

                startActivity(storeIntent);
            } catch (Exception e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&hl=en")));
            }
            // This branch closes the drawer itself and returns before the shared close-and-launch
            // step.
            closeDrawer();
            return false;
        } else if (id == R.id.nav_about) {
            EventReporter.logEvent(getApplicationContext(),"flank_model_click","item","nav_about");
            Map<String, String> map = new HashMap<>();
            map.put("item","nav_about");
            CenterStats.logEvent(getApplicationContext(),"flank_model_click",map);
            intent.setClass(this,NavSettingActivity.class);
            intent.putExtra("fragment_id",7);
        }
        // Settings, feedback and about reach this step: the drawer closes and their activity
        // starts after a short delay.
        if (drawerLayout != null) {
            closeDrawer();
            launchAfterDrawerClose(intent);
        }
        // Returning false leaves the picked item unhighlighted in the navigation view.
        return false;
    }

    /**
     * The 250 ms delay lets the drawer's close animation play before the new activity covers it;
     * because it is posted on delayHandler, onDestroy drops a launch that is still pending.
     */
    private void launchAfterDrawerClose(final Intent intent) {
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
            }
        }, 250);
    }

    private void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
    }

    @Override
    public void capturePhoto(int fromView) {
        Log.v(TAG,"capturePrivatePhoto,id : id :" +fromView);

        // Stored before the permission check so the retry in onRequestPermissionsResult reuses the
        // same value.
        this.pendingFromView = fromView;
        if (!PermissionUtils.hasCameraPermission(this)) {
            // Request code 100 tells onRequestPermissionsResult to retry the photo capture.
            PermissionUtils.requestCameraPermission(this, 100);
        } else {
            Date createTime = new Date(System.currentTimeMillis());
            // The name has second resolution and no year: a capture on March 5 at 14:07:09 becomes
            // "IMG_03_05_140709.jpg" in MediaHelper.cameraDir, so two captures within the same
            // second get the same path.
            SimpleDateFormat dateFormat = new SimpleDateFormat("MM_dd_HHmmss", Locale.US);
            String time = dateFormat.format(createTime);
            String filePath = MediaHelper.cameraDir + File.separator + "IMG_" + time + ".jpg";
            captureUri = Uri.fromFile(new File(filePath));
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
            // The grant flags let the camera app write to and read from captureUri.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            AppLockHelper.startUnlockActivity(this);
            EventReporter.logEvent(getApplicationContext(), "gallery_camera", "home_activiy", "camera");
            try{
                // Request code 102 marks a photo. Activity-start failures, such as no camera app,
                // are only logged.
                startActivityForResult(intent, 102);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void captureVideo() {
        if (!PermissionUtils.hasCameraPermission(this)) {
            // Request code 101 tells onRequestPermissionsResult to retry the video capture.
            PermissionUtils.requestCameraPermission(this, 101);
        } else {
            EventReporter.logEvent(getApplicationContext(),"video_camera","home_activiy", "camera");
            AppLockHelper.startUnlockActivity(this);
            // No EXTRA_OUTPUT is given, so the camera app picks where to save the video and
            // returns its Uri in the result data.
            Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            try{
                startActivityForResult(intent, 101);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    private void encryptCapturedPhoto(Intent intent) {
        // Prefers the Uri in the result intent; when the camera app returns no data, which is
        // common once EXTRA_OUTPUT is set, the saved captureUri is used.
        Uri uri = captureUri;
        if(intent != null && intent.getData() != null){
            uri = intent.getData();
        }
        ArrayList list = new ArrayList<>();
        // The list carries the Uri as a string; process type 100 together with from_view describes
        // a photo encryption to the service.
        list.add(uri.toString());
        Intent processService = new Intent(HomeActivity.this,FileProcesseService.class);
        processService.putExtra("process_type",100);
        processService.putExtra("from_view",this.pendingFromView);
        processService.putParcelableArrayListExtra("data_list", list);
        processService.setAction("action_encrypt");
        startService(processService);
    }

    private void encryptCapturedVideo(Intent intent) {
        // Without a result Uri nothing is encrypted; process type 101 marks a video, and no
        // from_view extra is sent.
        if(intent != null && intent.getData() != null){
            PrivacyVideo item = MediaHelper.buildVideoFromUri(this,intent.getData());
            ArrayList list = new ArrayList<>();
            list.add(item);
            Intent processService = new Intent(HomeActivity.this,FileProcesseService.class);
            processService.putExtra("process_type",101);
            processService.putParcelableArrayListExtra("data_list", list);
            processService.setAction("action_encrypt");
            startService(processService);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful captures are handled: 101 is video and 102 is photo, matching the codes
        // passed to startActivityForResult. Code 103 from the app settings screen falls to default
        // and does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    encryptCapturedVideo(data);
                    break;
                case 102:
                    encryptCapturedPhoto(data);
                    break;
                default:
                    break;
            }
        }
    }

    private void showShareDialog(){
        Intent intent = buildShareIntent();
        ShareAppDialog shareAppDialog = new ShareAppDialog(this,intent,this);
        shareAppDialog.show();
    }

    private Intent buildShareIntent() {
        String content = getString(R.string.share_app_content);
        String googleLink = getString(R.string.google_app_link);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        // The package name is appended directly to google_app_link with no separator, after the
        // share text and one space.
        shareIntent.putExtra(Intent.EXTRA_TEXT, content + " " + googleLink + getPackageName());
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.setType("text/plain");
        return shareIntent;
    }

    @Override
    public void onAppSelected(ResolveInfo resolveInfo) {
        // A fresh share intent is built for each pick, and startShareTarget pins it to the chosen
        // activity by package and class name.
        startShareTarget(buildShareIntent(),this,resolveInfo);
    }

    /**
     * Any failure to start the chosen target is caught and printed, so a bad pick leaves the
     * current screen as it was.
     */
    public static void startShareTarget(Intent shareIntent, Activity activity, ResolveInfo target) {
        try {
            shareIntent.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
            activity.startActivity(shareIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismissed() {

    }

    @Override
    public void onApkUpdate(final UpdateInfo info, String netVersion) {
        // The title is formatted with the server version; a message is added only when the upgrade
        // content is non-empty.
        String updateText = getResources().getString(R.string.setting_upgrade_new_version, netVersion);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(HomeActivity.this);
        builder.setTitle(updateText);
        String upgradeContent = info.getUpgradeContent();
        if (upgradeContent != null && !upgradeContent.equals("")) {
            builder.setMessage(upgradeContent);
        }
        builder.setPositiveButton(R.string.setting_upgrade_btn_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirming hands the update info back to the manager to fetch the
                        // package.
                        if (updateManager != null) {
                            updateManager.updatePackage(info);
                        }
                    }
                });

        builder.setNegativeButton(R.string.setting_upgrade_btn_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Log.d(TAG, "onApkUpdate, user select not update.");
                    }
                });
        builder.show();
    }

    @Override
    public void onNotFound() {
        Log.d(TAG, "onNoUpdate, not update.");
    }

    /**
     * After app info is stored, the stored base (device) info is cleared and the upload time is
     * recorded.
     */
    @Override
    public void insertAppInfoResult(long result) {
        clearBaseInfo(getApplicationContext());
        CollectorRecorder.recordTime(this, "last_upload_base_info_time");
    }

    @Override
    public void insertDeviceInfoResult(long result) {
        // After device info is stored, base info is uploaded; the time is recorded under the same
        // key that insertAppInfoResult uses.
        uploadBaseInfo(getApplicationContext());
        CollectorRecorder.recordTime(this, "last_upload_base_info_time");
    }

    private void uploadBaseInfo(Context context) {
        BaseInfoUploader uploader = new BaseInfoUploader(context);
        uploader.upload();
    }

    private void clearBaseInfo(Context context) {
        BaseInfoUploader uploader = new BaseInfoUploader(context);
        uploader.clear();
    }

    @Override
    public void onFineAdClick(FineAdEntity fineAdEntity) {

    }

    @Override
    public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError fineAdError) {

    }

    @Override
    public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
        // Dismisses the shared loading dialog once the ad has loaded; nulling it means the next
        // request builds a new dialog.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,@NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since each request asks for the camera permission
        // alone; an empty result array, as from an interrupted request, counts as a denial.
        if (grantResults.length > 0
                && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
            // A grant retries the capture that asked for it, photo with the saved pendingFromView
            // or video; granted results for other codes do nothing.
            if (requestCode == 100) {
                capturePhoto(pendingFromView);
            } else if (requestCode == 101) {
                captureVideo();
            }
        } else {

            showCameraPermissionDenied();
        }
    }

    private void showCameraPermissionDenied() {
        android.support.v7.app.AlertDialog dialog  =new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(R.string.alert_camera_permission)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the app's settings screen with request code 103; onActivityResult
                        // ignores that code, so the user must start the capture again after
                        // granting.
                        startActivityForResult(PermissionUtils.createAppSettingsIntent(HomeActivity.this), 103);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the update listener so the manager, obtained through getInstance, no longer
        // points at this destroyed activity.
        if (updateManager != null){
            updateManager.setListener(null);
        }
        NetworkUtils.clearCache(this);
        // Drops the pending update check and any delayed drawer launches.
        delayHandler.removeCallbacksAndMessages(null);
        // Clears Glide's memory cache and removes the cover files and news preferences that
        // MediaHelper and NewsUtils hold.
        Glide.get(this).clearMemory();
        MediaHelper.deleteCoverFiles(this);
        NewsUtils.resetPrefs();
    }

}
