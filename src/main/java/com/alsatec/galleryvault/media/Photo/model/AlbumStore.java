package com.alsatec.galleryvault.media.Photo.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.alsatec.galleryvault.media.Photo.bean.PhotoItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Reads the photos of the device gallery from the MediaStore, leaving out the vault's own files.
 */
public class AlbumStore {

    private static AlbumStore instance;
    private Context context;

    private AlbumStore(Context context) {
        this.context = context;
    }

    public static synchronized AlbumStore getInstance(Context context) {
        if (instance == null) {
            instance = new AlbumStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Newest first. A folder limits the list to the photos under that folder; null lists them all.
     */
    public Observable<List<PhotoItem>> loadPhotos(final String folder) {
        return Observable.fromCallable(new Callable<List<PhotoItem>>() {
            @Override
            public List<PhotoItem> call() {
                return queryPhotos(folder);
            }
        }).subscribeOn(Schedulers.io());
    }

    private List<PhotoItem> queryPhotos(String folder) {
        List<PhotoItem> photos = new ArrayList<>();
        String selection = MediaStore.Images.Media.DATA + " NOT LIKE ?";
        String[] args = new String[]{"%.GalleryVault%"};
        if (folder != null) {
            selection += " AND " + MediaStore.Images.Media.DATA + " LIKE ?";
            args = new String[]{"%.GalleryVault%", folder + File.separator + "%"};
        }
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, selection, args, MediaStore.Images.Media._ID + " DESC");
        if (cursor == null) {
            return photos;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                photos.add(new PhotoItem(path, new File(path).getParentFile().getName()));
            }
        } finally {
            cursor.close();
        }
        return photos;
    }

    public void release() {
        instance = null;
    }
}
