/*
 * Holds one shared in-memory list of PeepPhoto objects for the whole process. Callers get the
 * single instance through getInstance and then read, replace, remove or clear entries in that
 * list. Only getInstance creates the list, so no other method should run before getInstance has
 * been called at least once.
 */
package com.alsatec.galleryvault.peep.cache;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class PeepCache {
    private static volatile PeepCache instance;
    private static volatile List<PeepPhoto> photos;

    public static PeepCache getInstance() {
        if (null == instance) {
            synchronized (PeepCache.class) {
                if (null == instance) {
                    instance = new PeepCache();
                    // The list is static but is created here, together with the instance, under
                    // the class lock. Any code holding an instance can therefore rely on it
                    // existing.
                    photos = new ArrayList<>();
                }
            }
        }
        return instance;
    }

    /**
     * Return the photos completely memory cache, so change any element in the returned list will immediately
     * affect entire app.
     *
     * @return the cached list itself
     */
    public List<PeepPhoto> getPhotos() {
        return photos;
    }

    public void replacePhotos(List<PeepPhoto> peepPhotos) {
        photos.clear();
        photos.addAll(peepPhotos);
    }

    public void removePhoto(PeepPhoto peepPhoto) {
        Log.d("PeepCache", "removePeepPhoto: peepPhoto.size11=" + photos.size());
        Log.d("PeepCache", "removePeepPhoto: contains=" + photos.contains(peepPhoto));
        // PeepPhoto does not override equals, so this match is by reference. A separately loaded
        // object with the same id is not found or removed.
        if (photos.contains(peepPhoto)) {
            photos.remove(peepPhoto);
        }
        Log.d("PeepCache", "removePeepPhoto: peepPhoto.size222=" + photos.size());
    }

    public void clearPhotos() {
        photos.clear();
    }
}
