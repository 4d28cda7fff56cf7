package com.alsatec.galleryvault.media.video.database;

import android.content.ContentValues;
import android.content.Context;

import com.alsatec.galleryvault.media.video.bean.PrivacyVideo;
import com.alsatec.tools.storage.StorageUtils;

/**
 * Converts a PrivacyVideo into column values for inserts and updates, and supplies the by-id and
 * whole-table queries the base class needs.
 */
public class PrivacyVideoPutResolver extends com.a.a.d.b.c.a_2 {

    private Context context;

    @Override
    protected ContentValues a(Object object) {
        return toContentValues((PrivacyVideo) object);
    }

    @Override
    protected com.a.a.d.c.e b(Object object) {
        return deleteByIdQuery((PrivacyVideo) object);
    }

    @Override
    protected com.a.a.d.c.b_2 c(Object object) {
        return deleteAllQuery((PrivacyVideo) object);
    }

    public PrivacyVideoPutResolver(Context context) {
        this.context = context;
    }


    /**
     * Targets the whole "videos" table with no condition. The object argument is not used.
     */
    protected com.a.a.d.c.b_2 deleteAllQuery(PrivacyVideo object) {
        return com.a.a.d.c.b_2
                .c()
                .a("videos")
                .a();
    }

    /**
     * Selects the single row whose _id equals the object's id.
     */
    protected com.a.a.d.c.e deleteByIdQuery(PrivacyVideo object) {
        return com.a.a.d.c.e
                .d()
                .a("videos")
                .a("_id = ?")
                .a(object.getId())
                .a();
    }

    /**
     * _id is not put, so SQLite assigns it on insert. Every other column is written from the
     * object.
     */
    protected ContentValues toContentValues(PrivacyVideo object) {
        ContentValues contentValues = new ContentValues();

        String privatePath = object.getPrivacyPath();
        // Paths are stored relative to the storage volume given by storageType, which lets rows
        // survive a change in the volume's mount point. The cursor mapper rebuilds full paths from
        // the same type.
        privatePath = StorageUtils.relativePath(context, privatePath, object.getStorageType());

        String sourcePath = object.getSourcePath();
        sourcePath = StorageUtils.relativePath(context, sourcePath, object.getStorageType());

        // source_path is declared not null, so a video with no source path is rejected on insert.
        contentValues.put("source_path", sourcePath);
        contentValues.put("private_path", privatePath);
        contentValues.put("title", object.getTitle());
        contentValues.put("display_name", object.getDisplayName());
        contentValues.put("mimetype", object.getMimeType());
        contentValues.put("size", object.getSize());
        contentValues.put("durations", object.getDurations());
        contentValues.put("thumbnail_data", object.getThumbnailData());
        contentValues.put("storage_type", object.getStorageType());
        contentValues.put("bucket_name", object.getBucketName());

        return contentValues;
    }
}
