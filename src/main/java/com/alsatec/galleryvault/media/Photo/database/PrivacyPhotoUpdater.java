package com.alsatec.galleryvault.media.Photo.database;

import android.content.Context;
import android.provider.BaseColumns;

import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.tools.storage.StorageUtils;

public class PrivacyPhotoUpdater extends com.a.a.d.b.a.a_2<PrivacyPhoto> {

    private Context context;

    public PrivacyPhotoUpdater(Context context) {
        this.context = context;
    }

    /**
     * Changes the caller's object: both paths are rewritten to their relative form before the
     * update is built, so the item no longer holds absolute paths afterwards.
     */
    @Override
    protected com.a.a.d.c.a_2 a(PrivacyPhoto item) {
        // paths are converted to their stored (relative) form on the item itself
        item.setPrivatePath(StorageUtils.relativePath(context,item.getPrivatePath(),item.getStorageType()));
        item.setSourcePath(StorageUtils.relativePath(context,item.getSourcePath(),item.getStorageType()));
        return com.a.a.d.c.a_2.d().a(ImageDatabaseHelper.IMAGES_TABLE)
                .a(BaseColumns._ID + " = ?")
                .a(item.getId())
                .a();
    }
}
