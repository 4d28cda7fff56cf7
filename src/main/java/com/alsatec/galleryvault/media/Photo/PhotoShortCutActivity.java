/*
 * Takes one photo with the system camera and hands the result to FileProcesseService to be
 * encrypted. startCameraCapture asks for camera permission (code 3) if it is missing, and
 * otherwise starts a capture (code 102) that writes into MediaHelper.cameraDir. onActivityResult
 * sends the captured Uri to the service with action "action_encrypt" and process type 100. The
 * service's progress, completion and error ItemData events arrive over EventBus and drive a
 * RippleProgressDialog. Errors, cancels, a denied permission or the home key end the activity, and
 * outputUri is kept across re-creation so a late capture result can still be resolved.
 */
package com.alsatec.galleryvault.media.Photo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.Toast;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.FileProcesseService;
import com.alsatec.galleryvault.media.util.MediaHelper;
import com.alsatec.galleryvault.util.ItemData;
import com.alsatec.galleryvault.util.PermissionUtils;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;
import com.alsatec.tools_privacyspacy.widget.RippleProgressDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PhotoShortCutActivity extends BaseActivity {

    /**
     * Created on the first "show_progress" event and reused after that, so it is null until then.
     */
    private RippleProgressDialog progressDialog;
    /**
     * Destination the camera is told to write to, and the fallback Uri when the result intent
     * carries none.
     */
    private Uri outputUri;

    // Closes the activity when the user presses the home key
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Screen-off broadcasts are also delivered here but fail this action test, so only a
            // close-system-dialogs broadcast with reason "homekey" finishes the activity.
            if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null && reason.equals("homekey")) {
                    PhotoShortCutActivity.this.finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so service events reach this activity
        // only while it exists.
        EventBus.getDefault().register(this);
        skipLock = true;
        // The receiver is assigned at declaration, so this is true and the same check guards
        // unregistering in onDestroy.
        if (homeKeyReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(homeKeyReceiver, filter);
        }
        // The camera is started only on a fresh create; a re-created activity keeps the pending
        // capture and its output Uri.
        if (savedInstanceState == null) {
            startCameraCapture();
        } else {
            outputUri = savedInstanceState.getParcelable("output_uri");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("output_uri", outputUri);
    }

    /**
     * Without the permission this only sends the request and returns; onRequestPermissionsResult
     * calls back here once it is granted. Otherwise it builds a file name from the two-digit month
     * and day and 24-hour time, points the capture at that file and waits for the result under
     * code 102.
     */
    private void startCameraCapture() {
        try {
            if (!PermissionUtils.hasCameraPermission(this)) {
                PermissionUtils.requestCameraPermission(this, 3);
            } else {
                AppLockHelper.startUnlockActivity(this);
                Date date = new Date(System.currentTimeMillis());
                String fileName = "IMG_" + new SimpleDateFormat("MM_dd_HHmmss", Locale.US).format(date) + ".jpg";
                String outputFile = MediaHelper.cameraDir + File.separator + fileName;
                outputUri = Uri.fromFile(new File(outputFile));
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
                // Lets the camera app read and write the file Uri passed as EXTRA_OUTPUT.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // When this camera package is installed the intent goes only to it; otherwise the
                // system picks a camera handler.
                if (MediaHelper.isPackageInstalled(this, "com.fineos.camera")) {
                    intent.setPackage("com.fineos.camera");
                }
                startActivityForResult(intent, 102);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful camera result is processed; a cancel, or the return from the settings
        // screen under code 103, finishes the activity.
        if (resultCode == Activity.RESULT_OK && requestCode == 102) {
            Uri capturedUri;
            // When the result brings no Uri, the file named in EXTRA_OUTPUT is used.
            if (data == null || data.getData() == null) {
                capturedUri = outputUri;
            } else {
                capturedUri = data.getData();
            }
            ArrayList dataUris = new ArrayList<>();
            dataUris.add(capturedUri.toString());
            if (dataUris.size() > 0) {
                // The activity stays open after this and waits for the service to report back
                // through the EventBus events below.
                Intent intent = new Intent(this, FileProcesseService.class);
                intent.putExtra("process_type", 100);
                intent.putParcelableArrayListExtra("data_list", dataUris);
                intent.setAction("action_encrypt");
                startService(intent);
            }
        } else {
            finish();
        }
    }

    /**
     * Dispatches service events by name; any other name is ignored.
     */
    @Subscribe
    public void onEventMainThread(ItemData event) {
        String name = event.name;
        if (TextUtils.equals(name, "show_progress")) {
            showProgress(event.kind, event.value);
        } else if (TextUtils.equals(name, "hide_progress")) {
            hideProgress();
        } else if (TextUtils.equals(name, "show_complete")) {
            showComplete(event.value);
        } else if (TextUtils.equals(name, "show_error")) {
            showError(event.value);
        }
    }

    /**
     * Finish-on-dismiss is set before the dialog is hidden, so its dismissal also ends the
     * activity after a successful encrypt.
     */
    public void showComplete(String msg) {
        progressDialog.setFinishActivityOnDismiss(true);
        hideProgress();
        Toast.makeText(this, R.string.msg_encrypt_success, Toast.LENGTH_SHORT).show();
    }

    public void showError(String msg) {
        hideProgress();
        // Only this specific SD card message gets its own toast; every error, whatever its text,
        // finishes the activity.
        if (msg != null && msg.contains("Error access SD card, permission denied")) {
            Toast.makeText(this, R.string.msg_sdcard_no_permission, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    /**
     * Any showing dialog is hidden first, and one dialog instance is reused: the kind given to the
     * constructor is used only on first creation, and later calls pass it through setProgress.
     */
    public void showProgress(int kind, String msg) {
        hideProgress();
        if (progressDialog == null) {
            progressDialog = new RippleProgressDialog(PhotoShortCutActivity.this, kind);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setProgress(kind);
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissWithRipple();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, so the request must ask for a single permission; an
        // empty array, as on an interrupted request, is treated as a denial.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            showPermissionRationale();
        } else {
            // A grant for any request code other than 3 does nothing.
            if (requestCode == 3) {
                startCameraCapture();
            }
        }
    }

    /**
     * OK opens the app's settings under code 103, whose result finishes the activity in
     * onActivityResult; Cancel finishes at once.
     */
    private void showPermissionRationale() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.alert_camera_permission)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        startActivityForResult(PermissionUtils.createAppSettingsIntent
                                (PhotoShortCutActivity.this), 103);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                })
                .create()
                .show();
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations makes the activity close without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        super.onDestroy();
    }
}
