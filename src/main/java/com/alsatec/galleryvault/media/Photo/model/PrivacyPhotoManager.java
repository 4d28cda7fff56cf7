package com.alsatec.galleryvault.media.Photo.model;

import android.content.Context;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alsatec.galleryvault.media.Photo.bean.PhotoItem;
import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.galleryvault.media.Photo.database.ImageDatabaseHelper;
import com.alsatec.galleryvault.media.Photo.database.PrivacyPhotoCursorMapper;
import com.alsatec.galleryvault.media.Photo.database.PrivacyPhotoDao;
import com.alsatec.galleryvault.media.Photo.database.PrivacyPhotoUpdater;
import com.alsatec.galleryvault.media.mvp.MediaContract;
import com.alsatec.galleryvault.media.util.MediaProcessor;
import com.alsatec.tools.storage.StorageUtils;
import com.alsatec.tools_privacyspacy.utils.FooterFileUtils;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Data source for vault photos. It reads the device photos through AlbumStore and the local
 * "images" table through storio. The load methods of the table stay subscribed and emit again
 * whenever the table changes, which is how the screens learn about the service's work.
 */
public class PrivacyPhotoManager implements MediaContract.PhotoDataSource {

    private static PrivacyPhotoManager instance;
    private StorIOSQLite storio;
    private Context context;

    public PrivacyPhotoManager(Context context) {
        this.context = context;
        initStorio(context);
    }

