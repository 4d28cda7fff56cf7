package com.alsatec.galleryvault.home;

import com.alsatec.galleryvault.applock.ui.LockTestSupport;
import com.alsatec.galleryvault.home.msg.HomeMsgManager;
import com.alsatec.galleryvault.home.msg.news.NewsUtils;
import com.alsatec.galleryvault.media.Photo.database.AlbumDatabaseHelper;
import com.alsatec.galleryvault.media.Photo.database.ImageDatabaseHelper;
import com.alsatec.galleryvault.media.video.VaultTestSupport;
import com.alsatec.galleryvault.media.video.database.VideoDatabaseHelper;
import com.alsatec.galleryvault.peep.database.PeepPhotoDbHelper;
import com.alsatec.galleryvault.peep.mvp.PeepPhotoModelImpl;
import com.alsatec.tools.storage.StorageUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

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
        VaultTestSupport.deviceStorage();
        VaultTestSupport.deleteTree(new File(StorageUtils.getVaultDir()));
        for (Class<?> type : new Class<?>[]{HomeDataManager.class, HomeMsgManager.class, AlbumDatabaseHelper.class,
                ImageDatabaseHelper.class, VideoDatabaseHelper.class, PeepPhotoDbHelper.class, PeepPhotoModelImpl.class}) {
            LockTestSupport.setStatic(type, "instance", null);
        }
        LockTestSupport.setStatic(EventBus.class, "defaultInstance", null);
        NewsUtils.resetPrefs();
        StorageUtils.createDirs();
    }
}
