/*
 * Supplies StorIO's put operation with the three mappings it needs for a PrivacyAlbum: the table
 * to insert into, an update query that selects the row by _id, and the column values to write. All
 * three target AlbumDatabaseHelper.ALBUMS_TABLE, and the column names match its schema.
 */
package com.alsatec.galleryvault.media.Photo.database;

import android.content.ContentValues;
import android.content.Context;
import android.provider.BaseColumns;

import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

import com.alsatec.galleryvault.media.Photo.bean.PrivacyAlbum;

public class PrivacyAlbumDao extends DefaultPutResolver<PrivacyAlbum> {

    private Context context;

    public PrivacyAlbumDao(Context context) {
        this.context = context;
    }

    @Override
    protected InsertQuery mapToInsertQuery(PrivacyAlbum params) {
        return buildInsertQuery(params);
    }

    @Override
    protected UpdateQuery mapToUpdateQuery(PrivacyAlbum params) {
        return buildIdQuery(params);
    }

    @Override
    protected ContentValues mapToContentValues(PrivacyAlbum params) {
        return buildContentValues(params);
    }

    /**
     * The argument is not used; every insert goes into the albums table.
     */
    protected InsertQuery buildInsertQuery(PrivacyAlbum album) {
        return InsertQuery.builder().table(AlbumDatabaseHelper.ALBUMS_TABLE).build();
    }

    /**
     * The _id primary key makes this match at most one row; the id is bound as an argument and is
     * not joined into the SQL text.
     */
    protected UpdateQuery buildIdQuery(PrivacyAlbum privacyAlbum) {
        return UpdateQuery.builder().table(AlbumDatabaseHelper.ALBUMS_TABLE)
                .where(BaseColumns._ID + " = ?")
                .whereArgs(privacyAlbum.getId())
                .build();
    }

    /**
     * _id is left out, so inserts get an autoincrement id.
     */
    protected ContentValues buildContentValues(PrivacyAlbum privacyAlbum) {
        ContentValues values = new ContentValues();

        values.put("album_name", privacyAlbum.getName());
        values.put("album_type", privacyAlbum.getType());
        // Stored in the integer album_default column, which PrivacyAlbumCursorMapper reads back
        // with getInt.
        values.put("album_default", privacyAlbum.getDefault());

        return values;
    }
}
