/*
 * Coordinates update checks and downloads through one app-wide instance. The constructor picks the
 * Fine or Play versions of VersionSource and UpdateAction from CenterConfig and reads the
 * installed version. A manual check starts manualSource; its result is posted to a Handler and
 * reported to the UpdateListener. autoSource results are posted 200 ms later and go to
 * doAutoUpdate, which reports the update while the app is in the foreground or starts a silent
 * type-2 download in the background. updateState gates both paths: while it is 2 nothing new is
 * reported or started, and the action's onFinished sets it back to 0.
 */
package com.alsatec.center.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alsatec.center.CenterConfig;

public class UpdateManager implements UpdateAction.ActionListener {
    private static final String TAG = "Update.PackageUpdate";
    /**
     * Guards checkUpdate so two checks cannot both cancel and restart at the same time.
     */
    private static Object lock = new Object();

    public interface UpdateListener {
        void onNotFound();

        void onApkUpdate(UpdateInfo info, String versionName);
    }

    private static UpdateManager instance;

    private Context context;

    private VersionSource autoSource;
    private VersionSource manualSource;

    private UpdateAction updateAction;
    private UpdateListener listener;

    private String versionName;
    private int versionCode;

    // 0: idle, 2: an update is being downloaded
    private int updateState;

    private UpdateManager(Context c) {
        // The singleton keeps the application context rather than the caller's, so it does not
        // hold on to an Activity.
        context = c.getApplicationContext();

        if (CenterConfig.isFineChannel()) {
            updateAction = new FineUpdateAction(context);
            autoSource = new FineVersionSource(context, autoCallback);
            manualSource = new FineVersionSource(context, manualCallback);
        } else {
            updateAction = new PlayUpdateAction(context);
            autoSource = new PlayVersionSource(context, autoCallback);
            manualSource = new PlayVersionSource(context, manualCallback);
        }

        try {
            // If the lookup fails, versionName stays null and versionCode 0, so any positive
            // server version code counts as newer.
            PackageInfo info = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
            versionName = info.versionName;
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        Log.d(TAG, "PackageUpdate create, VersionName:" + versionName +", VersionCode:" + versionCode);
    }

    public static synchronized UpdateManager getInstance(Context c) {
        if (instance == null) {
            instance = new UpdateManager(c);
        }
        return instance;
    }

    /**
     * Clearing the listener marks the manager idle without cancelling a running download.
     */
    public void setListener(UpdateListener listener) {
        this.listener = listener;
        if (listener == null) {
            updateState = 0;
        }
    }


    /**
     * Called after the user accepts an update: type 1 downloads over any network and opens the
     * installer when done.
     */
    public void updatePackage(UpdateInfo info) {
        Log.d(TAG, "update package, info:" + info);
        updateState = 2;
        updateAction.startUpdate(info, 1, this);
    }


    public boolean canCheck(Context context) {
        return UpdateUtils.canCheckUpdate(context);
    }

    /**
     * Returns false without doing anything when UpdateUtils disallows a check. Otherwise any
     * pending download is cancelled first, so that reportUpdate is not blocked by a busy state.
     */
    public boolean checkUpdate(Context context) {
        Log.d(TAG, "check start");

        synchronized (lock) {
            if (canCheck(context)) {
                if (updateState != 0) {
                    cancelPendingUpdate();
                }
                manualSource.start();
                return true;
            } else {
                return false;
            }
        }
    }


    private void cancelPendingUpdate() {
        if (updateState == 2) {
            updateAction.cancel();
        }
        updateState = 0;
    }

    @Override
    public void onFinished() {
        updateState = 0;
    }

    @Override
    public void onApkReady(String filePath) {

    }

    private VersionSource.ResultListener autoCallback = new VersionSource.ResultListener() {
        @Override
        public void onResult(UpdateInfo info) {
            // Drops an auto result still waiting, so when several arrive within 200 ms only the
            // latest is handled.
            handler.removeMessages(1001);

            Message msg = new Message();
            msg.what = 1001;
            msg.obj = info;
            handler.sendMessageDelayed(msg, 200);
        }
    };

    private VersionSource.ResultListener manualCallback = new VersionSource.ResultListener() {
        @Override
        public void onResult(UpdateInfo info) {
            // Manual results are handled on the next pass of the handler, without delay.
            handler.removeMessages(1000);

            Message msg = new Message();
            msg.what = 1000;
            msg.obj = info;
            handler.sendMessage(msg);
        }
    };

    /**
     * A Handler built with no arguments binds to the looper of the thread that first calls
     * getInstance, so results are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.d(TAG, "handleMessage: msg.what:" + msg.what);
            switch (msg.what) {
                case 1000: {
                    reportUpdate((UpdateInfo) msg.obj, false);
                }
                break;

                case 1001: {
                    doAutoUpdate((UpdateInfo) msg.obj);
                }
                break;
            }
        }
    };

    /**
     * An update needs a matching package name and then either a positive server version code above
     * the installed one, or a non-empty version name that differs from the installed one. For
     * example, installed 12 with server 15 gives true, while server code 0 with an equal name
     * gives false.
     */
    private boolean hasNewVersion(UpdateInfo info) {
        Log.i(TAG, "hasNewVersion, VersionCode[now:" + versionCode + ", new:" + info.getVersionCode() + "], VersionName[now:" + versionName + ", new:" + info.getVersionName() + "]");
        if (!context.getPackageName().equals(info.getPackageName())) {
            Log.w(TAG, "hasNewVersion error! packge name:" + info.getPackageName() + ", my:" + context.getPackageName());
            return false;
        } else if (!(info.getVersionCode() > 0 && versionCode < info.getVersionCode()) && !(info.getVersionName() != null && !info.getVersionName().equals("") && !info.getVersionName().equals(versionName))) {
            return false;
        }
        return true;
    }


    private void doAutoUpdate(UpdateInfo info) {
        Log.i(TAG, "doAutoUpdate");
        // Clears both pending kinds, so a manual report queued earlier does not follow this auto
        // update.
        handler.removeMessages(1001);
        handler.removeMessages(1000);

        if (updateState != 0) {
            Log.w(TAG, "doAutoUpdate, state error! mUpdateState:" + updateState);
            return;
        }

        if (info == null) {
            // With no fresh result, it falls back to the last record saved by save.
            info = UpdateInfo.load(context);
        }

        if (info == null) {
            Log.e(TAG, "autoCheck2 null info");
        } else if (hasNewVersion(info)) {

            // In the foreground the update is only reported, without onNotFound; in the background
            // a silent Wi-Fi-only download starts and the state becomes busy.
            if (!UpdateUtils.isAppInBackground(context)) {
                reportUpdate(info, true);
            } else {
                updateAction.startUpdate(info, 2, this);
                updateState = 2;
            }

            // The record is saved whether it was reported or downloaded, and becomes the fallback
            // for a later null result.
            UpdateInfo.save(context, info);
        } else {
            Log.w(TAG, "doAutoUpdate, not found new version");
        }
    }

    private void reportUpdate(UpdateInfo info, boolean auto) {
        Log.i(TAG, "doNormalUpdate");
        handler.removeMessages(1001);
        handler.removeMessages(1000);

        // While a download is running nothing is reported, not even onNotFound.
        if (updateState != 0) {
            Log.w(TAG, "doNormalUpdate, state error! mUpdateState:" + updateState);
        } else if (!hasNewVersion(info)) {
            // Automatic checks stay silent when there is nothing new; only a manual check tells
            // the listener.
            if (!auto) {
                if (listener != null) {
                    listener.onNotFound();
                }
            }
            Log.w(TAG, "doNormalUpdate, not found new version! ");
        } else if (listener != null) {
            listener.onApkUpdate(info, info.getVersionName());
            Log.d(TAG, "mUpdateListener.onApkUpdate");
        } else {
            Log.w(TAG, "doNormalUpdate error!, mUpdateListener null");
        }
    }
}
