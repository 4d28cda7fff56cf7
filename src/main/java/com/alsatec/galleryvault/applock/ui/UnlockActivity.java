/*
 * Runs the lock screen. onCreate first checks whether the user can skip straight to home, or
 * whether a caller in enter mode 4 or 5 gets a result instead. Otherwise it draws an edge-to-edge
 * window and fills the content container with one of three fragments: a splash fragment on first
 * run, a security fragment for enter modes 9 and 10, or an unlock fragment chosen from
 * AppLockManager's unlock mode. The enterMode read from the launching intent also decides how back
 * presses, ads and permission results behave. A broadcast receiver finishes the screen on screen
 * off, the home key or recents, and redraws the background on a theme change. Storage permission
 * uses request code 2, and the grant either completes a deferred jump home or is passed on to the
 * splash fragment.
 */
package com.alsatec.galleryvault.applock.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.alsatec.center.stats.CenterStats;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.pattern.LockDatabase;
import com.alsatec.galleryvault.applock.pattern.PatternFragment;
import com.alsatec.galleryvault.applock.service.AppLockManager;
import com.alsatec.galleryvault.home.HomeActivity;
import com.alsatec.galleryvault.theme.ThemeUtils;
import com.alsatec.galleryvault.util.EventReporter;
import com.alsatec.galleryvault.util.MagicUtil;
import com.alsatec.galleryvault.util.PermissionUtils;
import com.alsatec.tools.ad.FineAdEntity;
import com.alsatec.tools.ad.FineAdError;
import com.alsatec.tools.ad.FineAdListner;
import com.alsatec.tools.ad.FineAdManager;
import com.alsatec.tools.ad.FineAdUtils;
import com.alsatec.tools.ad.SplashAdListener;
import com.alsatec.tools.ad.ui.FineBanner;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.utils.ActivityCollector;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

public class UnlockActivity extends BaseActivity {

    /**
     * Refreshed from AppLockManager on each startFragment call. The analytics handler reports this
     * value as a string.
     */
    private int unlockMode = 0;
    /**
     * Comes from the "enter_mode" intent extra and defaults to 0. Only onCreate sets it, so it
     * keeps the first intent's value for the activity's lifetime.
     */
    private int enterMode = 0;
    /**
     * appIcon and appLabel are filled by setAppIconAndLabel on every initUI call. They stay null
     * until then, or if the package lookup fails.
     */
    private Drawable appIcon;
    private String appLabel;
    private IntentFilter receiverFilter;
    /**
     * Set only when the jump home must wait for storage permission. onResume and the code-2
     * permission callback check it to finish that jump.
     */
    private boolean needPermissionForHome;
    /**
     * Written by needJumpToHome; after that it is only logged.
     */
    private boolean hasPassword;
    /**
     * Fragments register through setBackHandler, but onBackPressed uses the handler only when it
     * is a SecurityFragment.
     */
    private BackHandler backHandler;
    private boolean retrievePassword;
    /**
     * Assigned only in initAds, so it stays null on the splash and security paths; onDestroy
     * checks for null before destroying it.
     */
    private FineBanner banner;

