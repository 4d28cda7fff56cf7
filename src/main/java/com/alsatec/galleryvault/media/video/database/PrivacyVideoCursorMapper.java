/*
 * Converts one row of the local "videos" table into a PrivacyVideo for StorIO reads. Both path
 * columns go through StorageUtils.buildPath with the row's storage_type, the same storage type
 * that PrivacyVideoPutResolver passes to relativePath when it writes the row. The context is kept
 * only for those path calls.
 */
package com.alsatec.galleryvault.media.video.database;

import android.content.Context;
import android.database.Cursor;

import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;
import com.alsatec.tools.storage.StorageUtils;

public class PrivacyVideoCursorMapper extends DefaultGetResolver<PrivacyVideo> {

    private Context context;

    /**
     * StorIO calls mapFromCursor once for each row; it delegates to fromCursor so that method can
     * also be called directly.
     */
    @Override
    public PrivacyVideo mapFromCursor(Cursor cursor) {
        return fromCursor(cursor);
    }

    public PrivacyVideoCursorMapper(Context context) {
        this.context = context;
    }

    public PrivacyVideo fromCursor(Cursor cursor) {
        PrivacyVideo privacyVideo = new PrivacyVideo();

        // storage_type is read first because rebuilding both paths depends on it.
        int storageType = cursor.getInt(cursor.getColumnIndex("storage_type"));
        String privatePath = cursor.getString(cursor.getColumnIndex("private_path"));
        privatePath = StorageUtils.buildPath(context, privatePath, storageType);
        String sourcePath = cursor.getString(cursor.getColumnIndex("source_path"));
        sourcePath = StorageUtils.buildPath(context, sourcePath, storageType);

        // thumbnail_data is not read here, so objects loaded from the table have a null thumbnail
        // even when the row holds a blob.
        privacyVideo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        privacyVideo.setSourcePath(sourcePath);
        privacyVideo.setPrivacyPath(privatePath);
        privacyVideo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        privacyVideo.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
        privacyVideo.setMimeType(cursor.getString(cursor.getColumnIndex("mimetype")));
        privacyVideo.setSize(cursor.getLong(cursor.getColumnIndex("size")));
        privacyVideo.setDurations(cursor.getLong(cursor.getColumnIndex("durations")));
        privacyVideo.setStorageType(storageType);
        privacyVideo.setBucketName(cursor.getString(cursor.getColumnIndex("bucket_name")));

        return privacyVideo;
    }
}
