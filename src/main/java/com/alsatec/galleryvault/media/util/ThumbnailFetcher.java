package com.alsatec.galleryvault.media.util;

import android.content.Context;
import android.database.Cursor;

import com.a.a.d.c_2;
import com.bumptech.glide.j;
import com.alsatec.galleryvault.media.Photo.database.ImageDatabaseHelper;
import com.alsatec.galleryvault.media.video.database.VideoDatabaseHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Reads a thumbnail blob from the image or video database by row id.
 */
public class ThumbnailFetcher implements com.bumptech.glide.load.a.c {
    private static final String IMAGE_THUMBNAIL_COLUMN = "thumbnail_data";
    private int mediaType;
    private final int mediaId;
    private c_2 database;

    @Override
    public Object b(j priority) throws Exception {
        return getStream(priority);
    }

    public ThumbnailFetcher(Context context, int mediaId, int mediaType) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        // Type 100 selects the image database; any other value selects video.
        if (mediaType == 100) {
            database = com.a.a.d.a.b_2.f()
                    .a(ImageDatabaseHelper.getInstance(context)).a();
        } else {
            database = com.a.a.d.a.b_2.f()
                    .a(VideoDatabaseHelper.getInstance(context)).a();
        }
    }

    /**
     * The priority argument is ignored.
     */
    public InputStream getStream(j priority) {
        if (mediaType == 100) {
            return getImageStream();
        } else {
            return getVideoStream();
        }
    }

    private InputStream getImageStream() {
        ByteArrayInputStream imageStream = null;

        Cursor cursor = database.a().a()
                .a(com.a.a.d.c.c.j().a("images")
                        .a(new String[]{IMAGE_THUMBNAIL_COLUMN})
                        .a("_id = ?").a(new Object[]{mediaId}).a()).a()
                .a();

        byte[] thumbnailData = null;
        // A missing row or a null blob gives a null stream.
        if (cursor.moveToFirst()) {
            int thumbnailColumnIndex = cursor.getColumnIndex(IMAGE_THUMBNAIL_COLUMN);
            thumbnailData = cursor.getBlob(thumbnailColumnIndex);
        }

        cursor.close();

        if (thumbnailData != null) {
            imageStream = new ByteArrayInputStream(thumbnailData);
        }

        return imageStream;
    }

    private InputStream getVideoStream() {
        ByteArrayInputStream videoStream = null;
        Cursor cursor = database.a().a()
                .a(com.a.a.d.c.c.j().a("videos")
                        .a(new String[]{IMAGE_THUMBNAIL_COLUMN})
                        .a("_id = ?").a(new Object[]{mediaId}).a()).a()
                .a();

        byte[] thumbnailData = null;
        if (cursor.moveToFirst()) {
            int thumbnailColumnIndex = cursor.getColumnIndex(IMAGE_THUMBNAIL_COLUMN);
            thumbnailData = cursor.getBlob(thumbnailColumnIndex);
        }
        cursor.close();

        if (thumbnailData != null) {
            videoStream = new ByteArrayInputStream(thumbnailData);
        }
        return videoStream;
    }

    @Override
    public void a() {
        // Drops the database so the fetcher cannot be reused after this call.
        database = null;
    }

    @Override
    public String b() {
        // The media id is the cache key, so ids must be unique across both tables.
        return String.valueOf(mediaId);
    }

    @Override
    public void c() {
    }

}
