/*
 * Glide DataFetcher that serves a stored thumbnail blob as an InputStream. The constructor picks
 * the image database when mediaType is 100 and the video database for any other value. loadData
 * goes through getStream to one of two queries that read the thumbnail_data column of the row
 * whose _id equals mediaId. No matching row or a null blob gives a null stream. getId builds the
 * cache key from both fields, and cleanup drops the database reference.
 */
package com.alsatec.galleryvault.media.util;

import android.content.Context;
import android.database.Cursor;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.pushtorefresh.storio.sqlite.StorIOSQLite;
import com.pushtorefresh.storio.sqlite.impl.DefaultStorIOSQLite;
import com.pushtorefresh.storio.sqlite.queries.Query;
import com.alsatec.galleryvault.media.Photo.database.ImageDatabaseHelper;
import com.alsatec.galleryvault.media.video.database.VideoDatabaseHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class ThumbnailFetcher implements DataFetcher<InputStream> {
    /**
     * The same column name is read from both the images table and the videos table.
     */
    private static final String IMAGE_THUMBNAIL_COLUMN = "thumbnail_data";
    private int mediaType;
    private final int mediaId;
    /**
     * Set in the constructor and nulled by cleanup, so loadData has to run before cleanup.
     */
    private StorIOSQLite database;

    @Override
    public InputStream loadData(Priority priority) throws Exception {
        return getStream(priority);
    }

    /**
     * mediaType 100 selects ImageDatabaseHelper; any other value, for example 101, selects
     * VideoDatabaseHelper.
     */
    public ThumbnailFetcher(Context context, int mediaId, int mediaType) {
        this.mediaId = mediaId;
        this.mediaType = mediaType;
        if (mediaType == 100) {
            database = DefaultStorIOSQLite.builder()
                    .sqliteOpenHelper(ImageDatabaseHelper.getInstance(context)).build();
        } else {
            database = DefaultStorIOSQLite.builder()
                    .sqliteOpenHelper(VideoDatabaseHelper.getInstance(context)).build();
        }
    }

    public InputStream getStream(Priority priority) {
        if (mediaType == 100) {
            return getImageStream();
        } else {
            return getVideoStream();
        }
    }

    private InputStream getImageStream() {
        ByteArrayInputStream imageStream = null;

        // Runs a blocking query on the calling thread for the single column of the row with this
        // _id.
        Cursor cursor = database.get().cursor()
                .withQuery(Query.builder().table("images")
                        .columns(new String[]{IMAGE_THUMBNAIL_COLUMN})
                        .where("_id = ?").whereArgs(new Object[]{mediaId}).build()).prepare()
                .executeAsBlocking();

        byte[] thumbnailData = null;
        if (cursor.moveToFirst()) {
            int thumbnailColumnIndex = cursor.getColumnIndex(IMAGE_THUMBNAIL_COLUMN);
            thumbnailData = cursor.getBlob(thumbnailColumnIndex);
        }

        // Closing the cursor here is safe, because getBlob has already returned the bytes as an
        // array.
        cursor.close();

        if (thumbnailData != null) {
            imageStream = new ByteArrayInputStream(thumbnailData);
        }

        return imageStream;
    }

    private InputStream getVideoStream() {
        ByteArrayInputStream videoStream = null;
        // Same as getImageStream except that it queries the videos table.
        Cursor cursor = database.get().cursor()
                .withQuery(Query.builder().table("videos")
                        .columns(new String[]{IMAGE_THUMBNAIL_COLUMN})
                        .where("_id = ?").whereArgs(new Object[]{mediaId}).build()).prepare()
                .executeAsBlocking();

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

    /**
     * After this, the fetcher has no database and cannot load again.
     */
    @Override
    public void cleanup() {
        database = null;
    }

    /**
     * For mediaType 100 and mediaId 7, the key is "100_7".
     */
    @Override
    public String getId() {
        // The media type is part of the cache key, because photo and video ids come from two
        // separate tables.
        return mediaType + "_" + mediaId;
    }

    /**
     * There is nothing to interrupt: the query runs to completion inside loadData.
     */
    @Override
    public void cancel() {
    }

}
