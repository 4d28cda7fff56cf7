/*
 * Camera shortcut that records a video and hands it to the vault. On a fresh create it checks the
 * camera permission and launches the MediaStore video-capture intent, then sends the returned clip
 * to FileProcesseService with an "action_encrypt" action. It stays open behind a progress dialog
 * driven by ItemData events from EventBus. It closes after success, on an error, when the home key
 * is pressed, or when capture or permission fails. The permission request uses code 3, the capture
 * 101 and the settings screen 103.
 */
package com.alsatec.galleryvault.media.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.FileProcesseService;
import com.alsatec.galleryvault.media.util.MediaHelper;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.util.ItemData;
import com.alsatec.galleryvault.util.PermissionUtils;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;
import com.alsatec.tools_privacyspacy.widget.RippleProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class VideoShortCutActivity extends BaseActivity {

    private RippleProgressDialog progressDialog;

    /**
     * Finishes on ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey"; screen-off broadcasts also
     * pass the filter but fail the action check and are ignored.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null && reason.equals("homekey")) {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        skipLock = true;
        if (homeKeyReceiver != null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(homeKeyReceiver, filter);
        }
        // Recording starts only on a fresh create; a re-created activity keeps the pending one.
        if (savedInstanceState == null) {
            recordVideo();
        }
    }

    private void recordVideo() {
        try {
            // Without the permission it asks with request code 3, and onRequestPermissionsResult
            // calls back into this method once it is granted.
            if (!PermissionUtils.hasCameraPermission(this)) {
                PermissionUtils.requestCameraPermission(this, 3);
            } else {
                AppLockHelper.startUnlockActivity(this);
                Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // The recording comes back in onActivityResult under code 101.
                startActivityForResult(intent, 101);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful capture that returns a data Uri goes on; a cancelled capture, missing
        // data, or any other request code, including 103 from the settings screen, finishes the
        // activity.
        if (resultCode == RESULT_OK && requestCode == 101) {
            if (data != null && data.getData() != null) {
                PrivacyVideo video = MediaHelper.buildVideoFromUri(this, data.getData());
                List<PrivacyVideo> videos = new ArrayList<>();
                videos.add(video);
                Intent intent = new Intent(this, FileProcesseService.class);
                // process_type 101 and the "action_encrypt" action select the service's work on a
                // one-video list; the activity stays open and waits for the service's events.
                intent.putExtra("process_type", 101);
                intent.putParcelableArrayListExtra("data_list", (ArrayList<? extends Parcelable>) videos);
                intent.setAction("action_encrypt");
                startService(intent);
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    @Subscribe
    public void onEventMainThread(ItemData item) {
        String name = item.name;
        if (TextUtils.equals(name, "show_progress")) {
            showProgress(item.kind, item.value);
        } else if (TextUtils.equals(name, "hide_progress")) {
            hideProgress();
        } else if (TextUtils.equals(name, "show_complete")) {
            onEncryptSuccess(item.value);
        } else if (TextUtils.equals(name, "show_error")) {
            onEncryptError(item.value);
        }
    }

    public void onEncryptSuccess(String toastMessage) {
        // Relies on an earlier "show_progress" having created the dialog; the activity finishes
        // when the dialog is dismissed instead of being finished here.
        progressDialog.setFinishActivityOnDismiss(true);
        hideProgress();
        Toast.makeText(this, R.string.msg_encrypt_success, Toast.LENGTH_SHORT).show();
    }

    public void onEncryptError(String errorMsg) {
        hideProgress();
        // Only error text containing that exact phrase gets the SD-card toast; every error
        // finishes the activity.
        if (errorMsg != null && errorMsg.contains("Error access SD card, permission denied")) {
            Toast.makeText(this, R.string.msg_sdcard_no_permission, Toast.LENGTH_LONG).show();
        }
        finish();
    }

    public void showProgress(int total, String message) {
        // The dialog is built once with the first total; later calls reuse it, reset its progress
        // to the new total and message, and show it only if it is not still showing after the
        // hide.
        hideProgress();
        if (progressDialog == null) {
            progressDialog = new RippleProgressDialog(this, total);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setProgress(total);
            progressDialog.setMessage(message);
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
        // A cancelled request delivers an empty grant array; it counts as a refusal.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Only code 3 retries the recording; a refusal under any code opens the settings
            // dialog.
            if (requestCode == 3) {
                recordVideo();
            }
        } else {
            showPermissionDialog();
        }
    }

    private void showPermissionDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK opens the app settings under code 103, whose result reaches onActivityResult
                // and finishes; Cancel finishes at once.
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        startActivityForResult(PermissionUtils.createAppSettingsIntent(VideoShortCutActivity.this), 103);
                        break;
                    default:
                        VideoShortCutActivity.this.finish();
                }
            }
        };

        new android.support.v7.app.AlertDialog.Builder(this)
                .setTitle(R.string.alert_camera_permission)
                .setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener)
                .create()
                .show();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies to every exit path, so the shortcut closes without a transition animation.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        super.onDestroy();
    }
}
