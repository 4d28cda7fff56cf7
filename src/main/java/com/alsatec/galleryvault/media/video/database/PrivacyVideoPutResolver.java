/*
 * On each put, StorIO takes the column values from toContentValues and uses either the by-id
 * update query or the insert query; the base DefaultPutResolver chooses between the two. File
 * paths are reduced with StorageUtils.relativePath before they are stored, and storage_type is
 * written next to them so that PrivacyVideoCursorMapper can rebuild full paths with buildPath on
 * reads.
 */
package com.alsatec.galleryvault.media.video.database;

import android.content.ContentValues;
import android.content.Context;

import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.tools.storage.StorageUtils;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

/**
 * Converts a PrivacyVideo into column values for inserts and updates, and supplies the insert and
 * by-id update queries the base class needs.
 */
public class PrivacyVideoPutResolver extends DefaultPutResolver<PrivacyVideo> {

    private Context context;

    @Override
    protected ContentValues mapToContentValues(PrivacyVideo object) {
        return toContentValues(object);
    }

    @Override
    protected UpdateQuery mapToUpdateQuery(PrivacyVideo object) {
        return buildUpdateByIdQuery(object);
    }

    @Override
    protected InsertQuery mapToInsertQuery(PrivacyVideo object) {
        return buildInsertQuery(object);
    }

    public PrivacyVideoPutResolver(Context context) {
        this.context = context;
    }


    /**
     * Inserts into the "videos" table. The object argument is not used.
     */
    protected InsertQuery buildInsertQuery(PrivacyVideo object) {
        return InsertQuery
                .builder()
                .table("videos")
                .build();
    }

    /**
     * Updates the single row whose _id equals the object's id.
     */
    protected UpdateQuery buildUpdateByIdQuery(PrivacyVideo object) {
        return UpdateQuery
                .builder()
                .table("videos")
                .where("_id = ?")
                .whereArgs(object.getId())
                .build();
    }

    /**
     * _id is never put, so an insert gets a new autoincrement id and an update leaves the key as
     * it is. The new id is not copied back onto the object here.
     */
    protected ContentValues toContentValues(PrivacyVideo object) {
        ContentValues contentValues = new ContentValues();

        String privatePath = object.getPrivacyPath();
        // Both paths are made relative using the object's own storage type, which is also stored
        // in storage_type; if the storage type changes, the rebuilt paths change with it.
        privatePath = StorageUtils.relativePath(context, privatePath, object.getStorageType());

        String sourcePath = object.getSourcePath();
        sourcePath = StorageUtils.relativePath(context, sourcePath, object.getStorageType());

        contentValues.put("source_path", sourcePath);
        contentValues.put("private_path", privatePath);
        contentValues.put("title", object.getTitle());
        contentValues.put("display_name", object.getDisplayName());
        contentValues.put("mimetype", object.getMimeType());
        contentValues.put("size", object.getSize());
        contentValues.put("durations", object.getDurations());
        // The thumbnail is stored as a blob, which is why encryptVideo has to set it before the
        // put.
        contentValues.put("thumbnail_data", object.getThumbnailData());
        contentValues.put("storage_type", object.getStorageType());
        contentValues.put("bucket_name", object.getBucketName());

        return contentValues;
    }
}
