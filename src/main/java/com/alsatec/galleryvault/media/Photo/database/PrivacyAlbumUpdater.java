package com.alsatec.galleryvault.media.Photo.database;

import android.content.Context;
import android.provider.BaseColumns;

import com.alsatec.galleryvault.media.Photo.bean.PrivacyAlbum;

/**
 * Builds the update target for one album row, matched by its _id.
 */
public class PrivacyAlbumUpdater extends com.a.a.d.b.a.a_2<PrivacyAlbum> {

    private Context context;

    public PrivacyAlbumUpdater(Context context) {
        this.context = context;
    }

    @Override
    protected com.a.a.d.c.a_2 a(PrivacyAlbum item) {
        return com.a.a.d.c.a_2.d().a(AlbumDatabaseHelper.ALBUMS_TABLE)
                .a(BaseColumns._ID + " = ?")
                .a(item.getId())
                .a();
    }
}
