/*
 * Turns one row of the albums table into a PrivacyAlbum for StorIO get operations, reading the
 * columns by the names AlbumDatabaseHelper.onCreate gives them.
 */
package com.alsatec.galleryvault.media.Photo.database;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

import com.alsatec.galleryvault.media.Photo.bean.PrivacyAlbum;

public class PrivacyAlbumCursorMapper extends DefaultGetResolver<PrivacyAlbum> {

    private Context context;

    public PrivacyAlbumCursorMapper(Context context) {
        this.context = context;
    }

    @Override
    public PrivacyAlbum mapFromCursor(Cursor cursor) {
        return readAlbum(cursor);
    }

    /**
     * The cursor must already be positioned on a row; each column is looked up by name, so the
     * column order in the query does not matter.
     */
    public PrivacyAlbum readAlbum(Cursor cursor) {
        PrivacyAlbum privacyAlbum = new PrivacyAlbum();

        privacyAlbum.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        privacyAlbum.setName(cursor.getString(cursor.getColumnIndex("album_name")));
        privacyAlbum.setType(cursor.getString(cursor.getColumnIndex("album_type")));
        privacyAlbum.setDefault(cursor.getInt(cursor.getColumnIndex("album_default")));
        return privacyAlbum;
    }
}
