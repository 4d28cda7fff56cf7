package com.alsatec.galleryvault.applock.service;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.alsatec.center.core.listener.CenterListener;
import com.alsatec.center.core.controller.CenterController;
import com.alsatec.galleryvault.applock.data.AppLockUris;
import com.alsatec.galleryvault.applock.ui.AppLockBootPopupView;
import com.alsatec.galleryvault.applock.ui.FingerHideActivity;
import com.alsatec.galleryvault.collect.CollectPresenter;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@TargetApi(18)
public class AppLockBootService extends AccessibilityService implements CenterListener {


    private Context appContext;
    /**
     * Keyed by package name, with the download provider packages stored under
     * "com.android.documentsui". Background lock and timer code writes to it while the main thread
     * reads it, and entries are removed while iterating, which ConcurrentHashMap tolerates.
     */
    private Map<String, AppLockState> appLockStates = new ConcurrentHashMap<String, AppLockState>();
    private Thread monitorThread;
    private TopPackageMonitor monitorRunnable;
    private PowerManager powerManager;
    /**
     * The unlock mode, refreshed from AppLockManager on every data load. At screen off a non-zero
     * value (a lock is set) gates relocking, and above 3 (fingerprint) it closes the unlock popup.
     */
    private int unlockMode = 0;


    /**
     * Relock delay in minutes, read from "lock_time". Zero means relock everything when the screen
     * turns off, not on a per-app timer.
     */
    private int lockTime;


    private boolean dataLoaded = false;
    private List<String> homePackages = new ArrayList<String>();
    private String lastPackage;

    /**
     * The process id is used as the notification id for both foreground calls, so the two services
     * share one notification slot.
     */
    private final int servicePid = android.os.Process.myPid();
    private boolean accessibilityEnabled;
    private AccessibilityBindConnection accessibilityConnection;
    private boolean lockEnabled = false;

    private class AppLockState {
        private int lockId = -1;
        private String packageName = null;
        /**
         * 1 means locked, so opening the app shows the lock UI. 3 means unlocked for now, set
         * after a successful unlock. Relocking turns 3 back into 1.
         */
        private int lockState = 0;
        private boolean active = false;
        /**
         * Time from SystemClock.elapsedRealtime(); 0 means no timer reference. restartTimerLocks
         * measures the remaining delay from it.
         */
        private long lastLockTime = 0;

        private TimerLockRunnable timerRunnable;

        public int getLockId() {
            return lockId;
        }

        public void setLockId(int id) {
            this.lockId = id;
        }

