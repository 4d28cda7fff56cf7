package com.alsatec.galleryvault.media.Photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsatec.galleryvault.applock.ui.LockTestSupport;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyAlbum;
import com.alsatec.galleryvault.media.Photo.database.AlbumDatabaseHelper;
import com.alsatec.galleryvault.media.Photo.database.ImageDatabaseHelper;
import com.alsatec.galleryvault.media.Photo.database.PrivacyAlbumCursorMapper;
import com.alsatec.galleryvault.media.Photo.database.PrivacyAlbumDao;
import com.alsatec.galleryvault.media.Photo.database.PrivacyAlbumUpdater;
import com.alsatec.galleryvault.media.util.ThumbnailFetcher;
import com.alsatec.tools.storage.StorageUtils;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * What the photo vault keeps: album rows, the images table across an upgrade, thumbnail cache keys.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoStorageTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = PhotoTestSupport.setUp();
        LockTestSupport.setStatic(AlbumDatabaseHelper.class, "instance", null);
    }

    @Test
    public void albumKeepsItsType() {
        StorIOSQLite storio = DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(AlbumDatabaseHelper.getInstance(app))
                .addTypeMapping(PrivacyAlbum.class, SQLiteTypeMapping.<PrivacyAlbum>builder()
                        .putResolver(new PrivacyAlbumDao(app))
                        .getResolver(new PrivacyAlbumCursorMapper(app))
                        .deleteResolver(new PrivacyAlbumUpdater(app))
                        .build())
                .build();
        PrivacyAlbum album = new PrivacyAlbum();
        album.setName("Trip");
        album.setType("photo");
        storio.put().object(album).prepare().executeAsBlocking();

        PrivacyAlbum stored = storio.get().listOfObjects(PrivacyAlbum.class)
                .withQuery(Query.builder().table(AlbumDatabaseHelper.ALBUMS_TABLE).build()).prepare()
                .executeAsBlocking().get(0);
        assertEquals("Trip", stored.getName());
        assertEquals("photo", stored.getType());
    }

    @Test
    public void upgradeKeepsStorageType() {
        // A version 2 images table, as an older install left it, with a photo on the SD card (type 10).
        File file = new File(StorageUtils.getPhotoDir(), "images.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table images(_id integer primary key autoincrement, album_id integer, source_path text not null,"
                + " private_path text, title text, date_added text, mimetype text, thumbnail_data BLOB, width text,"
                + " height text, bucketname text, storage_type integer)");
        ContentValues row = new ContentValues();
        row.put("source_path", "DCIM/Camera/a.jpg");
        row.put("storage_type", 10);
        old.insert("images", null, row);
        old.setVersion(2);
        old.close();

        Cursor cursor = ImageDatabaseHelper.getInstance(app).getReadableDatabase()
                .rawQuery("select storage_type from images", null);
        cursor.moveToFirst();
        assertEquals(10, cursor.getInt(0));
        cursor.close();
    }

    @Test
    public void photoAndVideoThumbnailsWithTheSameIdAreCachedApart() {
        assertNotEquals(new ThumbnailFetcher(app, 1, 100).getId(), new ThumbnailFetcher(app, 1, 101).getId());
    }
}
