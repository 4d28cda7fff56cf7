package com.alsatec.galleryvault.media.Photo.database;

import android.content.Context;
import android.database.Cursor;
import android.provider.BaseColumns;

import com.alsatec.galleryvault.media.Photo.bean.PrivacyAlbum;

/**
 * Turns one cursor row into a PrivacyAlbum.
 */
public class PrivacyAlbumCursorMapper extends com.a.a.d.b.b.a_2 {

    private Context context;

    public PrivacyAlbumCursorMapper(Context context) {
        this.context = context;
    }

    @Override
    public Object b(Cursor cursor) {
        return readAlbum(cursor);
    }

    /**
     * Column lookups use names, so every column read here must be in the cursor's projection, or
     * getColumnIndex returns -1.
     */
    public PrivacyAlbum readAlbum(Cursor cursor) {
        PrivacyAlbum privacyAlbum = new PrivacyAlbum();

        privacyAlbum.setId(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID)));
        privacyAlbum.setAlbumName(cursor.getString(cursor.getColumnIndex("album_name")));
        privacyAlbum.setAlbumType(cursor.getString(cursor.getColumnIndex("album_type")));
        privacyAlbum.setAlbumDefault(cursor.getInt(cursor.getColumnIndex("album_default")));
        return privacyAlbum;
    }
}
