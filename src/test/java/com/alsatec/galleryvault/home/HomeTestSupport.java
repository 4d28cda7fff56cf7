package com.alsatec.galleryvault.home;

import com.alsatec.galleryvault.home.msg.HomeMsgManager;
import com.alsatec.galleryvault.home.msg.news.NewsUtils;
import com.alsatec.galleryvault.media.Photo.database.AlbumDatabaseHelper;
import com.alsatec.galleryvault.media.Photo.database.ImageDatabaseHelper;
import com.alsatec.galleryvault.media.video.database.VideoDatabaseHelper;
import com.alsatec.galleryvault.peep.database.PeepPhotoDbHelper;
import com.alsatec.galleryvault.peep.mvp.PeepPhotoModelImpl;
import com.alsatec.tools.storage.StorageUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

/**
 * Shared set-up of the home tests: an empty vault on the storage StorageUtils was loaded with (the
 * album, media, break-in and home message stores all live there), the singletons that hold those
 * stores dropped, and a fresh event bus (one left from earlier tests may hold main-thread events
 * that the reset looper never ran, and then never delivers again).
 */
public final class HomeTestSupport {

    private HomeTestSupport() {
    }

    public static void emptyVault() throws Exception {
        File root = new File(StorageUtils.externalStorageRoot);
        root.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        deleteTree(new File(StorageUtils.getVaultDir()));
        for (Class<?> type : new Class<?>[]{HomeDataManager.class, HomeMsgManager.class, AlbumDatabaseHelper.class,
                ImageDatabaseHelper.class, VideoDatabaseHelper.class, PeepPhotoDbHelper.class, PeepPhotoModelImpl.class}) {
            setStatic(type, "instance", null);
        }
        setStatic(EventBus.class, "defaultInstance", null);
        NewsUtils.resetPrefs();
        StorageUtils.createDirs();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
