package com.alsatec.galleryvault.media.video.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.a.a.d.c_2;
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

import java.io.File;
import java.util.List;

/**
 * Data source for vault videos. It reads the system MediaStore through contentStorio and the local
 * "videos" table through storio.
 */
public class VideoModel implements MediaContract.VideoDataSource {

    private static VideoModel instance;
    private String tag = "VideoModel";
    private c_2 storio;
    private com.a.a.a.c_2 contentStorio;
    private Context context;

    public VideoModel(Context context) {
        this.context = context;
        initStorio(context);
    }

    /**
     * Synchronized so that only one instance is created. The application context is kept so no
     * Activity is held.
     */
    public static synchronized VideoModel getInstance(Context context) {
        if (instance == null) {
            instance = new VideoModel(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Registers the put, cursor and delete mappers for PrivacyVideo, so every storio operation on
     * that class uses the "videos" table and its relative-path conversion.
     */
    public void initStorio(Context context) {
        VideoDatabaseHelper sqLiteOpenHelper = VideoDatabaseHelper.getInstance(context);
         storio = com.a.a.d.a.b_2.f()
                .a(sqLiteOpenHelper)
                .a(PrivacyVideo.class, com.a.a.d.b_2
                        .d()
                        .a(new PrivacyVideoPutResolver(this.context))
                        .a(new PrivacyVideoCursorMapper(this.context))
                        .a(new PrivacyVideoDeleteMapper(this.context))
                        .a())
                .a();

        contentStorio = com.a.a.a.a.a_2.d()
                .a(context.getContentResolver())
                .a();
    }

    // Doubles single quotes so the value can be placed inside a quoted SQL literal
    private static String escapeQuotes(String value) {
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public a.c_2<List<PrivacyVideo>> loadAllVideos() {
        return contentStorio.a()
                .a(PrivacyVideo.class)
                .a(com.a.a.a.c.b_2.f()
                        .a(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                        .a(BaseColumns._ID,
                                MediaStore.Video.Media.DISPLAY_NAME,
                                MediaStore.Video.Media.DURATION,
                                MediaStore.Video.Media.DATA,
                                MediaStore.Video.Media.SIZE,
                                MediaStore.Video.Media.MIME_TYPE)
                        //排除privacy video里面文件，加大小过滤
                        .a(MediaStore.Video.Media.DATA + " NOT LIKE '%.GalleryVault%' AND " + MediaStore.Video.Media.SIZE + " >128 ")
                        .b("_id DESC")
                        .a())
                .a(new com.a.a.a.b.b.a_2() {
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
                        // The private path is only a target location on the same volume as the
                        // source file. No vault file exists for it yet.
                        video.setPrivacyPath(StorageUtils.buildPath(context, MediaHelper.getCoverPath(101), storageType));
                        video.setStorageType(storageType);

                        return video;
                    }

                    @Override
                    public Object b(Cursor cursor) {
                        return fromCursor(cursor);
                    }
                })
                .a()
                .b()
                .a(1);
    }


    @Override
    public a.c_2<List<PrivacyVideo>> loadVideosInAlbum(String albumName) {
        return contentStorio.a()
                .a(PrivacyVideo.class)
                .a(com.a.a.a.c.b_2.f()
                        .a(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                        .a(BaseColumns._ID,
                                MediaStore.Video.Media.DISPLAY_NAME,
                                MediaStore.Video.Media.DURATION,
                                MediaStore.Video.Media.DATA,
                                MediaStore.Video.Media.SIZE,
                                MediaStore.Video.Media.MIME_TYPE)
                        //加大小过滤
                        .a(MediaStore.Video.Media.DATA + " NOT LIKE '%.GalleryVault%' AND " + MediaStore.Video.Media.SIZE + " >128 " + " AND " +
                                MediaStore.Video.Media.DATA + " LIKE '%" + escapeQuotes(albumName) + "%'")

                        .b("_id DESC")
                        .a())
                .a(new com.a.a.a.b.b.a_2() {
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
                    public Object b(Cursor cursor) {
                        return fromCursor(cursor);
                    }
                })
                .a()
                .b()
                .a(1);
    }

    @Override
    public a.c_2<List<PrivacyVideo>> loadVideoAlbums() {
        // Rows with no bucket name are listed here, from the local table, newest first.
        String albumsQuery = "bucket_name IS NULL ";
        return storio.a()
                .a(PrivacyVideo.class)
                .a(com.a.a.d.c.c.j()
                        .a("videos")
                        .a(albumsQuery)
                        .b("_id DESC")
                        .a())
                .a()
                .b();
    }

    @Override
    public a.c_2<List<PrivacyVideo>> searchVideos(String query, String bucketName) {
        String whereQuery;
        if (TextUtils.isEmpty(bucketName)) {
            whereQuery = "bucket_name IS NULL ";
        } else {
            if (TextUtils.equals(bucketName, "album_all")) {
                whereQuery = "bucket_name IS NOT NULL ";
            } else {
                whereQuery = "bucket_name = '" + escapeQuotes(bucketName) + "'";
                if (!TextUtils.isEmpty(query)) {
                    whereQuery += " " + "AND" + " " + "source_path" + " " + "LIKE" + " '%" + escapeQuotes(query) + "%'";
                }
            }
        }
        return storio
                .a().a(PrivacyVideo.class)
                .a(com.a.a.d.c.c.j()
                        .a("videos")
                        .a(whereQuery)
                        .b("_id DESC")
                        .a())
                .a()
                .b();
    }

    /**
     * Stores the thumbnail on the object before moving the file into the vault, so the thumbnail
     * is taken from the still-readable source.
     */
    public void encryptVideo(PrivacyVideo video) {
        byte[] thumb = MediaHelper.getVideoThumbnailBytes(context, video);
        video.setThumbnailData(thumb);
        MediaProcessor.encryptFile(context, video.getSourcePath(), video.getPrivacyPath());
    }

    public void insertVideos(List<PrivacyVideo> videos) {
        storio
                .b()
                .a(videos)
                .a()
                .a();
    }

    /**
     * Moves the vault file back out. Videos with no bucket name go to a GalleryVaultVideos folder
     * on the vault file's volume instead of their old path.
     */
    public int restoreVideo(PrivacyVideo video){
        String privacyPath = video.getPrivacyPath();
        String sourcePath = video.getSourcePath();
        // Throws StringIndexOutOfBoundsException if sourcePath has no dot. Example: "/a/b.mp4"
        // gives ".mp4".
        String extension = sourcePath.substring(sourcePath.lastIndexOf("."));
        File privacyVideo = new File(privacyPath);
        // The vault file may exist either without the extension or with it added, as written by
        // getVideoPath. The extension form is tried only when the plain path is missing.
        if(!privacyVideo.exists()){
            privacyVideo = new File(privacyPath + extension);
            if(privacyVideo.exists()){
                privacyPath = privacyVideo.getPath();
            }
        }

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

        return MediaProcessor.encryptFileSafely(context, privacyPath, sourcePath);
    }



    @Override
    public String getVideoPath(PrivacyVideo video) {
        String privacyPath = video.getPrivacyPath();
        String sourcePath = video.getSourcePath();
        String extension = sourcePath.substring(sourcePath.lastIndexOf("."));
        File privacyVideo = new File(privacyPath + extension);
        String videoPath = null;
        if(privacyVideo.exists()){
            videoPath = privacyVideo.getPath();
        }else{
            try {
                int result = MediaProcessor.encryptFileSafely(context, privacyPath, privacyPath + extension);
                if(result == 0){
                    videoPath = privacyPath + extension;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return videoPath;
    }

    @Override
    public String getVideoName(PrivacyVideo video) {
        String privacyPath = video.getPrivacyPath();
        String sourcePath = video.getSourcePath();
        String extension = sourcePath.substring(sourcePath.lastIndexOf("."));
        File privacyVideo = new File(privacyPath + extension);
        String videoPath = privacyPath;
        if(privacyVideo.exists()){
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

    public void removeFromVault(String srcFilePath) {
        MediaProcessor.encryptFile(context, srcFilePath, null);
    }

    public PrivacyVideo deleteVideo(PrivacyVideo video) {
        deleteOriginalFile(video);
        return video;
    }

    /**
     * Updates rows by id through PrivacyVideoPutResolver.
     */
    public void updateVideos(List<PrivacyVideo> photos) {
        storio
                .c()
                .a(photos)
                .a()
                .a();
    }

    /**
     * Deletes the MediaStore entries whose data path equals each video's source path. The local
     * "videos" table is not touched here.
     */
    public void deleteVideos(List<PrivacyVideo> videos) {
        contentStorio.b()
                .a(videos)
                .a(new com.a.a.a.b.a.a_2<PrivacyVideo>() {
            @Override
            protected com.a.a.a.c.a_2 a(PrivacyVideo object) {
                return com.a.a.a.c.a_2.d()
                        .a(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                        .a(MediaStore.Video.Media.DATA + " =?")
                        .a(new Object[]{object.getSourcePath()})
                        .a();
            }
        })
                .a()
                .b()
                .d();
    }

    @Override
    public void releaseVideoSource() {
        String videoDir = StorageUtils.getVideoDir();
        File srcDir = new File(videoDir);
        if(!srcDir.exists()){
            srcDir.mkdirs();
        }else{
            // listFiles returns null if the directory cannot be read, which would throw here.
            for(File file : srcDir.listFiles()){
                String name = file.getName();
                String path = file.getPath();
                if(file.getName().contains(".db") || TextUtils.equals(file.getName(), ".nomedia")){
                    continue;
                }
                if(FooterFileUtils.isEncrypted(file.getAbsolutePath())){
                    continue;
                }
                if(name.contains(".")){
                    // Example: ".../clip.mp4" goes to ".../clip", the extension-less vault name
                    // that getVideoPath later extends again.
                    String destDir = path.substring(0, path.lastIndexOf("."));
                    MediaProcessor.encryptFile(context, file.getPath(), destDir);
                }else{
                    MediaProcessor.encryptFile(context, file.getPath(), null);
                }
            }
        }
    }

    /**
     * Deletes the vault copy in whichever form exists, the plain path first, then the path with
     * the extension. The source file is left as it is.
     */
    private void deleteOriginalFile(PrivacyVideo video){
        String privacyPath = video.getPrivacyPath();
        String sourcePath = video.getSourcePath();
        String extension = sourcePath.substring(sourcePath.lastIndexOf("."));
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