        public AppLockState(int id, String packageName, int lockState) {
            this.lockId = id;
            this.packageName = packageName;
            this.lockState = lockState;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public int getLockState() {
            return lockState;
        }

        public void setLockState(int lockState) {
            this.lockState = lockState;
        }

        public boolean isActive() {
            return active;
        }

        public void setActive(boolean active) {
            this.active = active;
        }

        public long getLastLockTime() {
            return lastLockTime;
        }

        public void setLastLockTime(long lastLockTime) {
            this.lastLockTime = lastLockTime;
        }

        public TimerLockRunnable getTimerRunnable() {
            return timerRunnable;
        }

        public void setTimerRunnable(TimerLockRunnable timerRunnable) {
            this.timerRunnable = timerRunnable;
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d("AppLockBootServiceTest", "handleMessage: msg.what:" + msg.what);
            switch (msg.what) {
                // 5 shows the lock popup and the finger-hide activity, 6 hides the popup, and 7
                // replays the fingerprint scan animation.
                case 5:
                    String pkgName = (String) msg.obj;
                    // the documents UI is shown as the downloads UI package
                    if (pkgName.equals("com.android.documentsui")) {
                        pkgName = "com.android.providers.downloads.ui";
                    }
                    AppLockBootPopupView.getInstance().show(appContext, pkgName);
                    Intent intent = new Intent(appContext, FingerHideActivity.class);
                    // The service has no activity task of its own, so NEW_TASK is required to
                    // start an activity from it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("packagename", pkgName);
                    appContext.startActivity(intent);
                    break;
                case 6:
                    AppLockBootPopupView.getInstance().hidePopupWindow();
                    break;
                case 7:
                    AppLockBootPopupView.getInstance().showFingerPrintScanAnim();
                    break;
                default:
                    break;
            }
        }
    };
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("AppLockBootServiceTest", "onReceive: action:" + action);
            // Polling is stopped first, so no lock screen is started while the screen is going
            // dark.
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                stopMonitorThread();
                checkTopPackageHide();
                Log.d("AppLockBootServiceTest", "SCREEN_OFF: isDataLoaded:" + dataLoaded + " mUnlockmode:" + unlockMode);
                // Screen off relocks only once data is loaded, locking is enabled and an unlock
                // mode is set. With lockTime 0 every app is relocked now; otherwise the
                // pending timers are paused.
                if (dataLoaded && lockEnabled && unlockMode != 0) {
                    if (lockEnabled && lockTime == 0) {
                        (new Thread(new SleepLockRunnable())).start();
                    } else if (lockEnabled && lockTime > 0) {
                        cancelTimerLocks();
                    }
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // Polling is only a fallback for when no accessibility events arrive, and it is
                // started only if no thread is alive yet.
                if (lockEnabled && !accessibilityEnabled && !isMonitorRunning()) {
                    Log.d("AppLockBootServiceTest", "SCREEN_ON --- open monitor thread");
                    startMonitorThread();
                }
                checkTopPackageHide();
                // Timers paused at screen off resume with only the time that was left; see
                // restartTimerLocks.
                if (lockEnabled && lockTime > 0) {
                    restartTimerLocks();
                }
            } else if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                Log.d("AppLockBootServiceTest", "ACTION_CLOSE_SYSTEM_DIALOGS: reason:" + reason);
                Log.d("AppLockBootServiceTest", "ACTION_CLOSE_SYSTEM_DIALOGS: topPkg=" + AppLockHelper.getForegroundPackageWithUsage(context)+" ,mCurTopPkg="+lastPackage);
                if (reason != null && (reason.equals("homekey") || reason.equals("recentapps"))) { 	// hide the popup when Home or Recents is pressed
                    AppLockBootPopupView.getInstance().hidePopupWindow();
                }
                Log.d("AppLockBootServiceTest", "ACTION_CLOSE_SYSTEM_DIALOGS: !mEnableAccessibility=" + !accessibilityEnabled+" ,!mLockEnable="+!lockEnabled+" , appLockList.size() <= 0 "+(appLockStates.size() <= 0));
                // With no accessibility and nothing to lock, Home stops the poller and Recents
                // starts it again.
                if (!accessibilityEnabled && (!lockEnabled || appLockStates.size() <= 0)) {
                    if (reason != null && reason.equals("homekey")) {
                        Log.d("AppLockBootServiceTest", "ACTION_CLOSE_SYSTEM_DIALOGS --- close monitor thread");
                        stopMonitorThread();
                    }
                    if (reason != null && reason.equals("recentapps") && !isMonitorRunning()) {
                        Log.d("AppLockBootServiceTest", "ACTION_CLOSE_SYSTEM_DIALOGS --- open monitor thread");
                        startMonitorThread();
                    }
                }
            }else if (action.equals(Intent.ACTION_TIME_TICK)){
                Log.d("AppLockBootServiceTest", "onReceive: ACTION_TIME_TICK");
                collectPresenter.uploadCollectData();
            }
        }
    };
    private SharedPreferences prefs;
    private String startPackage;
    private String currentLockPackage;
    private String startReason;
    private CollectPresenter collectPresenter;

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("AppLockBootServiceTest", "onCreate");
        Log.d("AppLockBootServiceLife", "onCreate");
        appContext = this;
        powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        prefs = appContext.getSharedPreferences("AppLockPrefs", Context.MODE_PRIVATE);
        monitorRunnable = new TopPackageMonitor(true);
        collectPresenter =new CollectPresenter(this);
        registerScreenReceiver();
        loadHomePackages();
        promoteToForeground();
        loadAppLockDataAsync(0);
    }

    @TargetApi(18)
    @SuppressWarnings("deprecation")
    public void promoteToForeground() {
        Log.d("AppLockBootServiceLife", "setForeground");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // On older releases the service goes to the foreground directly. Newer ones go through
            // the bound helper in AccessibilityBindConnection.
            startForeground(servicePid, createNotification());
        } else {
            // bind a second service that posts the same notification id with an empty notification,
            // then stop it right away once connected.
            if (accessibilityConnection == null) {
                accessibilityConnection = new AccessibilityBindConnection();
            }
            boolean isBind = bindService(new Intent(this, AppLockAccessibilityService.class), accessibilityConnection, Context.BIND_AUTO_CREATE);
            Log.d("AppLockBootServiceLife", "isBind=" + isBind);
        }
    }

    private Notification createNotification() {
        return new Notification();
    }

    public boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        if (accessibilityEnabled || isMonitorRunning()) {
            isRunning = true;
            Log.d("AppLockBootServiceTest", "isServiceWork: monitor is working");
        } else {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Only the first 150 running services are checked, so a service past that point reads
            // as not running.
            List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(150);
            if (!(serviceList.size() > 0)) {
                return false;
            }
            for (int i = 0; i < serviceList.size(); i++) {
                if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                    isRunning = true;
                    break;
                }
            }
            Log.d("AppLockBootServiceLife", "isWork=" + isRunning);
        }
        return isRunning;


    }

    /**
     * 开启CenterService
     *
     * @param context
     */
    private void startCenterService(Context context) {
        final CenterController controller = new CenterController(context);
        controller.start();
    }

    /**
     * 停止CenterService
     *
     * @param context
     */
    private void stopCenterService(Context context) {
        final CenterController controller = new CenterController(context);
        controller.stop();
    }

    /**
     * @see CenterListener
     */
    @Override
    public void onCenterStopped(long timeStamp) {

        stopCenterService(getApplicationContext());
    }

    /**
     * @see CenterListener
     */
    @Override
    public void onCenterStarted(long timeStamp) {

        startCenterService(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("AppLockBootServiceLife", "onStartCommand intent=" + intent);
        boolean isFromBoot = false;
        // A null intent or action comes from a plain restart, and it only reloads data.
        if (intent == null || intent.getAction() == null) {
            loadAppLockDataAsync(0);
        } else {
            String action = intent.getAction();
            if (action.equals("ACTION_UNLOCK_VERIFY_UPDATE")) {
                int feedback = intent.getIntExtra("unlock_feedback", 0);
                processUnlockFeedback(feedback);
            } else if (action.equals("ACTION_START_UNLOCK_ACTIVITY")) {
                startReason = intent.getStringExtra("start_type");
            } else if (action.equals("com.alsatec.galleryvault.APP_LOCK_BOOT_SERVICE")) {
                isFromBoot = intent.getBooleanExtra("isfromboot", false);
                startPackage = intent.getStringExtra("packagename");

                lockTime = prefs.getInt("lock_time", 0);
                // Starting from boot with lockTime 0 relocks every temporarily unlocked app, as at
                // screen off.
                if (isFromBoot && lockTime == 0) {
                    (new Thread(new SleepLockRunnable())).start();
                }
                loadAppLockDataAsync(0);
            } else if (action.equals("DATA_COLLECTION_INTENT")){
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        Log.d("AppLockBootServiceTest", "onServiceConnected: ");
        // Once accessibility events arrive the polling thread is redundant, so it is stopped
        // before the flag is set.
        stopMonitorThread();
        setAccessibilityEnabled(true);
        AccessibilityServiceInfo serviceInfo = new AccessibilityServiceInfo();
        // Only window state changes are requested; these carry the package of the newly shown
        // window.
        serviceInfo.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        serviceInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        if (Build.VERSION.SDK_INT >= 16) {
            serviceInfo.flags = AccessibilityServiceInfo.FLAG_INCLUDE_NOT_IMPORTANT_VIEWS;
        }
        setServiceInfo(serviceInfo);
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        if (event.getEventType() == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED) {
            if (event.getPackageName() != null) {
                String pkg = event.getPackageName().toString();
                // Repeated events for the same package are ignored, so the lock is not started
                // again while one app stays in front.
                if (pkg!=null&&!pkg.equals(lastPackage)) {
                    Log.d("AppLockBootServiceTest", "onAccessibilityEvent: pkg:" + pkg + " lastPkg:" + lastPackage);
                    if (startReason == null) {
                        checkAndStartAppLock(pkg);
                    } else if (startReason.equals("view_lock_app")) {
                        boolean isHome = isHomePackage(pkg);
                        if (isHome) {
                            Log.d("AppLockBootServiceTest", "onAccessibilityEvent: isHome:" + pkg);
                            startReason = null;
                        }
                    }
                    lastPackage = pkg;
                }
            }
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d("AppLockBootServiceTest", "onInterrupt: intent:" + intent);
        setAccessibilityEnabled(false);
        // Without accessibility the service falls back to polling the foreground package.
        if (lockEnabled) {
            startMonitorThread();
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onInterrupt() {
    }


    private boolean isMonitorRunning() {
        boolean isRunning = false;
        if (monitorThread != null && monitorThread.isAlive()) {
            isRunning = true;
        }
        Log.d("AppLockBootServiceTest", "isMonitorThreadWork: " + isRunning);
        return isRunning;
    }

    private void startMonitorThread() {
        Log.d("AppLockBootServiceTest", "startMonitorThread: ");
        // A new thread is created only when the field is null. stopMonitorThread clears it, so
        // start and stop must stay paired.
        if (monitorThread == null) {
            monitorRunnable.setRunning(true);
            monitorThread = new Thread(monitorRunnable);
            monitorThread.start();
        }
    }

    private void stopMonitorThread() {
        Log.d("AppLockBootServiceTest", "stopMonitorThread: ");
        if (monitorThread != null && monitorThread.isAlive()) {
            monitorThread.interrupt();
            // The flag is cleared as well as interrupting the thread. The loop swallows the
            // interrupt and only exits on the flag.
            monitorRunnable.setRunning(false);
            // Clearing the field lets the next startMonitorThread create a fresh thread.
            monitorThread = null;
        }
    }

    public boolean isHomePackage(String packageName) {
        return homePackages.contains(packageName);
    }

    private void loadHomePackages() {
        homePackages.clear();
        PackageManager packageManager = appContext.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // Every launcher that can handle HOME counts, so any of them ends the viewer suspension.
        List<ResolveInfo> listActivities = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo rInfo : listActivities) {
            homePackages.add(rInfo.activityInfo.packageName);
        }
    }

    private void setAccessibilityEnabled(boolean enabled) {
        accessibilityEnabled = enabled;
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("enable_accessibility", accessibilityEnabled);
        // commit() writes synchronously, so other readers of "enable_accessibility" see the new
        // value right away.
        editor.commit();
    }


    private void startTimerLock(String packageName) {
        if (lockTime > 0 && powerManager.isScreenOn()) {
            // Minutes to milliseconds; for example, lockTime 2 gives 2 * 60 * 1000 = 120000 ms.
            long postTime = lockTime * 60 * 1000;
            Log.d("AppLockBootServiceTest", "startTimerLockRunnable postTime:" + postTime);
            // A lock state must exist for the package; callers pass the package that was just
            // unlocked.
            AppLockState lockState = appLockStates.get(packageName);
            TimerLockRunnable timerRunnable = lockState.getTimerRunnable();
            if (timerRunnable == null) {
                timerRunnable = new TimerLockRunnable(packageName);
                lockState.setTimerRunnable(timerRunnable);
            }
            lockState.setLastLockTime(SystemClock.elapsedRealtime());
            // Re-posting the same runnable object means removeCallbacks elsewhere can cancel it.
            handler.postDelayed(timerRunnable, postTime);
        }
    }

    private void cancelTimerLocks() {
        for (String pkgName : appLockStates.keySet()) {
            AppLockState lockState = appLockStates.get(pkgName);
            TimerLockRunnable timerRunnable = lockState.getTimerRunnable();
            if (timerRunnable != null) {
                handler.removeCallbacks(timerRunnable);
                // Runnables are kept so the timers can restart at screen on. They are dropped only
                // when timed locking is off.
                if (lockTime == 0) {
                    lockState.setTimerRunnable(null);
                }
            }
        }
    }

    private void restartTimerLocks() {
        if (lockTime > 0 && powerManager.isScreenOn()) {
            for (String pkgName : appLockStates.keySet()) {
                AppLockState lockState = appLockStates.get(pkgName);
                // Locked apps need no relock timer.
                if (lockState.getLockState() == 1) {
                    continue;
                }
                long elapsedTime = 0;
                if (lockState.getLastLockTime() > 0) {
                    // This is the time already elapsed since the last lock reference, clamped at 0
                    // in case the clock reference goes backwards.
                    elapsedTime = SystemClock.elapsedRealtime() - lockState.getLastLockTime();
                    if (elapsedTime < 0) {
                        elapsedTime = 0;
                    }
                }
                // Remaining delay. For example, with lockTime 5 (300000 ms) and 120000 ms elapsed,
                // the lock fires in 180000 ms. Anything overdue fires at once.
                long postTime = lockTime * 60 * 1000 - elapsedTime;
                if (postTime < 0) {
                    postTime = 0;
                }
                TimerLockRunnable timerRunnable = lockState.getTimerRunnable();
                Log.d("AppLockBootServiceTest", "startAllTimerLockRunnable pkgName" + pkgName + " postTime:" + postTime);
                if (timerRunnable != null) {
                    // Any pending post is removed first, so one runnable is never queued twice.
                    handler.removeCallbacks(timerRunnable);
                } else {
                    timerRunnable = new TimerLockRunnable(pkgName);
                    lockState.setTimerRunnable(timerRunnable);
                }
                handler.postDelayed(timerRunnable, postTime);
            }
        }
    }


    private void registerScreenReceiver() {
        // listen for screen on/off, system dialog and time tick broadcasts;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_TIME_TICK);
        registerReceiver(screenReceiver, filter);
    }

    private void checkTopPackageHide() {
        // find out the current top package name and hide if needed;
        String topPackage = AppLockHelper.getForegroundPackage(appContext);
        Log.d("AppLockBootServiceTest", "checkHideTopPackage topPackage:" + topPackage);
        // This app itself is in front. When the popup is open with a fingerprint unlock mode, the
        // unlock UI is closed; when no popup is open, the user is sent home.
        if (topPackage != null && topPackage.equals(appContext.getPackageName())) {
            if (AppLockBootPopupView.getInstance().isPopupShown()) {
                if (unlockMode > 3) {
                    appContext.sendBroadcast(new Intent("ACTION_EXIT_APP_UNLOCK"));
                    AppLockBootPopupView.getInstance().hidePopupWindow();
                }
                Log.d("AppLockBootServiceTest", "checkHideTopPackage -- hide popup");
            } else {
                Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
                mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mHomeIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(mHomeIntent);
            }
        } else if (lockEnabled && lockTime == 0 && topPackage != null && appLockStates != null && appLockStates.containsKey(topPackage)) {
            AppLockState lockState = appLockStates.get(topPackage);
            if (lockState != null && lockState.getLockState() > 0) {
                Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
                mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mHomeIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(mHomeIntent);
            }
        }
    }

    private boolean checkAndStartAppLock(String pkgName) {
        boolean isListed = false;
        Log.d("AppLockBootServiceTest", "checkAndStartAppLock: pkgName=" + pkgName + " getPackageName()=" + getPackageName());
        Log.d("AppLockBootServiceTest", "checkAndStartAppLock: AppLockUtil.needLockSelf=" + AppLockHelper.unlockFlag);
        if (lockEnabled && appLockStates != null && appLockStates.containsKey(pkgName)) {
            // added for lockscreen check
            KeyguardManager km = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // Nothing is started over the keyguard. The lock check runs again when the package
            // next changes.
            boolean isInkeyguard = km.inKeyguardRestrictedInputMode();
            if (isInkeyguard) {
                // if it's already in the lockscreen, nothing to start;
            } else {
                // start lock activity if needed
                AppLockState lockState = appLockStates.get(pkgName);
                if (lockState != null) {
                    // True means the package is on the lock list, whether or not it is locked now.
                    // The poller uses this to wait longer.
                    isListed = true;
                    int query_lock_state = lockState.getLockState();
                    Log.d("AppLockBootServiceTest", "checkAndStartAppLock query lockState:" + query_lock_state);
                    if (query_lock_state == 1) {
                        currentLockPackage = pkgName;
                        startLockActivity(pkgName);
                    }
                }
            }
        } else if (pkgName.equals("com.alsatec.plugin.children")) { // the lock-app viewer was opened
            startReason = "view_lock_app";
        }
        return isListed;
    }

    private void loadAppLockDataAsync(final int reason) {
        // dataLoaded stays false until the load chain completes. A failed load leaves it false,
        // which blocks relocking at screen off.
        dataLoaded = false;
        Observable.just("startload")
                .subscribeOn(Schedulers.io())
                .map(new Func1() {
                    @Override
                    public Object call(Object o) {
                        return loadData((String)o);
                    }
                    public Object loadData(String json) {
                        // States load before settings, because loadLockSettings decides on polling
                        // from the size of the lock list.
                        loadLockStatesFromDb();
                        loadLockSettings();
                        return null;
                    }
                }).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        dataLoaded = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e("AppLockBootServiceTest", "onError: " + e);
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                });
    }

    private void loadLockSettings() {
        lockEnabled = prefs.getBoolean("enable_app_lock", false);
        lockTime = prefs.getInt("lock_time", 0);
        unlockMode = AppLockManager.getInstance().getUnlockMode(appContext);
        Log.d("AppLockBootServiceTest", "loadShortData: mLockEnable:" + lockEnabled);
        // Polling runs only while locking is enabled, the list is not empty and accessibility is
        // off.
        if (!lockEnabled || !(appLockStates.size() > 0)) {
            if (isMonitorRunning()) {
                stopMonitorThread();
            }
        } else if (!accessibilityEnabled && !isMonitorRunning()) {
            startMonitorThread();
        }

    }

    private void loadLockStatesFromDb() {
        // Mark phase: every entry starts inactive, and the rows found below reactivate it. Entries
        // left inactive are removed afterwards.
        for (String key : appLockStates.keySet()) {
            AppLockState lockState = appLockStates.get(key);
            lockState.setActive(false);
        }
        ContentResolver resolver = appContext.getContentResolver();
        Cursor cursor = resolver.query(AppLockUris.lockAppUri, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String name = cursor.getString(cursor.getColumnIndex("appname"));
                int state = cursor.getInt(cursor.getColumnIndex("state"));
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                // map the download provider packages to the documents UI
                if (name.equals("com.android.providers.downloads.ui") || name.equals("com.android.providers.downloads")) {
                    name = "com.android.documentsui";
                }
                // Rows with state 0 are not locked, so they are dropped by the sweep.
                if (state > 0) { // add locked app
                    if (appLockStates.containsKey(name)) {
                        AppLockState lockState = appLockStates.get(name);
                        // Only the first row per name counts, so duplicate rows after remapping do
                        // not overwrite it.
                        if (!lockState.isActive()) {
                            lockState.setLockId(id);
                            lockState.setPackageName(name);
                            lockState.setLockState(state);
                            lockState.setActive(true);
                            if (lockTime > 0) {
                                TimerLockRunnable timerRunnable = lockState.getTimerRunnable();
                                if (timerRunnable == null) {
                                    // A new timer takes its reference time now. Existing timers
                                    // keep theirs, so a reload does not restart their countdown.
                                    lockState.setLastLockTime(SystemClock.elapsedRealtime());
                                    timerRunnable = new TimerLockRunnable(name);
                                    lockState.setTimerRunnable(timerRunnable);
                                }
                            } else {
                                lockState.setLastLockTime(0);
                                lockState.setTimerRunnable(null);
                            }
                        }
                    } else {
                        AppLockState lockState = new AppLockState(id, name, state);
                        lockState.setActive(true);
                        if (lockTime > 0) {
                            lockState.setLastLockTime(SystemClock.elapsedRealtime());
                            lockState.setTimerRunnable(new TimerLockRunnable(name));
                        }
                        appLockStates.put(name, lockState);
                    }
                }
            }
        }
        // Sweep phase: entries whose rows are gone or unlocked are removed.
        for (String key : appLockStates.keySet()) {
            AppLockState lockState = appLockStates.get(key);
            if (!lockState.isActive()) {
                appLockStates.remove(key);
            }
        }
        Log.d("AppLockBootServiceTest", "initWhiteData: === appLockList size:" + appLockStates.size());
        if (lockTime > 0) {
            restartTimerLocks();
        } else {
            cancelTimerLocks();
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d("AppLockBootServiceLife", "onTrimMemory,level=" + level);
        super.onTrimMemory(level);
        // The check passes if accessibility or polling is active; only otherwise are the running
        // services searched.
        boolean isWork = isServiceRunning(this, "com.alsatec.galleryvault.applock.service.AppLockBootService");
        if (!isWork) {
            restartService();
        }

    }

    private void restartService() {
        Log.d("AppLockBootServiceLife", "reStartApplockService");
        Intent i = new Intent(this, AppLockBootService.class);
        startService(i);
    }

    @Override
    public void onDestroy() {
        Log.d("AppLockBootServiceLife", "onDestroy");
        super.onDestroy();
        dataLoaded = false;
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
    }

    private void lockAllApps() {
        ContentResolver resolver = appContext.getContentResolver();
        if (appLockStates != null && !appLockStates.isEmpty()) {
            for (Map.Entry<String, AppLockState> entry : appLockStates.entrySet()) {
                AppLockState lockState = entry.getValue();
                // Only temporarily unlocked apps (3) are written back as locked (1), both in the
                // provider and in memory.
                if (lockState != null && lockState.getLockState() == 3) {
                    ContentValues cv = new ContentValues();
                    cv.put("state", 1);
                    Uri.Builder builder = AppLockUris.lockAppUri.buildUpon();
                    ContentUris.appendId(builder, lockState.getLockId());
                    Log.d("AppLockBootServiceTest", "lockAllApps appname:" + lockState.getPackageName());
                    resolver.update(builder.build(), cv, null, null);
                    lockState.setLockState(1);
                }
            }
        }

    }

    private void lockSpecialApp(String packageName) {
        String current = AppLockHelper.getForegroundPackage(appContext);
        // If the app is still in front when its timer fires, it is not locked. The timer is
        // re-armed for a full period instead.
        if (packageName.equals(current)) {
            Log.d("AppLockBootServiceTest", "lockSpecialApp: current lock app is working, don't lock");
            startTimerLock(packageName);
            return;
        }

        for (String pkgName : appLockStates.keySet()) {
            if (pkgName.equals(packageName)) {
                ContentResolver resolver = appContext.getContentResolver();
                AppLockState lockState = appLockStates.get(pkgName);
                // The first matching key decides, and nothing is written unless the app is
                // unlocked for now.
                if (lockState != null && lockState.getLockState() == 3) {
                    ContentValues cv = new ContentValues();
                    cv.put("state", 1);
                    Uri.Builder builder = AppLockUris.lockAppUri.buildUpon();
                    ContentUris.appendId(builder, lockState.getLockId());
                    Log.d("AppLockBootServiceTest", "lockSpecialApp appname:" + lockState.getPackageName());
                    resolver.update(builder.build(), cv, null, null);
                    lockState.setLockState(1);
                }
                break;
            }
        }

    }

    class TimerLockRunnable implements Runnable {
        private String targetPackage = null;

        public TimerLockRunnable(String packageName) {
            targetPackage = packageName;
        }

        @Override
        public void run() {
            Log.d("AppLockBootServiceTest", "AppTimerLockRunnable package:" + targetPackage);
            lockSpecialApp(targetPackage);
        }
    }

    class SleepLockRunnable implements Runnable {
        @Override
        public void run() {
            Log.d("AppLockBootServiceTest", "AppSleepLockRunnable lockAllApps");
            lockAllApps();
        }
    }

    class TopPackageMonitor implements Runnable {
        private boolean running = true;

        public TopPackageMonitor(boolean isRunning) {
            running = isRunning;
        }

        public void setRunning(boolean isRunning) {
            running = isRunning;
        }

        @Override
        public void run() {
            // The interval is 500 ms, or 2000 ms after a listed package was checked, so the lock
            // UI has time to come up.
            while (running) {

                String pkgName = AppLockHelper.getForegroundPackageWithUsage(appContext);
                long timeOut = 500;
                if (pkgName != null && !pkgName.equals(lastPackage)) {
                    Log.d("AppLockBootServiceTest", "getTopPackageName: pkg:" + pkgName + " lastPkg:" + lastPackage + " mStartReason:" + startReason);
                    if (startReason == null) {
                        if (pkgName != null && checkAndStartAppLock(pkgName)) {
                            timeOut = 2000;
                        }
                    } else if (startReason.equals("view_lock_app")) {
                        boolean isHome = isHomePackage(pkgName);
                        if (isHome) {
                            Log.d("AppLockBootServiceTest", "getTopPackageName: isHome:" + pkgName);
                            startReason = null;
                        }
                    }
                    // The package is recorded even when the viewer suspends checks, so the same
                    // package is not handled twice.
                    lastPackage = pkgName;
                }
                try {
                    Thread.sleep(timeOut);
                } catch (InterruptedException e) {
                }
            }
        }

    }

    private void startLockActivity(String packageName) {
        //如果弹出框已经打开,不需要再次执行
        if (AppLockBootPopupView.getInstance().isPopupShown()) {

            Log.d("AppLockBootServiceTest", "startLockActivity UnlockPopupView isPopupShown");

        } else {
            Log.d("AppLockBootServiceTest", "startLockActivity ==>send msg pkg:" + packageName);
            // The popup and activity are started on the handler's thread, because the poller calls
            // this from a background thread.
            Message msg = handler.obtainMessage(5, packageName);
            handler.sendMessage(msg);
        }


    }

    private void processUnlockFeedback(int feedback) {
        Log.d("AppLockBootServiceTest", "processUnlockFeedback: feedback:" + feedback);
        switch (feedback) {
            case 0:
            // For feedback 0 and 1, any pending scan animation is cancelled and it is rescheduled
            // 1000 ms later, so repeated reports keep one animation pending.
            case 1:
                handler.removeMessages(7);
                handler.sendEmptyMessageDelayed(7, 1000);
                AppLockBootPopupView.getInstance().updateFingerReport(feedback);
                break;
            case 2:
                // On success the current app becomes unlocked for now (3) and gets a relock timer
                // when lockTime > 0. The popup is hidden 300 ms later.
                setTempLockState(3);
                AppLockBootPopupView.getInstance().reportUnlock();
                handler.sendEmptyMessageDelayed(6, 300);
                break;
            case 3:
                appContext.sendBroadcast(new Intent("password_incorrect"));
                break;
            case 10:
            case 98:
                AppLockBootPopupView.getInstance().updateFingerReport(feedback);
                break;
            case 11:
                handler.removeMessages(7);
                AppLockBootPopupView.getInstance().updateFingerReport(feedback);
                break;
            case 99:
                // Feedback 99 closes the unlock UI both by broadcast and directly.
                appContext.sendBroadcast(new Intent("ACTION_EXIT_APP_UNLOCK"));
                AppLockBootPopupView.getInstance().hidePopupWindow();
                break;
            default:
                break;
        }
    }

    private void setTempLockState(int lockState) {
        Log.d("AppLockBootServiceTest", "setTempLockState mCurLockPkg: " + currentLockPackage);
        if (currentLockPackage != null && appLockStates != null && !appLockStates.isEmpty()) {
            // currentLockPackage is the last package the lock UI was started for.
            AppLockState currentAppState = appLockStates.get(currentLockPackage);
            currentAppState.setLockState(lockState);
            if (lockTime > 0) {
                startTimerLock(currentLockPackage);
            }
        }
    }
    // brings both services to the foreground with an empty notification, then stops the helper's foreground state
    private class AccessibilityBindConnection implements ServiceConnection {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d("AppLockBootServiceLife", "MyService: onServiceDisconnected");
        }

        @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Log.d("AppLockBootServiceLife", "MyService: onServiceConnected");
            Service service = ((AppLockAccessibilityService.LocalBinder) binder).getService();

            // This service goes to the foreground first, then the helper posts under the same id.
            // Removing the helper's notification shares that id.
            AppLockBootService.this.startForeground(servicePid, createNotification());
            service.startForeground(servicePid, createNotification());

            service.stopForeground(true);
            // The helper is bound only for this step. The connection is cleared so
            // promoteToForeground creates a new one next time.
            AppLockBootService.this.unbindService(accessibilityConnection);
            accessibilityConnection = null;
            collectPresenter.uploadCollectData();

        }
    }

}
