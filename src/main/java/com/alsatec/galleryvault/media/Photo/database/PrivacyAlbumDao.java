package com.alsatec.galleryvault.media.Photo.database;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import com.alsatec.galleryvault.media.Photo.bean.PrivacyAlbum;

/**
 * Supplies the table queries and the row values for albums.
 */
public class PrivacyAlbumDao extends com.a.a.d.b.c.a_2 {

    private Context context;

    public PrivacyAlbumDao(Context context) {
        this.context = context;
    }

    @Override
    protected com.a.a.d.c.b_2 c(Object params) {
        return buildAllAlbumsQuery((PrivacyAlbum) params);
    }

    @Override
    protected com.a.a.d.c.e b(Object params) {
        return buildIdQuery((PrivacyAlbum) params);
    }

    @Override
    protected ContentValues a(Object params) {
        return buildContentValues((PrivacyAlbum) params);
    }

    /**
     * The argument is not used; the query covers the whole albums table.
     */
    protected com.a.a.d.c.b_2 buildAllAlbumsQuery(PrivacyAlbum albums) {
        return com.a.a.d.c.b_2.c().a(AlbumDatabaseHelper.ALBUMS_TABLE).a();
    }

    protected com.a.a.d.c.e buildIdQuery(PrivacyAlbum privacyAlbum) {
        return com.a.a.d.c.e.d().a(AlbumDatabaseHelper.ALBUMS_TABLE)
                .a(BaseColumns._ID + " = ?")
                .a(privacyAlbum.getId())
                .a();
    }

    /**
     * _id is left out, so inserts get an autoincrement id. album_type is filled from
     * getAlbumName().
     */
    protected ContentValues buildContentValues(PrivacyAlbum privacyAlbum) {
        ContentValues values = new ContentValues();

        values.put("album_name", privacyAlbum.getAlbumName());
        values.put("album_type", privacyAlbum.getAlbumName());
        values.put("album_default", privacyAlbum.getAlbumDefault());

        return values;
    }
}
