/*
 * Used by StorIO delete operations on PrivacyAlbum. Only getId feeds the query, so the album's
 * name and type play no part in which row is removed, and this query touches only the albums
 * table.
 */
package com.alsatec.galleryvault.media.Photo.database;

import android.content.Context;
import android.provider.BaseColumns;

import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

import com.alsatec.galleryvault.media.Photo.bean.PrivacyAlbum;

/**
 * Builds the delete query for one album row, matched by its _id.
 */
public class PrivacyAlbumUpdater extends DefaultDeleteResolver<PrivacyAlbum> {

    private Context context;

    public PrivacyAlbumUpdater(Context context) {
        this.context = context;
    }

    @Override
    protected DeleteQuery mapToDeleteQuery(PrivacyAlbum item) {
        return DeleteQuery.builder().table(AlbumDatabaseHelper.ALBUMS_TABLE)
                .where(BaseColumns._ID + " = ?")
                .whereArgs(item.getId())
                .build();
    }
}
