package com.alsatec.galleryvault.media.Photo;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsatec.galleryvault.R;
import com.alsatec.galleryvault.applock.ui.LockTestSupport;
import com.alsatec.galleryvault.media.FileProcesseService;
import com.alsatec.galleryvault.media.PrivacyMediaActivity;
import com.alsatec.galleryvault.media.video.VaultTestSupport;
import com.alsatec.galleryvault.util.ItemData;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.galleryvault.media.Photo.database.ImageDatabaseHelper;
import com.alsatec.galleryvault.media.Photo.model.AlbumStore;
import com.alsatec.galleryvault.media.Photo.model.PrivacyPhotoManager;
import com.alsatec.tools.storage.StorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Shared set-up of the photo tests: a device with real image files on its external storage, the
 * MediaStore stand-in registered, an empty vault, and helpers to run the started service and wait
 * for the screens' background loads.
 */
public final class PhotoTestSupport {

    private PhotoTestSupport() {
    }

    static Application setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File root = VaultTestSupport.deviceStorage();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        LockTestSupport.setStatic(PrivacyPhotoManager.class, "instance", null);
        LockTestSupport.setStatic(ImageDatabaseHelper.class, "instance", null);
        LockTestSupport.setStatic(AlbumStore.class, "instance", null);
        EventBus.clearCaches();
        VaultTestSupport.deleteTree(new File(root, ".GalleryVault"));
        VaultTestSupport.deleteTree(new File(root, "DCIM"));
        VaultTestSupport.deleteTree(new File(root, "Pictures"));
        return app;
    }

    private static int written;

    /** Writes a real JPEG of one colour to external storage, as a camera or gallery app would. */
    static File writePhoto(String relativePath, int color) throws Exception {
        File file = new File(StorageUtils.externalStorageRoot, relativePath);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Each photo a second newer than the one before, as photos taken one after another.
        file.setLastModified(System.currentTimeMillis() + 1000L * ++written);
        return file;
    }

    static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    /** Counts the service's "show_complete"/"show_error" reports. */
    public static class Reports {
        volatile int done;

        @Subscribe
        public void onEvent(ItemData data) {
            if ("show_complete".equals(data.name) || "show_error".equals(data.name)) {
                done++;
            }
        }
    }

    /** Runs every FileProcesseService start the app has asked for, as the system would, and waits for its work. */
    static int runFileService(Application app) throws Exception {
        final Reports reports = new Reports();
        EventBus.getDefault().register(reports);
        int runs = 0;
        Intent intent;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null
                    && FileProcesseService.class.getName().equals(intent.getComponent().getClassName())) {
                Service service = Robolectric.buildService(FileProcesseService.class, intent).create().get();
                service.onStartCommand(intent, 0, ++runs);
            }
        }
        // The service works on Rx's io thread and reports back on the main thread.
        final int started = runs;
        try {
            waitUntil(() -> reports.done >= started);
        } finally {
            EventBus.getDefault().unregister(reports);
        }
        return runs;
    }

    /** Lets background work finish while running what it posts to the main thread. */
    static void idleFor(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Waits (up to 15 s) until the condition holds, running the main thread meanwhile. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }

    /** Hides the file as the picker's OK does (FileProcesseService action_encrypt), into the given album view. */
    static PrivacyPhoto hide(Application app, File file, int viewId) throws Exception {
        ArrayList<String> uris = new ArrayList<>(Collections.singletonList("file://" + file.getPath()));
        Intent intent = new Intent(app, FileProcesseService.class).setAction("action_encrypt")
                .putExtra("process_type", 100).putExtra("from_view", viewId)
                .putParcelableArrayListExtra("data_list", (ArrayList) uris);
        app.startService(intent);
        runFileService(app);
        for (PrivacyPhoto photo : vaultPhotos(app)) {
            if (file.getPath().equals(photo.getSourcePath())) {
                return photo;
            }
        }
        throw new AssertionError("not hidden: " + file);
    }

    /** Opens the vault grid of an album view (-1: the photo block of Home) and waits for its photos. */
    static PrivacyMediaActivity openGrid(Application app, int viewId, final int count) throws Exception {
        Intent intent = new Intent(app, PrivacyMediaActivity.class).putExtra("fragment_id", 1).putExtra("view_id", viewId);
        PrivacyMediaActivity grid = Robolectric.buildActivity(PrivacyMediaActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) grid.findViewById(R.id.recycler_view);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return grid;
    }

    static List<PrivacyPhoto> vaultPhotos(Application app) {
        return PrivacyPhotoManager.getInstance(app).loadAllPhotos().toBlocking().first();
    }

    /** Lays the list out as the screen would draw it and returns the cell at the position. */
    static View cell(RecyclerView list, int position) {
        VaultTestSupport.layout(list);
        return list.getLayoutManager().findViewByPosition(position);
    }
}
