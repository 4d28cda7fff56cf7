/*
 * Turns one images row into a PrivacyPhoto for StorIO get operations. PrivacyPhotoDao writes both
 * paths through StorageUtils.relativePath, and this mapper passes the stored values through
 * StorageUtils.buildPath with the same row's storage type; the thumbnail blob is not read here.
 */
package com.alsatec.galleryvault.media.Photo.database;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;
import android.text.TextUtils;

import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.tools.storage.StorageUtils;

public class PrivacyPhotoCursorMapper extends DefaultGetResolver<PrivacyPhoto> {

    private Context context;

    public PrivacyPhotoCursorMapper(Context context) {
        this.context = context;
    }

    @Override
    public PrivacyPhoto mapFromCursor(Cursor cursor) {
        return readPhoto(cursor);
    }

    public PrivacyPhoto readPhoto(Cursor cursor) {


        PrivacyPhoto photo = new PrivacyPhoto();

        // storage_type is read first because both path conversions below need it.
        int storageType = cursor.getInt(cursor.getColumnIndex("storage_type"));
        String storedPrivatePath = cursor.getString(cursor.getColumnIndex("private_path"));
        String privatePath = StorageUtils.buildPath(context,storedPrivatePath,storageType);
        String storedSourcePath = cursor.getString(cursor.getColumnIndex("source_path"));
        String sourcePath = StorageUtils.buildPath(context,storedSourcePath,storageType);

        photo.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        photo.setAlbumId(cursor.getInt(cursor.getColumnIndex("album_id")));
        // fall back to the stored value when no full path could be built
        photo.setSourcePath(!TextUtils.isEmpty(sourcePath)?sourcePath:storedSourcePath);
        photo.setPrivatePath(!TextUtils.isEmpty(privatePath)?privatePath:storedPrivatePath);
        photo.setDateAdded(cursor.getString(cursor.getColumnIndex("date_added")));
        photo.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        photo.setMimeType(cursor.getString(cursor.getColumnIndex("mimetype")));
        photo.setWidth(cursor.getString(cursor.getColumnIndex("width")));
        photo.setHeight(cursor.getString(cursor.getColumnIndex("height")));
        photo.setStorageType(storageType);
        photo.setBucketName(cursor.getString(cursor.getColumnIndex("bucketname")));

        return photo;
    }
}
