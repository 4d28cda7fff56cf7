/*
 * Data source for vault videos. It reads the device's videos from MediaStore through StorIO's
 * content-resolver API and keeps vault records in the local "videos" table through StorIO SQLite.
 * It encrypts, decrypts, restores and deletes the files behind those records with MediaProcessor
 * and FooterFileUtils. A vault file sits at privacyPath, and decryptShareCopy writes a plaintext
 * copy at privacyPath plus the source's extension; restoreVideo, decryptForPlayback and
 * deleteVaultFile each check for both forms. encryptVideo has to run before insertVideos, because
 * the thumbnail it sets is what gets stored.
 */
package com.alsatec.galleryvault.media.video.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.alsatec.galleryvault.media.mvp.MediaContract;
import com.alsatec.galleryvault.media.util.MediaHelper;
import com.alsatec.galleryvault.media.util.MediaProcessor;
import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.galleryvault.media.video.database.PrivacyVideoCursorMapper;
import com.alsatec.galleryvault.media.video.database.PrivacyVideoDeleteMapper;
import com.alsatec.galleryvault.media.video.database.PrivacyVideoPutResolver;
import com.alsatec.galleryvault.media.video.database.VideoDatabaseHelper;
import com.alsatec.tools.storage.StorageUtils;
import com.alsatec.tools_privacyspacy.utils.FooterFileUtils;
import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.impl.DefaultStorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.contentresolver.operations.get.DefaultGetResolver;
import com.pushtorefresh.storio.contentresolver.queries.DeleteQuery;
import com.pushtorefresh.storio.contentresolver.queries.Query;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite;

import java.io.File;
import java.util.List;

import rx.Observable;
import rx.functions.Action1;

public class VideoModel implements MediaContract.VideoDataSource {

    private static VideoModel instance;
    private String tag = "VideoModel";
    private StorIOSQLite storio;
    private StorIOContentResolver contentStorio;
    private Context context;

    /**
     * The constructor builds its own StorIO instances; getInstance shares a single set of them
     * built with the application context.
     */
    public VideoModel(Context context) {
        this.context = context;
        initStorio(context);
    }

