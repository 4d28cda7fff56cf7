package com.alsatec.galleryvault.media.Photo.database;

import android.content.Context;
import android.provider.BaseColumns;

import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

import com.alsatec.galleryvault.media.Photo.bean.PrivacyPhoto;
import com.alsatec.tools.storage.StorageUtils;

public class PrivacyPhotoUpdater extends DefaultDeleteResolver<PrivacyPhoto> {

    private Context context;

    public PrivacyPhotoUpdater(Context context) {
        this.context = context;
    }

    /**
     * Changes the caller's object: both paths are rewritten to their relative form before the
     * delete query is built, so the item no longer holds absolute paths afterwards.
     */
    @Override
    protected DeleteQuery mapToDeleteQuery(PrivacyPhoto item) {
        // paths are converted to their stored (relative) form on the item itself
        item.setPrivatePath(StorageUtils.relativePath(context,item.getPrivatePath(),item.getStorageType()));
        item.setSourcePath(StorageUtils.relativePath(context,item.getSourcePath(),item.getStorageType()));
        return DeleteQuery.builder().table(ImageDatabaseHelper.IMAGES_TABLE)
                .where(BaseColumns._ID + " = ?")
                .whereArgs(item.getId())
                .build();
    }
}
