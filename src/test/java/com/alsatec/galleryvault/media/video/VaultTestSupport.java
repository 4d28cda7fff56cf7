package com.alsatec.galleryvault.media.video;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Process;
import android.os.storage.StorageManager;
import android.provider.MediaStore;
import android.view.View;

import com.alsatec.galleryvault.media.FileProcesseService;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.media.video.model.VideoModel;
import com.alsatec.tools.storage.StorageUtils;
import com.android.providers.media.MediaProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Shared set-up for the video vault tests: a device storage with real video files, the MediaStore
 * stand-in over it, and waiting for the app's background work.
 */
public final class VaultTestSupport {

    private VaultTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Makes the primary storage the folder StorageUtils was loaded with (it keeps that path for the
     * life of the process), lists it as the device's volume and serves its media through MediaStore.
     */
    public static File deviceStorage() {
        File root = new File(StorageUtils.externalStorageRoot);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        ShadowStatFs.registerStats(root, 100000, 50000, 50000);
        StorageManager storageManager = (StorageManager) context().getSystemService(Context.STORAGE_SERVICE);
        Shadows.shadowOf(storageManager).addStorageVolume(
                new StorageVolumeBuilder("primary", root, "Internal storage", Process.myUserHandle(), "mounted")
                        .setIsPrimary(true).build());
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        // StorageUtils lists the volumes once per process; an earlier test may have listed none.
        try {
            Field cachedVolumes = StorageUtils.class.getDeclaredField("cachedVolumes");
            cachedVolumes.setAccessible(true);
            cachedVolumes.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return root;
    }

    public static File writeVideo(File root, String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        byte[] data = new byte[size];
        new Random(path.hashCode()).nextBytes(data);
        FileOutputStream out = new FileOutputStream(file);
        out.write(data);
        out.close();
        return file;
    }

    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    public static int mediaStoreCount(String path) {
        Cursor cursor = context().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, MediaStore.Video.Media.DATA + " = ?", new String[]{path}, null);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * The rows of the vault's video table whose source path is the given one, as VideoModel reads
     * them (main list and albums).
     */
    public static List<PrivacyVideo> vaultRows(String sourcePath) {
        List<PrivacyVideo> rows = new ArrayList<>();
        VideoModel model = VideoModel.getInstance(context());
        for (String bucket : new String[]{null, "album_all"}) {
            for (PrivacyVideo video : model.searchVideos(null, bucket).toBlocking().first()) {
                if (video.getSourcePath().equals(sourcePath)) {
                    rows.add(video);
                }
            }
        }
        return rows;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Runs the service the app asked for, as the system would, and waits for it to stop.
     */
    public static void runService(Intent intent) throws Exception {
        final org.robolectric.android.controller.ServiceController<FileProcesseService> controller =
                Robolectric.buildService(FileProcesseService.class, intent).create().startCommand(0, 1);
        waitFor(() -> Shadows.shadowOf(controller.get()).isStoppedBySelf());
    }

    /**
     * Hides a new device video through FileProcesseService, as the picker does, and returns its
     * vault record.
     */
    public static PrivacyVideo hideVideo(File root, String path) throws Exception {
        return hideVideo(root, path, null);
    }

    /**
     * With processExtra "video_album" the video goes into the album named after its folder.
     */
    public static PrivacyVideo hideVideo(File root, String path, String processExtra) throws Exception {
        File file = writeVideo(root, path, 4096);
        ArrayList<PrivacyVideo> chosen = new ArrayList<>();
        for (PrivacyVideo video : VideoModel.getInstance(context()).loadDeviceVideos().toBlocking().first()) {
            if (video.getSourcePath().equals(file.getPath())) {
                chosen.add(video);
            }
        }
        runService(new Intent(context(), FileProcesseService.class).setAction("action_encrypt")
                .putExtra("process_type", 101).putExtra("process_extra", processExtra)
                .putParcelableArrayListExtra("data_list", chosen));
        return vaultRows(file.getPath()).get(0);
    }

    public static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }
}
