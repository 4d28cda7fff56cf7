/*
 * Downloads an update APK with the system DownloadManager into the public Downloads folder under a
 * fixed file name. When the completion broadcast for that download arrives, it checks the file and
 * then either opens the system installer or hands the file to the listener. startUpdate calls
 * downloadApk, which deletes any old file, enqueues the request, records the download id in a
 * static field and registers DownloadReceiver. The receiver matches the id and calls installApk,
 * which unregisters it. The update type (0, 1 or 2) chooses the network rules and the install
 * path.
 */
package com.alsatec.center.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.Arrays;

public class FineUpdateAction implements UpdateAction {

    private Context context;
    /**
     * Type of the running download, set by downloadApk and reset to 0 by installApk; 1 opens the
     * installer, 2 hands the file to the listener, and any other value only finishes.
     */
    private int updateType;

    private IntentFilter intentFilter;
    private DownloadReceiver receiver;

    /**
     * Id of the most recently enqueued download; it is static, so all instances share it, and the
     * receiver acts only on a broadcast carrying this id.
     */
    private static long lastDownloadId;

    private static final String TAG = "Update.FineUpdateAction";
    private UpdateAction.ActionListener callback;

    public FineUpdateAction(Context c) {
        context = c;

        // Only the download-complete broadcast is listened for; the receiver then filters by
        // download id.
        intentFilter = new IntentFilter();
        intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
    }

    private static long getLastDownloadId() {
        return lastDownloadId;
    }

    private static void setLastDownloadId(long id) {
        lastDownloadId = id;
    }


    @Override
    public void startUpdate(UpdateInfo info, int type, ActionListener listener) {
        // Type 0 needs Wi-Fi and install permission and returns without downloading or calling the
        // listener if either is missing; other types download at once.
        if (type == 0) {
            if (!UpdateUtils.isWifiConnected(context)) {
                Log.w(TAG, "autoCheck error! not Wifi");
                return;
            }

            if (!canInstall(context)) {
                Log.e(TAG, "doAutoUpdate, not allowed install");
                return;
            }

        }

        downloadApk(info,  type);
        // The listener is stored only after the download is queued and the receiver registered;
        // installApk reports to it when the completion broadcast arrives.
        callback = listener;
    }

    @Override
    public void cancel() {
        context.unregisterReceiver(receiver);
        receiver = null;
        // Sets a negative id that the receiver compares with incoming download ids, so the
        // completion broadcast of the cancelled download no longer matches.
        setLastDownloadId(-999999999);
    }


    /**
     * Always permits installation, so both the type-0 check in startUpdate and the background
     * check in installApk pass here.
     */
    public static boolean canInstall(Context context) {
        return true;
    }

    public void downloadApk(UpdateInfo info, int type) {
        Uri uri = Uri.parse(info.getDownloadUrl());
        Log.i(TAG, "downloadApk, uri:" + uri + ", type:" + type);

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Disallows downloading while roaming, on top of the network types chosen below.
        request.setAllowedOverRoaming(false);

        // The fixed name "PrivacySpace.apk" is also rebuilt by deleteApkFile and DownloadReceiver,
        // so all three must stay the same.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "PrivacySpace.apk");

        // Type 2 is a silent download: Wi-Fi only and no notification. Types 0 and 1 may also use
        // mobile data and keep the default notification.
        if (type == 2) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        } else {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                    | DownloadManager.Request.NETWORK_WIFI);
        }

        // Removes the earlier APK first, so the receiver's existence and size checks do not pass
        // on an old file at this path.
        deleteApkFile();

        long downloadId = downloadManager.enqueue(request);
        Log.i(TAG, "downloadApk, downloadId:" + downloadId);
        // The id is stored before the receiver is registered, so a completion broadcast is
        // compared with this download's id.
        setLastDownloadId(downloadId);

        // An existing receiver is reused; it is registered again on each call.
        if (receiver == null) {
            receiver = new DownloadReceiver();
        }
        context.registerReceiver(receiver, intentFilter);

        this.updateType = type;
    }


    private void deleteApkFile() {
        Uri downloadsUri = Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        Uri apkUri = Uri.withAppendedPath(downloadsUri, "PrivacySpace.apk");
        File apkFile = new File(apkUri.getPath());

        if (apkFile.exists()) {
            apkFile.delete();
        }
    }

    /**
     * Accepts the APK only if its package name equals this app's and its signature array equals
     * the installed package's, element by element and in order. A file that cannot be parsed, a
     * different package or missing signatures give false.
     */
    private boolean matchesInstalledPackage(File apk) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || !context.getPackageName().equals(archive.packageName)
                || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk(Uri uri) {
        Log.d(TAG, "installApk, mUpdateType" + updateType + ", uri:" + uri);

        // Type 1 opens the system package installer as a new task on the downloaded file.
        if (updateType == 1) {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri installUri = uri;
            // From Android 7 on, a file URI cannot be handed to another app, so the content URI
            // that DownloadManager gives for the stored id is used, together with a read grant.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                installUri = downloadManager.getUriForDownloadedFile(getLastDownloadId());
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(installUri, "application/vnd.android.package-archive");
            context.startActivity(intent);
        } else if (updateType == 2) {
            // Type 2 passes the file URI string (not a plain path) to onApkReady only while the
            // app is in the background; otherwise the downloaded file is deleted.
            if (UpdateUtils.isAppInBackground(context)
                    && canInstall(context)) {
                Log.d(TAG, "installApk background");
                if (callback != null) {
                    callback.onApkReady(uri.toString());
                }
            } else {
                Log.w(TAG, "UPDATE_AUTO fail! user enter app");
                deleteApkFile();
            }
        }

        // Every path, including the deleted type-2 file, resets the type and reports onFinished,
        // which lets UpdateManager return to idle.
        updateType = 0;

        if (callback != null) {
            callback.onFinished();
        }

        // The receiver serves one completed download and is dropped, so the next downloadApk
        // creates and registers a new one.
        context.unregisterReceiver(receiver);
        receiver = null;
    }

    public class DownloadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the id extra yields -1, which does not match an id returned by
            // enqueue.
            long completeId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.d("DownloadReceiver", "ACTION_DOWNLOAD_COMPLETE: downloadId:" + completeId + ", action:" + intent.getAction());

            // Completion broadcasts for other downloads, or for a cancelled one, are ignored.
            if (getLastDownloadId() == completeId) {
                Uri downloadsUri = Uri.fromFile(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
                Uri apkUri = Uri.withAppendedPath(downloadsUri, "PrivacySpace.apk");
                File apkFile = new File(apkUri.getPath());

                Log.d("DownloadReceiver", "ACTION_DOWNLOAD_COMPLETE: getTotalSpace:" + apkFile.getTotalSpace());

                // The file must exist, be larger than 100 bytes and match this app's package and
                // signatures; otherwise nothing is installed or reported to the listener.
                if (apkFile.exists() && apkFile.length() > 100 && matchesInstalledPackage(apkFile)) {
                    installApk(apkUri);
                } else {
                    Log.d("DownloadReceiver", "file error!");
                }
            }
        }
    }
}