    static {
        // Turns on AppCompat's support for vector drawables loaded from resources. It runs once
        // when the class loads, before any layout is inflated.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Created on the thread that builds the activity, so it handles messages on the main looper.
     * Message 2 is sent once from onCreate, right after startFragment has stored unlockMode, so
     * the reported mode matches the fragment shown. Any other message code is ignored.
     */
    private Handler unlockModeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // record the unlock mode in the analytics
                case 2:
                    // The same event goes to two analytics back ends; for example, unlock mode 2
                    // is logged as mode "2".
                    EventReporter.logEvent(getApplicationContext(),
                            "unlock_mode", "mode",
                            String.valueOf(unlockMode));
                    HashMap<String, String> hashMap = new HashMap<String, String>();
                    hashMap.put("mode", String.valueOf(unlockMode));
                    CenterStats.logEvent(getApplicationContext(),
                            "unlock_mode", hashMap);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras fall back to enter mode 0 and retrievePassword false. A null intent
            // leaves both at their initial values.
            this.enterMode = intent.getIntExtra("enter_mode", 0);
            this.retrievePassword = intent.getBooleanExtra("retrieve_password",
                    false);
        }
        // first_run is read by needJumpToHome() and checkNeedStartSplash(); SplashFragment clears
        // it once the user starts.
        Log.d("BaseUnlockActivity", "onCreate: mEnterMode=" + this.enterMode);
        // The early return is taken only when enterMode is neither 6 nor 7 and needJumpToHome()
        // returned true, meaning no password is set, the splash is not due and the activity has
        // already finished, set a result or started a permission request; modes 6 and 7 always
        // build the screen even then.
        if (!((this.enterMode == 6)
                || (this.enterMode == 7)
                || !needJumpToHome())) {
            // Returning here skips receiver registration, so receiverFilter stays null; onDestroy
            // relies on that null to skip unregistering.
            return;
        }
        Window window = getWindow();
        // A window feature must be requested before setContentView, or the framework throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // On API 21 and up, content is laid out behind transparent status and navigation bars. On
        // API 19 and 20 only the status bar is made translucent, and older versions keep the
        // default window.
        if (Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_unlock);
        skipLock = true;
        receiverFilter = new IntentFilter();
        receiverFilter.addAction("android.intent.action.LOCK_THEME_CHANGED");
        receiverFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        receiverFilter.addAction(Intent.ACTION_SCREEN_OFF);
        // Registered only on this path; onDestroy unregisters it only when receiverFilter is
        // non-null.
        registerReceiver(screenReceiver, receiverFilter);
        // checkNeedStartSplash commits the splash fragment as a side effect. Because of
        // short-circuiting, the security check is skipped whenever the splash is shown. The unlock
        // fragment, the analytics message and the ads run only when neither applies.
        if (!(checkNeedStartSplash() || checkStartSecurityFragment())) {
            startFragment();
            unlockModeHandler.sendEmptyMessage(2);
            initAds();
        }
    }

    /**
     * Returns true when no password exists for the current unlock mode, the first-run splash is
     * not due, and the activity has been sent elsewhere: modes 4 and 5 finish with unlock_result 0,
     * others go home or request storage permission first, with needPermissionForHome letting
     * onResume or the permission callback finish the jump.
     */
    private boolean needJumpToHome() {
        boolean jumped = true;
        SharedPreferences sharedPreferences = getSharedPreferences("AppLockPrefs",
                Context.MODE_PRIVATE);
        boolean needSplash = sharedPreferences.getBoolean("first_run", true);
        // The password check is for the current unlock mode, so switching modes can change whether
        // a lock UI is needed.
        hasPassword = AppLockHelper.needLockUiForType(this, AppLockManager.getInstance().getUnlockMode(this));
        Log.d("BaseUnlockActivity", "needJumpToHome hasPassword: " + hasPassword
                + ",needSplash:" + needSplash + ",mEnterMode:" + this.enterMode);
        if (!hasPassword && !needSplash) {
            // Callers in enter modes 4 and 5 get unlock_result 0 back instead of being sent to
            // HomeActivity.
            if ((this.enterMode == 5)
                    || (this.enterMode == 4)) {
                Intent intent = new Intent();
                intent.putExtra("unlock_result", 0);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                if (PermissionUtils.hasStoragePermission(this)) {
                    goHome();
                } else {
                    needPermissionForHome = true;
                    // The answer arrives in onRequestPermissionsResult under code 2, where
                    // needPermissionForHome routes it to goHome.
                    PermissionUtils.requestStoragePermission(this, 2);
                }
            }
        } else {
            jumped = false;
        }

        return jumped;
    }


    /**
     * Returns the enter mode read in onCreate; a later intent delivered to onNewIntent does not
     * change it.
     */
    public int getEnterMode() {
        return enterMode;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("BaseUnlockActivity", "onNewIntent: mUnlockMode:" + unlockMode
                + " mEnterMode:" + enterMode);
        startFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("BaseUnlockActivity", "onResume needPermissionForHome:" + needPermissionForHome);
        // Finishes a jump home that was waiting on permission, for example after the user granted
        // it in system settings while away.
        if (needPermissionForHome) {
            if (PermissionUtils.hasStoragePermission(this)) {
                goHome();
            }
        }
        // Resets the static flag that onBackPressed sets for enter modes 3 and 4, so it lasts only
        // until this screen resumes again.
        clearUnlockFlag();
        checkStorageValid();
        MobclickAgent.onResume(this);
        CenterStats.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        CenterStats.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d("BaseUnlockActivity", "onDestroy==== hasPassword:" + hasPassword);
        // Clearing the background drops the view's reference to the themed drawable.
        View view = findViewById(R.id.unlock_layout);
        if (view != null) {
            view.setBackgroundDrawable(null);
        }
        // Closes the shared LockDatabase instance when this screen is destroyed.
        if (LockDatabase.getInstance(this) != null) {
            LockDatabase.getInstance(this).close();
        }
        if (receiverFilter != null && screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        FineAdManager.setSplashAdListener(null);
        if (banner != null) {
            banner.destory();
        }
    }


    /**
     * Unlock mode 1 shows the pattern fragment and 2 shows the digit fragment, both receiving
     * enter_mode and retrieve_password. Modes 3 to 7 share FingerFragment, which gets only
     * enter_mode. The replace is not added to the back stack, so a back press never pops the
     * unlock fragment.
     */
    public void startFragment() {
        Fragment fragment = null;
        Bundle bundle = new Bundle();
        unlockMode = AppLockManager.getInstance().getUnlockMode(this);
        Log.d("BaseUnlockActivity", "startFragment mUnlockMode:" + unlockMode);
        switch (unlockMode) {
            case 1:
                fragment = PatternFragment.newInstance();
                bundle.putInt("enter_mode", enterMode);
                bundle.putBoolean("retrieve_password", retrievePassword);
                fragment.setArguments(bundle);
                break;
            case 2:
                fragment = DigitalFragment.newInstance();
                bundle.putInt("enter_mode", enterMode);
                bundle.putBoolean("retrieve_password", retrievePassword);
                fragment.setArguments(bundle);
                break;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                fragment = FingerFragment.newInstance();
                bundle.putInt("enter_mode", enterMode);
                fragment.setArguments(bundle);
                break;
            // Any other mode, such as 0, leaves the container unchanged and skips both initUI and
            // the permission check.
            default:
                return;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.unlock_content, fragment,
                "UnlockFrag").commit();
        initUI();

        checkStoragePermission();
    }

    private boolean checkStartSecurityFragment() {
        boolean ret = false;
        Log.d("BaseUnlockActivity", "checkStartSecurityFragmet: mEnterMode="
                + enterMode);
        // Enter modes 9 and 10 pass themselves as both security_state and enter_mode. showFragment
        // puts this fragment on the back stack.
        if (enterMode == 9
                || enterMode == 10) {
            ret = true;
            SecurityFragment securityFragment = SecurityFragment.newInstance();
            Bundle bundle = new Bundle();
            bundle.putInt("security_state", enterMode);
            bundle.putInt("enter_mode", enterMode);
            securityFragment.setArguments(bundle);
            showFragment(securityFragment, "SecurityFragment");
            initUI();
        }
        return ret;
    }


    /**
     * The icon and label are recomputed on every call, which is how the theme-change broadcast
     * refreshes the background.
     */
    private void initUI() {
        View contentView = findViewById(R.id.unlock_layout);
        setAppIconAndLabel();
        Log.d("BaseUnlockActivity", "initUI ==>setBackgroundForContentView mAppIcon:" + appIcon
                + " label:" + appLabel);
        ThemeUtils.setContentBackground(this, contentView, appIcon);
    }


    private void setAppIconAndLabel() {
        // Magic ids 1 to 5 each pick a built-in drawable and a string resource. Any other id uses
        // the app's own icon and label from PackageManager.
        switch (MagicUtil.getMagicId(this)) {
            case 1:
                // The two-argument getDrawable with a null theme is used from API 21; older
                // versions use the one-argument form.
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    appIcon = getResources().getDrawable(R.drawable.ic_calculator, null);
                } else {
                    appIcon = getResources().getDrawable(R.drawable.ic_calculator);
                }
                appLabel = getResources().getString(R.string.setting_magic_app_name1);
                break;
            case 2:
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    appIcon = getResources().getDrawable(R.drawable.ic_record, null);
                } else {
                    appIcon = getResources().getDrawable(R.drawable.ic_record);
                }
                appLabel = getResources().getString(R.string.setting_magic_app_name2);
                break;
            case 3:
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    appIcon = getResources().getDrawable(R.drawable.ic_radio, null);
                } else {
                    appIcon = getResources().getDrawable(R.drawable.ic_radio);
                }
                appLabel = getResources().getString(R.string.setting_magic_app_name3);
                break;
            case 4:
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    appIcon = getResources().getDrawable(R.drawable.ic_notes, null);
                } else {
                    appIcon = getResources().getDrawable(R.drawable.ic_notes);
                }
                appLabel = getResources().getString(R.string.setting_magic_app_name4);
                break;
            case 5:
                if (android.os.Build.VERSION.SDK_INT >= 21) {
                    appIcon = getResources().getDrawable(R.drawable.ic_compass, null);
                } else {
                    appIcon = getResources().getDrawable(R.drawable.ic_compass);
                }
                appLabel = getResources().getString(R.string.setting_magic_app_name5);
                break;
            default:
                PackageManager pm = getPackageManager();
                ApplicationInfo applicationInfo;
                try {
                    applicationInfo = pm.getApplicationInfo(getPackageName(), 0);
                    appIcon = applicationInfo.loadIcon(pm);
                    appLabel = (String) applicationInfo.loadLabel(pm);
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("BaseUnlockActivity", "initUI Exception:" + e.toString());
                    e.printStackTrace();
                }
        }
    }


    /**
     * Unlike startFragment, this adds the transaction to the back stack, so a back press can
     * return to the fragment it replaced.
     */
    public void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.unlock_content, fragment, tag)
                .addToBackStack(null).commit();
    }


    public Drawable getAppIcon() {
        return appIcon;
    }


    public String getAppLabel() {
        return appLabel;
    }


    @Override
    public void onBackPressed() {
        Log.d("BaseUnlockActivity", "onBackPressed: mEnterMode:" + enterMode);
        // finish() does not return, so in enter modes 9 and 10 the handler still runs with the
        // fragment manager after finishing is requested.
        if (backHandler != null && backHandler instanceof SecurityFragment) {
            FragmentManager fm = getSupportFragmentManager();
            Log.d("BaseUnlockActivity", "onBackPressed: fm=" + fm);
            if (enterMode == 9
                    || enterMode == 10) {
                finish();
            }
            if (fm != null) {
                backHandler.handleBack(fm);
            } else {
                finish();
            }
        } else {
            // Modes 3 and 4 set the static unlock flag and open the launcher home screen without
            // finishing this activity. Mode 5 finishes, and every other mode closes the activities
            // held by ActivityCollector.
            if (enterMode == 3
                    || enterMode == 4) {
                AppLockHelper.unlockFlag = true;
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startActivity(startMain);
            } else if (enterMode == 5) {
                finish();
            } else {
                ActivityCollector.removeSpecificActivities();
            }
        }
    }


    private boolean checkNeedStartSplash() {
        // first_run defaults to true, so a fresh install shows the splash. This method reads the
        // flag but never clears it.
        boolean needSplash = getSharedPreferences("AppLockPrefs",
                Context.MODE_PRIVATE).getBoolean("first_run", true);
        Log.d("BaseUnlockActivity", "checkNeedStartSplash: " + needSplash);
        if (needSplash) {
            SplashFragment splashFragment = SplashFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.unlock_content, splashFragment,
                    "SplashFrag").commit();
        }
        return needSplash;
    }


    /**
     * Uses the same request code 2 as the deferred home jump; the callback tells the two apart
     * through needPermissionForHome.
     */
    public void checkStoragePermission() {
        if (!PermissionUtils.hasStoragePermission(this)) {
            PermissionUtils.requestStoragePermission(this, 2);
        }
    }

    public void checkStorageValid() {
        String storageState = Environment.getExternalStorageState();
        Log.d("BaseUnlockActivity", "checkStorageValid storageState: " + storageState);
        // MEDIA_SHARED means external storage is shared over USB mass storage and the app cannot
        // use it. The dialog cannot be cancelled, and OK ends the process.
        if (storageState.equals(Environment.MEDIA_SHARED)) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alert_storage_invalid)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                            finish();
                        }
                    }).setCancelable(false).create().show();
        }
    }


    /**
     * Finishing after starting HomeActivity keeps back presses from returning to the lock screen.
     */
    public void goHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }

    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A theme change only redraws the background. A close-dialogs broadcast finishes the
            // screen only when its reason is "homekey" or "recentapps"; a null or other reason is
            // ignored. Screen off always finishes, so the lock must be passed again.
            if (action.equals("android.intent.action.LOCK_THEME_CHANGED")) {
                initUI();
            } else if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
                    if (reason.equals("homekey") || reason.equals("recentapps")) {
                        finish();
                    }
                }
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                finish();
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2:
                Log.d("BaseUnlockActivity", "onRequestPermissionsResult: grantResults.length=" + grantResults.length);
                // An empty result array, which can come from an interrupted request, counts as a
                // denial and leads to the settings dialog.
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (needPermissionForHome) {
                        goHome();
                    } else {
                        // After a grant with no pending home jump, only the first attached
                        // fragment is checked, and it is told of the grant only if it is the
                        // SplashFragment.
                        List<Fragment> fragments = getSupportFragmentManager().getFragments();
                        if (fragments != null && fragments.size() > 0) {
                            Fragment fragment = fragments.get(0);
                            Log.d("BaseUnlockActivity", "onRequestPermissionsResult: fragment size:" + fragments.size());
                            if (fragment instanceof SplashFragment) {
                                ((SplashFragment) fragment).onStoragePermissionGranted();
                            }
                        }
                    }
                } else {
                    showPermissionDialog();
                }
                break;
            // A result under request code 3 has no effect.
            case 3:
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1000 means the user came back from the app settings screen. If permission is still
        // missing it is requested again under code 2, which can show the settings dialog again on
        // denial.
        if (requestCode == 1000) {
            checkStoragePermission();
        }
    }

    /**
     * OK opens the app settings under request code 1000, handled in onActivityResult; Cancel
     * finishes the activity.
     */
    private void showPermissionDialog() {
        new AlertDialog.Builder(this).setTitle(R.string.alert_storage_permission)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivityForResult(
                                PermissionUtils.createAppSettingsIntent(UnlockActivity.this),
                                1000);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
               finish();
            }
        }).create().show();
    }

    /**
     * Lets a fragment take over back presses using the activity's fragment manager, for example to
     * pop its own back stack.
     */
    public interface BackHandler {
        void handleBack(FragmentManager fragmentManager);
    }

    public void setBackHandler(BackHandler backHandler) {
        this.backHandler = backHandler;
    }

    /**
     * AppLockHelper.unlockFlag is static, so this reset is seen by any other code that reads the
     * same flag.
     */
    private void clearUnlockFlag() {
        Log.d("BaseUnlockActivity", "resetLockSelfState: needLockSelf to false ");
        AppLockHelper.unlockFlag = false;
    }

    private void initAds() {

        // The splash ad loads only in enter mode 0. The banner below is set up for every mode that
        // reaches initAds.
        if (enterMode == 0) {
            // The listener is an inner class tied to this activity; onDestroy passes null to the
            // same setter.
            FineAdManager.setSplashAdListener(new SplashAdListener() {
                @Override
                public void exitSplashAd() {
                    FineAdManager.getIns(UnlockActivity.this).removeSplashAd(UnlockActivity.this);
                }
            });

            final String adId = getResources().getString(R.string.ad_id_splash);
            FineAdManager.getIns(this).loadSplashAd(this, adId, new FineAdListner() {
                @Override
                public void onFineAdLoadSuccess(FineAdEntity fineAdEntity) {
                    FineAdUtils.print("unlock spalsh onFineAdLoadSuccess ");
                    FineAdUtils.saveAdInfo(UnlockActivity.this, adId);
                    // When the splash ad loads, the banner is hidden so both ads are not shown at
                    // once.
                    if (banner != null) {
                        banner.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onFineAdLoadError(FineAdEntity fineAdEntity, FineAdError fineAdError) {
                    FineAdUtils.print("unlock spalsh onFineAdLoadError " + fineAdError);
                }

                @Override
                public void onFineAdClick(FineAdEntity fineAdEntity) {

                }
            });
        }

        // This cast requires the layout's unlock_banner view to be a FineBanner.
        banner = (FineBanner) findViewById(R.id.unlock_banner);
        banner.setFineAdId(getString(R.string.ad_id_unlock_ban));

    }


}
