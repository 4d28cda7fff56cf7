/*
 * Supplies StorIO's put operation for PrivacyPhoto: every insert targets the images table, updates
 * select the row by _id, and the written values come from buildContentValues. Before storing, both
 * paths pass through StorageUtils.relativePath with the photo's storage type, and
 * PrivacyPhotoCursorMapper passes the stored values through StorageUtils.buildPath when reading
 * them back, so the two classes must agree on storage_type.
 */
package com.alsatec.galleryvault.media.Photo.database;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.tools.storage.StorageUtils;

public class PrivacyPhotoDao extends DefaultPutResolver<PrivacyPhoto> {

    private Context context;

    public PrivacyPhotoDao(Context context) {
        this.context = context;
    }

    @Override
    protected InsertQuery mapToInsertQuery(PrivacyPhoto params) {
        return buildInsertQuery(params);
    }

    @Override
    protected UpdateQuery mapToUpdateQuery(PrivacyPhoto params) {
        return buildIdQuery(params);
    }

    @Override
    protected ContentValues mapToContentValues(PrivacyPhoto params) {
        return buildContentValues(params);
    }

    /**
     * The argument is not used; every insert goes into the images table.
     */
    protected InsertQuery buildInsertQuery(PrivacyPhoto photo) {
        return InsertQuery.builder().table(ImageDatabaseHelper.IMAGES_TABLE).build();
    }

    protected UpdateQuery buildIdQuery(PrivacyPhoto privacyPhoto) {
        // The id is bound as an argument, and the _id primary key means the update touches at most
        // one row.
        return UpdateQuery.builder().table(ImageDatabaseHelper.IMAGES_TABLE)
                .where(BaseColumns._ID + " = ?")
                .whereArgs(privacyPhoto.getId())
                .build();
    }

    protected ContentValues buildContentValues(PrivacyPhoto privacyPhoto) {
        // _id is never put, so inserts receive an autoincrement id and updates leave the key as it
        // is.
        ContentValues values = new ContentValues();

        // Both conversions use the same storage type that is also written to storage_type, which
        // the cursor mapper uses to convert the paths again when reading.
        String privatePath = StorageUtils.relativePath(context, privacyPhoto.getPrivatePath(), privacyPhoto.getStorageType());
        String sourcePath = StorageUtils.relativePath(context, privacyPhoto.getSourcePath(), privacyPhoto.getStorageType());
        values.put("album_id", privacyPhoto.getAlbumId());
        values.put("source_path", sourcePath);
        values.put("private_path", privatePath);
        values.put("title", privacyPhoto.getTitle());
        values.put("date_added", privacyPhoto.getDateAdded());
        values.put("mimetype", privacyPhoto.getMimeType());
        values.put("width", privacyPhoto.getWidth());
        values.put("height", privacyPhoto.getHeight());
        values.put("thumbnail_data", privacyPhoto.getThumbnailData());
        values.put("storage_type",privacyPhoto.getStorageType());
        values.put("bucketname",privacyPhoto.getBucketName());
        return values;
    }

}