    public static synchronized VideoModel getInstance(Context context) {
        if (instance == null) {
            // Keeps the application context so the shared instance does not hold on to an
            // Activity.
            instance = new VideoModel(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Sets up two StorIO facades. One wraps the vault's SQLite helper and maps PrivacyVideo to its
     * put, get and delete resolvers; the other wraps the system ContentResolver for MediaStore.
     * The resolvers take this.context, so the field must be set before this runs, which the
     * constructor does.
     */
    public void initStorio(Context context) {
        VideoDatabaseHelper sqLiteOpenHelper = VideoDatabaseHelper.getInstance(context);
         storio = DefaultStorIOSQLite.builder()
                .sqliteOpenHelper(sqLiteOpenHelper)
                .addTypeMapping(PrivacyVideo.class, SQLiteTypeMapping.<PrivacyVideo>builder()
                        .putResolver(new PrivacyVideoPutResolver(this.context))
                        .getResolver(new PrivacyVideoCursorMapper(this.context))
                        .deleteResolver(new PrivacyVideoDeleteMapper(this.context))
                        .build())
                .build();

        // No type mapping is registered here, so every content-resolver call passes its own get or
        // delete resolver.
        contentStorio = DefaultStorIOContentResolver.builder()
                .contentResolver(context.getContentResolver())
                .build();
    }

    // Doubles single quotes so the value can be placed inside a quoted SQL literal
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public Observable<List<PrivacyVideo>> loadDeviceVideos() {
        // StorIO's observable can emit again whenever the data changes; take(1) makes it emit a
        // single list and then complete.
        return contentStorio.get()
                .listOfObjects(PrivacyVideo.class)
                .withQuery(Query.builder()
                        .uri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                        .columns(BaseColumns._ID,
                                MediaStore.Video.Media.DISPLAY_NAME,
                                MediaStore.Video.Media.DURATION,
                                MediaStore.Video.Media.DATA,
                                MediaStore.Video.Media.SIZE,
                                MediaStore.Video.Media.MIME_TYPE)
                        //排除privacy video里面文件，加大小过滤
                        .where(MediaStore.Video.Media.DATA + " NOT LIKE '%.GalleryVault%' AND " + MediaStore.Video.Media.SIZE + " >128 ")
                        .sortOrder("_id DESC")
                        .build())
                .withGetResolver(new DefaultGetResolver<PrivacyVideo>() {
                    // The id set here is the MediaStore id, not a vault row id; the insert leaves
                    // _id out, so the vault row gets its own id. privacyPath is filled in now,
                    // before encryption, so encryptVideo knows where to write. The title copies
                    // the display name, and the storage type is taken from the source path so the
                    // vault file ends up on the same volume.
                    public PrivacyVideo fromCursor(Cursor cursor) {
                        PrivacyVideo video = new PrivacyVideo();
                        String sourcePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        int storageType = StorageUtils.getStorageType(sourcePath);
                        video.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
                        video.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                        video.setTitle(video.getDisplayName());
                        video.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                        video.setDurations(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                        video.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
                        video.setSourcePath(sourcePath);
                        video.setPrivacyPath(StorageUtils.buildPath(context, MediaHelper.getCoverPath(101), storageType));
                        video.setStorageType(storageType);

                        return video;
                    }

                    @Override
                    public PrivacyVideo mapFromCursor(Cursor cursor) {
                        return fromCursor(cursor);
                    }
                })
                .prepare()
                .asRxObservable()
                .take(1);
    }


    @Override
    public Observable<List<PrivacyVideo>> loadDeviceVideosByPath(String path) {
        // Works like loadDeviceVideos with one more filter: path is placed inside a LIKE pattern
        // with its quotes doubled, and % or _ in path still act as wildcards. Example: path
        // "/DCIM" matches every row whose DATA contains "/DCIM".
        return contentStorio.get()
                .listOfObjects(PrivacyVideo.class)
                .withQuery(Query.builder()
                        .uri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                        .columns(BaseColumns._ID,
                                MediaStore.Video.Media.DISPLAY_NAME,
                                MediaStore.Video.Media.DURATION,
                                MediaStore.Video.Media.DATA,
                                MediaStore.Video.Media.SIZE,
                                MediaStore.Video.Media.MIME_TYPE)
                        //加大小过滤
                        .where(MediaStore.Video.Media.DATA + " NOT LIKE '%.GalleryVault%' AND " + MediaStore.Video.Media.SIZE + " >128 " + " AND " +
                                MediaStore.Video.Media.DATA + " LIKE '%" + escapeQuotes(path) + "%'")

                        .sortOrder("_id DESC")
                        .build())
                .withGetResolver(new DefaultGetResolver<PrivacyVideo>() {
                    // Maps each row the same way as the resolver in loadDeviceVideos.
                    public PrivacyVideo fromCursor(Cursor cursor) {
                        PrivacyVideo video = new PrivacyVideo();
                        String sourcePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        int storageType = StorageUtils.getStorageType(sourcePath);
                        video.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
                        video.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                        video.setTitle(video.getDisplayName());
                        video.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                        video.setDurations(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION)));
                        video.setMimeType(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
                        video.setSourcePath(sourcePath);
                        video.setPrivacyPath(StorageUtils.buildPath(context, MediaHelper.getCoverPath(101), storageType));
                        video.setStorageType(storageType);

                        return video;
                    }

                    @Override
                    public PrivacyVideo mapFromCursor(Cursor cursor) {
                        return fromCursor(cursor);
                    }
                })
                .prepare()
                .asRxObservable()
                .take(1);
    }

    /**
     * Has no take(1), so the observable stays open and emits a new list when the videos table
     * changes through this StorIO instance.
     */
    @Override
    public Observable<List<PrivacyVideo>> loadVideosOutsideAlbums() {
        return storio.get()
                .listOfObjects(PrivacyVideo.class)
                .withQuery(com.pushtorefresh.storio.sqlite.queries.Query.builder()
                        .table("videos")
                        .where("bucket_name IS NULL ")
                        .orderBy("_id DESC")
                        .build())
                .prepare()
                .asRxObservable();
    }

    /**
     * Examples: a null or empty bucketName selects "bucket_name IS NULL "; "album_all" selects
     * every row that has any bucket; "Trips" selects bucket_name = 'Trips'. A non-empty albumPath
     * such as "/DCIM" then adds AND source_path LIKE '%/DCIM%'. This matches the stored form of
     * source_path, which PrivacyVideoPutResolver has made relative.
     */
    @Override
    public Observable<List<PrivacyVideo>> searchVideos(String albumPath, String bucketName) {
        String whereQuery;
        if (TextUtils.isEmpty(bucketName)) {
            whereQuery = "bucket_name IS NULL ";
        } else {
            if (TextUtils.equals(bucketName, "album_all")) {
                whereQuery = "bucket_name IS NOT NULL ";
            } else {
                whereQuery = "bucket_name = '" + escapeQuotes(bucketName) + "'";
            }
        }
        if (!TextUtils.isEmpty(albumPath)) {
            whereQuery += " " + "AND" + " " + "source_path" + " " + "LIKE" + " '%" + escapeQuotes(albumPath) + "%'";
        }
        return storio
                .get().listOfObjects(PrivacyVideo.class)
                .withQuery(com.pushtorefresh.storio.sqlite.queries.Query.builder()
                        .table("videos")
                        .where(whereQuery)
                        .orderBy("_id DESC")
                        .build())
                .prepare()
                .asRxObservable();
    }

    /**
     * The thumbnail is taken from the plaintext source before encryption and stored only on the
     * object; it reaches the database when insertVideos runs afterwards. The encrypted output goes
     * to privacyPath.
     */
    public void encryptVideo(PrivacyVideo video) {
        byte[] thumb = MediaHelper.getVideoThumbnailBytes(context, video);
        video.setThumbnailData(thumb);
        MediaProcessor.encryptFile(context, video.getSourcePath(), video.getPrivacyPath());
    }

    /**
     * Blocks the calling thread. For each object, the PrivacyVideoPutResolver setup decides
     * whether to insert or update.
     */
    public void insertVideos(List<PrivacyVideo> videos) {
        storio
                .put()
                .objects(videos)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * First picks whichever vault file exists, then picks the destination. A video with an album
     * bucket goes back to its original sourcePath. A video without one goes to a fixed folder on
     * the vault file's volume under its original file name. Returns the decryptFileSafely result,
     * where 0 means success, as decryptShareCopy also reads it.
     */
    public int restoreVideo(PrivacyVideo video){
        String privacyPath = video.getPrivacyPath();
        String sourcePath = video.getSourcePath();
        // Example: "/a/b.mp4" gives ".mp4"; a sourcePath with no dot gives "".
        String extension = sourcePath.lastIndexOf(".") < 0 ? "" : sourcePath.substring(sourcePath.lastIndexOf("."));
        File privacyVideo = new File(privacyPath);
        // The vault file may exist either without the extension or with it added, as written by
        // decryptShareCopy. The extension form is tried only when the plain path is missing.
        if(!privacyVideo.exists()){
            privacyVideo = new File(privacyPath + extension);
            if(privacyVideo.exists()){
                // privacyPath is updated so that the volume lookup and the decryption below use
                // the file that exists. If neither form exists, the plain path is kept.
                privacyPath = privacyVideo.getPath();
            }
        }

        // Example: a bucketless video with source "/x/DCIM/a.mp4" is restored to the volume path
        // of the vault file, then the fixed folder, then "a.mp4".
        if(TextUtils.isEmpty(video.getBucketName())){
            File originalVideo = new File(sourcePath);
            sourcePath = new StringBuffer()
                    .append(StorageUtils.getVolumePath(context, StorageUtils.getStorageType(privacyPath)))
                    .append(File.separator)
                    .append("GalleryVaultVideos")
                    .append(File.separator)
                    .append(originalVideo.getName())
                    .toString();
        }

        return MediaProcessor.decryptFileSafely(context, privacyPath, sourcePath);
    }



    @Override
    public String decryptShareCopy(PrivacyVideo video) {
        String privacyPath = video.getPrivacyPath();
        String sourcePath = video.getSourcePath();
        String extension = sourcePath.lastIndexOf(".") < 0 ? "" : sourcePath.substring(sourcePath.lastIndexOf("."));
        File shareCopy = new File(privacyPath + extension);
        String videoPath = null;
        if(shareCopy.exists()){
            videoPath = shareCopy.getPath();
        }else{
            try {
                int result = MediaProcessor.decryptFileSafely(context, privacyPath, privacyPath + extension);
                if(result == 0){
                    videoPath = privacyPath + extension;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return videoPath;
    }

    /**
     * Prefers the plaintext copy. If there is none and the vault file carries the footer, it calls
     * FooterFileUtils.decryptFile with no destination and still returns privacyPath, so the file
     * at that path is what gets played. A nonzero result gives null. A vault file without the
     * footer is returned as it is.
     */
    @Override
    public String decryptForPlayback(PrivacyVideo video) {
        String privacyPath = video.getPrivacyPath();
        String sourcePath = video.getSourcePath();
        String extension = sourcePath.lastIndexOf(".") < 0 ? "" : sourcePath.substring(sourcePath.lastIndexOf("."));
        File shareCopy = new File(privacyPath + extension);
        String videoPath = privacyPath;
        if(shareCopy.exists()){
            videoPath = privacyPath + extension;
        }else{
            if(FooterFileUtils.isEncrypted(privacyPath)){
                int result = FooterFileUtils.decryptFile(privacyPath, null);
                if(result != 0){
                    videoPath = null;
                }
            }
        }

        return videoPath;
    }

    public void reencryptVideoFile(String path) {
        MediaProcessor.encryptFile(context, path, null);
    }

    /**
     * Removes only the vault file; the table row stays until deleteVideoRows is called. Returns
     * the same object so it can be chained.
     */
    public PrivacyVideo deleteVideo(PrivacyVideo video) {
        deleteVaultFile(video);
        return video;
    }

    /**
     * Deletes the rows by id through PrivacyVideoDeleteMapper.
     */
    public void deleteVideoRows(List<PrivacyVideo> videos) {
        storio
                .delete()
                .objects(videos)
                .prepare()
                .executeAsBlocking();
    }

    /**
     * Deletes MediaStore entries whose DATA equals each sourcePath. Nothing happens until
     * subscribe is called. Errors are only printed, and the method returns before the result is
     * known.
     */
    public void deleteFromMediaStore(List<PrivacyVideo> videos) {
        contentStorio.delete()
                .objects(videos)
                .withDeleteResolver(new DefaultDeleteResolver<PrivacyVideo>() {
            @Override
            protected DeleteQuery mapToDeleteQuery(PrivacyVideo object) {
                return DeleteQuery.builder()
                        .uri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                        .where(MediaStore.Video.Media.DATA + " =?")
                        .whereArgs(new Object[]{object.getSourcePath()})
                        .build();
            }
        })
                .prepare()
                .asRxObservable()
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object results) {
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                    }
                });
    }

    @Override
    public void reencryptLeftoverFiles() {
        // Walks the vault video directory and encrypts every file still in plaintext, which
        // includes copies left by decryptShareCopy. Database files, .nomedia and files that
        // already carry the footer are skipped.
        File videoDir = new File(StorageUtils.getVideoDir());
        if(!videoDir.exists()){
            videoDir.mkdirs();
        }else{
            for(File file : videoDir.listFiles()){
                String name = file.getName();
                String path = file.getPath();
                // contains(".db") also skips names like "video.db-journal", so the SQLite side
                // files are left alone.
                if(file.getName().contains(".db") || TextUtils.equals(file.getName(), ".nomedia")){
                    continue;
                }
                if(FooterFileUtils.isEncrypted(file.getAbsolutePath())){
                    continue;
                }
                if(name.contains(".")){
                    // Example: ".../clip.mp4" goes to ".../clip", the extension-less vault name
                    // that decryptShareCopy later extends again.
                    String vaultPath = path.substring(0, path.lastIndexOf("."));
                    MediaProcessor.encryptFile(context, file.getPath(), vaultPath);
                }else{
                    // With no extension to strip, encryptFile gets no destination path.
                    MediaProcessor.encryptFile(context, file.getPath(), null);
                }
            }
        }
    }

    /**
     * Deletes the plain vault path if it exists, and the extension form only when it does not. A
     * plaintext copy lying next to an existing vault file is therefore left for
     * reencryptLeftoverFiles.
     */
    private void deleteVaultFile(PrivacyVideo video){
        String privacyPath = video.getPrivacyPath();
        String sourcePath = video.getSourcePath();
        String extension = sourcePath.lastIndexOf(".") < 0 ? "" : sourcePath.substring(sourcePath.lastIndexOf("."));
        File privacyVideo = new File(privacyPath);
        if(!privacyVideo.exists()){
            privacyVideo = new File(privacyPath + extension);
            if(privacyVideo.exists()){
                privacyVideo.delete();
            }
        }else{
            privacyVideo.delete();
        }
    }
}
