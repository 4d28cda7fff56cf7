package com.alsatec.galleryvault.media.Photo.database;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.tools.storage.StorageUtils;

/**
 * Supplies the table queries and the row values for images.
 */
public class PrivacyPhotoDao extends com.a.a.d.b.c.a_2 {

    private Context context;

    public PrivacyPhotoDao(Context context) {
        this.context = context;
    }

    @Override
    protected com.a.a.d.c.b_2 c(Object params) {
        return buildAllPhotosQuery((PrivacyPhoto) params);
    }

    @Override
    protected com.a.a.d.c.e b(Object params) {
        return buildIdQuery((PrivacyPhoto) params);
    }

    @Override
    protected ContentValues a(Object params) {
        return buildContentValues((PrivacyPhoto) params);
    }

    /**
     * The argument is not used; the query covers the whole images table.
     */
    protected com.a.a.d.c.b_2 buildAllPhotosQuery(PrivacyPhoto photo) {
        return com.a.a.d.c.b_2.c().a(ImageDatabaseHelper.IMAGES_TABLE).a();
    }

    protected com.a.a.d.c.e buildIdQuery(PrivacyPhoto privacyPhoto) {
        return com.a.a.d.c.e.d().a(ImageDatabaseHelper.IMAGES_TABLE)
                .a(BaseColumns._ID + " = ?")
                .a(privacyPhoto.getId())
                .a();
    }

    /**
     * Paths are stored in their relative form for the photo's storage type, matching the expansion
     * done in PrivacyPhotoCursorMapper. _id is left out, so inserts get an autoincrement id.
     */
    protected ContentValues buildContentValues(PrivacyPhoto privacyPhoto) {
        ContentValues values = new ContentValues();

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
