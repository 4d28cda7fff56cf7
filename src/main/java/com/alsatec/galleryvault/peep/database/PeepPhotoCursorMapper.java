/*
 * Builds a PeepPhoto from the current row of a peep_photo query cursor, for StorIO get operations.
 * Each column name must match a column created in PeepPhotoDbHelper.
 */
package com.alsatec.galleryvault.peep.database;

import android.database.Cursor;

import com.alsatec.galleryvault.peep.cache.PeepPhoto;

public class PeepPhotoCursorMapper extends com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver<PeepPhoto> {
    @Override
    public PeepPhoto mapFromCursor(Cursor cursor) {
        return readPhoto(cursor);
    }

    public PeepPhoto readPhoto(Cursor cursor) {
        PeepPhoto photo = new PeepPhoto();
        // The _id value read here is what later lets the delete and put resolvers target this row.
        photo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        photo.setDisplayName(cursor.getString(cursor.getColumnIndex("display_name")));
        photo.setOriginPath(cursor.getString(cursor.getColumnIndex("origin_path")));
        photo.setPrivacyPath(cursor.getString(cursor.getColumnIndex("private_path")));
        photo.setThumbnailData(cursor.getBlob(cursor.getColumnIndex("thumbnail_data")));
        // state and date_added are declared as text columns. The integer and long values written
        // by the put resolver are stored as text and converted back by these getters.
        photo.setState(cursor.getInt(cursor.getColumnIndex("state")));
        photo.setDateAdded(cursor.getLong(cursor.getColumnIndex("date_added")));
        photo.setCoverColor(cursor.getInt(cursor.getColumnIndex("coverColor")));
        return photo;
    }
}