    public static synchronized PrivacyPhotoManager getInstance(Context context) {
        if (instance == null) {
            instance = new PrivacyPhotoManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Registers the put, cursor and delete mappers for PrivacyPhoto, so every storio operation on
     * that class uses the "images" table and its relative-path conversion.
     */
    public void initStorio(Context context) {
        storio = DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(ImageDatabaseHelper.getInstance(context))
                .addTypeMapping(PrivacyPhoto.class, SQLiteTypeMapping.<PrivacyPhoto>builder()
                        .putResolver(new PrivacyPhotoDao(this.context))
                        .getResolver(new PrivacyPhotoCursorMapper(this.context))
                        .deleteResolver(new PrivacyPhotoUpdater(this.context))
                        .build())
                .build();
    }

    private Observable<List<PrivacyPhoto>> queryPhotos(String where, Object... args) {
        Query.CompleteBuilder query = Query.builder().table(ImageDatabaseHelper.IMAGES_TABLE);
        if (where != null) {
            query.where(where).whereArgs(args);
        }
        return storio.get()
                .listOfObjects(PrivacyPhoto.class)
                .withQuery(query.orderBy("_id DESC").build())
                .prepare()
                .asRxObservable();
    }

    /**
     * The paths of the device photos, newest first.
     */
    @Override
    public Observable<List<String>> loadDevicePhotoPaths() {
        return AlbumStore.getInstance(context).loadPhotos(null).map(new Func1<List<PhotoItem>, List<String>>() {
            @Override
            public List<String> call(List<PhotoItem> photos) {
                List<String> paths = new ArrayList<>();
                for (PhotoItem photo : photos) {
                    paths.add(photo.getPath());
                }
                return paths;
            }
        });
    }

    /**
     * Photos hidden from the home album tile with the given view id.
     */
    @Override
    public Observable<List<PrivacyPhoto>> loadPhotos(int viewId) {
        return queryPhotos("album_id = ?", viewId);
    }

    @Override
    public Observable<List<PrivacyPhoto>> loadAllPhotos() {
        return queryPhotos(null);
    }

    /**
     * No album name lists the photos outside any album, "album_all" those in every album, any
     * other name that album's photos whose source path contains the given path.
     */
    @Override
    public Observable<List<PrivacyPhoto>> searchPhotos(String path, String albumName) {
        if (TextUtils.isEmpty(albumName)) {
            return queryPhotos("bucketname IS NULL");
        }
        if (TextUtils.equals(albumName, "album_all")) {
            return queryPhotos("bucketname IS NOT NULL");
        }
        if (TextUtils.isEmpty(path)) {
            return queryPhotos("bucketname = ?", albumName);
        }
        return queryPhotos("bucketname = ? AND source_path LIKE ?", albumName, "%" + path + "%");
    }

    /**
     * The thumbnail was taken from the still readable source when the photo was built.
     */
    public void encryptPhoto(PrivacyPhoto photo) {
        MediaProcessor.encryptFile(context, photo.getSourcePath(), photo.getPrivatePath());
    }

    public void insertPhotos(List<PrivacyPhoto> photos) {
        storio.put()
                .objects(photos)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Removes the MediaStore rows of the hidden photos, whose files are now in the vault.
     */
    public void removeFromMediaStore(List<PrivacyPhoto> photos) {
        for (PrivacyPhoto photo : photos) {
            context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + " = ?", new String[]{photo.getSourcePath()});
        }
    }

    /**
     * Decrypts the vault file back to the photo's source path, from whichever form of it exists.
     */
    public int decryptPhoto(PrivacyPhoto photo) {
        String privatePath = photo.getPrivatePath();
        String sourcePath = photo.getSourcePath();
        String extension = sourcePath.lastIndexOf(".") < 0 ? "" : sourcePath.substring(sourcePath.lastIndexOf("."));
        if (!new File(privatePath).exists() && new File(privatePath + extension).exists()) {
            privatePath = privatePath + extension;
        }
        return MediaProcessor.decryptFileSafely(context, privatePath, sourcePath);
    }

    /**
     * Deletes the rows of the photos from the "images" table.
     */
    public void deletePhotos(List<PrivacyPhoto> photos) {
        storio.delete()
                .objects(photos)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Deletes the vault file in whichever form exists, the plain path first, then the path with
     * the extension.
     */
    public PrivacyPhoto deletePhoto(PrivacyPhoto photo) {
        String privatePath = photo.getPrivatePath();
        String sourcePath = photo.getSourcePath();
        String extension = sourcePath.lastIndexOf(".") < 0 ? "" : sourcePath.substring(sourcePath.lastIndexOf("."));
        File privateFile = new File(privatePath);
        if (!privateFile.exists()) {
            privateFile = new File(privatePath + extension);
        }
        if (privateFile.exists()) {
            privateFile.delete();
        }
        return photo;
    }

    /**
     * Encrypts a vault file again in place after it was decrypted for display.
     */
    public void encryptPhotoPath(String path) {
        MediaProcessor.encryptFile(context, path, null);
    }

    /**
     * A decrypted copy for sharing, at the vault path plus the source's extension.
     */
    @Override
    public String getSharePath(PrivacyPhoto photo) {
        String privatePath = photo.getPrivatePath();
        String sourcePath = photo.getSourcePath();
        String extension = sourcePath.lastIndexOf(".") < 0 ? "" : sourcePath.substring(sourcePath.lastIndexOf("."));
        File shareFile = new File(privatePath + extension);
        String photoPath = null;
        if (shareFile.exists()) {
            photoPath = shareFile.getPath();
        } else {
            int result = MediaProcessor.decryptFileSafely(context, privatePath, privatePath + extension);
            if (result == 0) {
                photoPath = privatePath + extension;
            }
        }
        return photoPath;
    }

    /**
     * The path to display: the decrypted share copy if there is one, else the vault file decrypted
     * in place.
     */
    @Override
    public String getDisplayPath(PrivacyPhoto photo) {
        String privatePath = photo.getPrivatePath();
        String sourcePath = photo.getSourcePath();
        String extension = sourcePath.lastIndexOf(".") < 0 ? "" : sourcePath.substring(sourcePath.lastIndexOf("."));
        File shareFile = new File(privatePath + extension);
        String photoPath = privatePath;
        if (shareFile.exists()) {
            photoPath = shareFile.getPath();
        } else if (FooterFileUtils.isEncrypted(privatePath)) {
            if (FooterFileUtils.decryptFile(privatePath, null) != 0) {
                photoPath = null;
            }
        }
        return photoPath;
    }

    /**
     * Encrypts again every file in the photo folder that was left decrypted, moving share copies
     * back to their vault names.
     */
    @Override
    public void reencryptDecryptedFiles() {
        File photoDir = new File(StorageUtils.getPhotoDir());
        if (!photoDir.exists()) {
            photoDir.mkdirs();
            return;
        }
        for (File file : photoDir.listFiles()) {
            String name = file.getName();
            String path = file.getPath();
            if (name.contains(".db") || TextUtils.equals(name, ".nomedia")
                    || FooterFileUtils.isEncrypted(path)) {
                continue;
            }
            if (name.contains(".")) {
                MediaProcessor.encryptFile(context, path, path.substring(0, path.lastIndexOf(".")));
            } else {
                MediaProcessor.encryptFile(context, path, null);
            }
        }
    }
}
