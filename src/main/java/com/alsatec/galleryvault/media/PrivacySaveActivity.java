/*
 * Receives media from outside the vault and hands it to FileProcesseService for encryption. A
 * share intent (single or multiple, image or video type) or a shortcut that opens the camera picks
 * the path. Images travel as Uri strings with process_type 100, videos as PrivacyVideo objects
 * built by MediaHelper with process_type 101, both under action_encrypt. While the service works,
 * ItemData events from EventBus show, update and hide a progress dialog, and success or error
 * finishes the activity with a toast. The activity runs fullscreen and closes when the home key is
 * pressed.
 */
package com.alsatec.galleryvault.media;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.alsatec.center.stats.CenterStats;
import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.media.util.MediaHelper;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.util.EventReporter;
import com.alsatec.galleryvault.util.ItemData;
import com.alsatec.tools_privacyspacy.BaseActivity;
import com.alsatec.tools_privacyspacy.utils.AppLockHelper;
import com.alsatec.tools_privacyspacy.widget.RippleProgressDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class PrivacySaveActivity extends BaseActivity {
    private static int MODE_NONE = 0;
    private static int MODE_IMAGE = 1;
    private static int MODE_VIDEO = 2;
    private RippleProgressDialog progressDialog;
    private Uri captureUri;
    private int mode = MODE_NONE;

    /**
     * Registered for both close-system-dialogs and screen-off broadcasts. Only a
     * close-system-dialogs broadcast whose reason extra is homekey finishes the activity;
     * screen-off broadcasts arrive here and change nothing.
     */
    private BroadcastReceiver homeKeyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null && reason.equals("homekey")) {
                    Log.d("PrivacySaveActivity", "onReceive: "+ action);
                    //按了Home键
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_save);
        // Registering before handleIntent means the subscriber is already in place when the
        // started service posts its progress events; onDestroy undoes this together with the home
        // receiver.
        EventBus.getDefault().register(this);
        setupFullscreen();
        handleIntent(getIntent());
        skipLock = true;
        registerHomeReceiver();
    }
    private void registerHomeReceiver() {
        if (homeKeyReceiver != null) {
            IntentFilter homeFilter = new IntentFilter();
            homeFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            homeFilter.addAction(Intent.ACTION_SCREEN_OFF);
            registerReceiver(homeKeyReceiver, homeFilter);
        }
    }
    private void setupFullscreen() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = window.getDecorView();
        // The layout flags draw content behind the status and navigation bars, and the hide flags
        // remove both bars. Immersive sticky lets a swipe reveal them briefly without clearing the
        // flags.
        int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(option);
    }

    private void handleIntent(Intent intent) {
        // Send and send-multiple go through the share path; any other action, including none, is
        // treated as a shortcut launch.
        if (intent == null) {
            handleUnsupportedType();
        } else {
            String action = intent.getAction();
            if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action))
                handleSendIntent(intent);
            else
                handleShortcut(intent);
        }
    }

    private void handleSendIntent(Intent intent) {
        if (intent == null) {
            handleUnsupportedType();
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();
        if (type != null && action != null) {
            List<Uri> dataUris = new ArrayList<>();
            if (Intent.ACTION_SEND.equals(action)) {
                if (type.startsWith("image/") || type.startsWith("video/")) {
                    dataUris.add((Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM));
                }
            } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                if (type.startsWith("image/") || type.startsWith("video/")) {
                    dataUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                }
            }
            Log.d("PrivacySaveActivity", "dataUris = " + dataUris);
            // The path is chosen once from the declared type prefix, so every Uri is treated as
            // that kind. With image/jpeg the whole list goes to saveImages; with video/mp4 it goes
            // to saveVideos.
            if (dataUris != null && !dataUris.isEmpty()) {
                if (type.startsWith("image/")) {
                    mode = MODE_IMAGE;
                    saveImages(dataUris);
                } else if (type.startsWith("video/")) {
                    mode = MODE_VIDEO;
                    Log.d("PrivacySaveActivity", "dataUris = " + dataUris);
                    saveVideos(dataUris);
                }
            } else {
                handleUnsupportedType();
            }
        } else {
            handleUnsupportedType();
        }
    }


    /**
     * Only the two known shortcut values start a capture; any other value, or no extra, starts
     * nothing and leaves the activity open.
     */
    private void handleShortcut(Intent intent) {
        String shortcut = intent.getStringExtra("shortcut");
        if (TextUtils.equals(shortcut, "shortcut_video")) {
            captureVideo();
        } else if (TextUtils.equals(shortcut, "shortcut_photo")) {
            capturePhoto();
        }
    }

    /**
     * The file name is IMG_ plus month, day and hour-minute-second inside MediaHelper.cameraDir.
     * captureUri keeps this target so that handleCapturedPhoto can fall back to it when the camera
     * returns no data Uri.
     */
    private void capturePhoto() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("MM_dd_HHmmss", Locale.US);
        String filename = "IMG_" + format.format(date) + ".jpg";
        String photoPath = MediaHelper.cameraDir + File.separator + filename;
        captureUri = Uri.fromFile(new File(photoPath));
        Intent photoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, captureUri);
        photoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // A specific camera package is targeted when installed; otherwise the system picks any app
        // that handles image capture.
        if (MediaHelper.isPackageInstalled(this, "com.fineos.camera")) {
            photoIntent.setPackage("com.fineos.camera");
        }
        try {
            // The unlock screen is launched before the camera, and request code 102 ties the
            // result to handleCapturedPhoto; if either start throws, the activity finishes.
            AppLockHelper.startUnlockActivity(this);
            startActivityForResult(photoIntent, 102);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    /**
     * Unlike capturePhoto, no output Uri is set, so handleCapturedVideo depends on the data Uri
     * the camera returns; request code 101 routes the result there.
     */
    private void captureVideo() {
        try {
            AppLockHelper.startUnlockActivity(this);
            Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            startActivityForResult(videoIntent, 101);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }


    /**
     * Each Uri becomes its string form, and one null Uri abandons the whole batch with the
     * unsupported toast before any statistic is logged or the service started. On success the
     * activity stays open and waits for the service's events to finish it.
     */
    private void saveImages(List<Uri> dataUris) {
        if (dataUris == null || dataUris.isEmpty()) {
            finish();
            return;
        }
        ArrayList uriList = new ArrayList<>();
        for (Uri uri : dataUris) {
            if (uri == null) {
                handleUnsupportedType();
                return;
            }
            uriList.add(uri.toString());
        }
        // The same event is reported twice, through EventReporter and through CenterStats, each
        // with an add_mode of outside.
        EventReporter.logEvent(getApplicationContext(), "gallery_add_photo_ex", "add_mode", "outside");
        Map<String, String> properties = new HashMap<>();
        properties.put("add_mode", "outside");
        CenterStats.logEvent(this, "gallery_add_photo_ex", properties);
        if (uriList.size() > 0) {
            Intent service = new Intent(this, FileProcesseService.class);
            service.putExtra("process_type", 100);
            service.putParcelableArrayListExtra("data_list", uriList);
            service.setAction("action_encrypt");
            startService(service);
        }

    }


    /**
     * The single emission means onNext runs once with the whole list. Any exception while building
     * a video lands in onError and finishes the activity without a toast.
     */
    private void saveVideos(final List<Uri> dataUris) {
        if (dataUris == null || dataUris.isEmpty()) {
            Log.e("PrivacySaveActivity", "savePrivacyVideo: data is null ");
            finish();
            return;
        }
        // Build the video entries off the main thread, then hand them to the encryption service
        Observable.just("savePrivacyVideo").subscribeOn(Schedulers.io()).map(new Func1() {
                                                                                                                    @Override
                                                                                                                    public Object call(Object object) {
                                                                                                                        ArrayList<PrivacyVideo> videos = new ArrayList<>();
                                                                                                                        for (Uri data : dataUris) {
                                                                                                                            videos.add(MediaHelper.buildVideoFromUri(PrivacySaveActivity.this, data));
                                                                                                                        }
                                                                                                                        Log.d("PrivacySaveActivity", "savePrivacyVideo videos = " + videos);
                                                                                                                        return videos;
                                                                                                                    }
                                                                                                                }
        ).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {
                                                                              @Override
                                                                              public void onNext(Object t) {
                                                                                  onSavedVideos((ArrayList<PrivacyVideo>) t);
                                                                              }

                                                                              @Override
                                                                              public void onCompleted() {

                                                                              }

                                                                              @Override
                                                                              public void onError(Throwable e) {
                                                                                  Log.e("PrivacySaveActivity", "onError = " + e);
                                                                                  finish();
                                                                              }

                                                                              private void onSavedVideos(ArrayList<PrivacyVideo> videos) {
                                                                                  Log.d("PrivacySaveActivity", "savePrivacyVideo onNext videos = " + videos);
                                                                                  EventReporter.logEvent(getApplicationContext(), "video_add_video_ex", "add_mode", "outside");
                                                                                  Map<String, String> properties = new HashMap<>();
                                                                                  properties.put("add_mode", "outside");
                                                                                  CenterStats.logEvent(PrivacySaveActivity.this, "video_add_video_ex", properties);
                                                                                  Intent service = new Intent(PrivacySaveActivity.this, FileProcesseService.class);
                                                                                  service.putExtra("process_type", 101);
                                                                                  service.putParcelableArrayListExtra("data_list", videos);
                                                                                  service.setAction("action_encrypt");
                                                                                  startService(service);
                                                                              }
                                                                          }
                );

    }

    /**
     * The dialog is created once with the first kind and reused later with the new kind and
     * message. It is shown only when it reports that it is not already showing.
     */
    public void showProgress(int kind, String message) {
        hideProgress();
        if (progressDialog == null) {
            progressDialog = new RippleProgressDialog(this, kind);
        }
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.setProgress(kind);
            progressDialog.setMessage(message);
            progressDialog.show();
        }
    }

    /**
     * Has an effect only while the dialog is showing.
     */
    public void updateProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.prepare();
        }
    }

    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismissWithRipple();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("PrivacySaveActivity", "onActivityResult " + requestCode + "  " + resultCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    handleCapturedVideo(data);
                    break;
                case 102:
                    handleCapturedPhoto(data);
                    break;

            }
        } else
            finish();
    }

    @Override
    public void finish() {
        // Every exit path ends here: the progress dialog is dismissed and released, and the zero
        // transitions turn off the exit animation.
        hideProgress();
        progressDialog = null;
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Undoes the EventBus and receiver registrations made in onCreate.
        EventBus.getDefault().unregister(this);
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        super.onDestroy();
    }

    private void handleCapturedPhoto(Intent data) {
        // A data Uri from the camera result wins when present; otherwise the file Uri prepared in
        // capturePhoto is used.
        Uri uri = captureUri;
        if (data != null && data.getData() != null) {
            uri = data.getData();
        }
        List<String> uriList = new ArrayList<>();
        uriList.add(uri.toString());
        Log.d("PrivacySaveActivity", "handleCapPhotoResult " + uri);
        // The list holds the one entry just added, so this branch is taken and the service starts
        // with process_type 100.
        if (uriList.size() > 0) {
            Intent intent = new Intent(this, FileProcesseService.class);
            intent.putExtra("process_type", 100);
            intent.putParcelableArrayListExtra("data_list", (ArrayList) uriList);
            intent.setAction("action_encrypt");
            startService(intent);
        }
    }

    private void handleCapturedVideo(Intent data) {
        // If no data Uri comes back, nothing is encrypted and the activity closes.
        if (data != null && data.getData() != null) {
            Uri videoUri = data.getData();
            // The captured video is wrapped in a one-element list and sent with process_type 101,
            // the same form saveVideos uses.
            PrivacyVideo video = MediaHelper.buildVideoFromUri(PrivacySaveActivity.this, videoUri);
            ArrayList<PrivacyVideo> videos = new ArrayList<>();
            videos.add(video);

            Intent service = new Intent(this, FileProcesseService.class);
            service.putExtra("process_type", 101);
            service.putParcelableArrayListExtra("data_list", videos);
            service.setAction("action_encrypt");
            startService(service);

        } else {
            finish();
        }
    }

    @Subscribe
    public void onEventMainThread(ItemData eventTag) {
        String tag = eventTag.name;
        if (TextUtils.equals(tag, "show_progress")) {
            showProgress(eventTag.kind, eventTag.value);
        } else if (TextUtils.equals(tag, "hide_progress")) {
            hideProgress();
        } else if (TextUtils.equals(tag, "update_progress")) {
            updateProgress();
        } else if (TextUtils.equals(tag, "show_complete")) {
            hideProgress();
            onEncryptSuccess(eventTag.value);

        } else if (TextUtils.equals(tag, "show_error")) {
            onEncryptError(eventTag.value);
        }
    }

    private void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The success toast is fixed, whatever message arrives.
     */
    public void onEncryptSuccess(String message) {
        showToast(R.string.msg_encrypt_success);
        finish();
    }

    private void handleUnsupportedType() {

        showToast(R.string.msg_unsupport_file_type);
        finish();
    }

    /**
     * Only an error whose text contains the SD card permission-denied message gets its own long
     * toast; any other error closes the activity without a message.
     */
    public void onEncryptError(final String msg) {
        hideProgress();
        if (msg != null && msg.contains("Error access SD card, permission denied")) {
            Toast.makeText(this, R.string.msg_sdcard_no_permission, Toast.LENGTH_LONG).show();
        }
        finish();
    }

}
