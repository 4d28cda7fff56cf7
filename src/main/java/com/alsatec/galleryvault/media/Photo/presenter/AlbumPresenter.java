/*
 * Loads the device photo list from the AlbumStore singleton and passes it to an AlbumCallback,
 * either grouped into albums by folder or as a plain list of paths for one folder. Both loads wait
 * 300 ms after the store emits and deliver their result on the Android main thread. Only the most
 * recent load's subscription is kept in one field, and release cancels that one before releasing
 * and dropping the store.
 */
package com.alsatec.galleryvault.media.Photo.presenter;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.Subscriber;
import rx.functions.Func1;

import android.content.Context;

import com.alsatec.galleryvault.media.Photo.bean.PhotoAlbum;
import com.alsatec.galleryvault.media.Photo.bean.PhotoItem;
import com.alsatec.galleryvault.media.Photo.model.AlbumStore;
import com.alsatec.galleryvault.media.mvp.MediaContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 *
 * 相册
 */
public class AlbumPresenter implements MediaContract.ProgressView {
    private Context context;
    private Subscription subscription;
    private AlbumStore model;
    /**
     * Receives every result; release clears the context and model but leaves this reference in
     * place.
     */
    private MediaContract.AlbumCallback view;

    public AlbumPresenter(Context context, MediaContract.AlbumCallback view) {
        this.context = context;
        this.model = AlbumStore.getInstance(context);
        this.view = view;
    }

    @Override
    public void loadAlbums() {
        // observeOn comes before map here, so grouping the photos into albums runs on the main
        // thread. The store's list is read as a raw List of PhotoItem. Assigning the field
        // replaces any earlier subscription without cancelling it.
        subscription = model.loadPhotos(null).delay(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(new Func1() {
            @Override
            public Object call(Object obj) {
                return toAlbums((List) obj);
            }

            public ArrayList<PhotoAlbum> toAlbums(List<PhotoItem> photos) {
                // Each folder key maps to at least one path, so get(0) below always finds one, and
                // the cover is that folder's first photo in the store's order. For example, photos
                // in folders x, y, x give two albums, and x's cover is its first photo. HashMap
                // iteration leaves the album order unspecified.
                Map<String, List<String>> albums = groupByFolder(photos);
                ArrayList<PhotoAlbum> albumList = new ArrayList<>();
                for (String path : albums.keySet()) {
                    PhotoAlbum album = new PhotoAlbum();
                    album.setName(path);
                    album.setPhotos(albums.get(path));
                    album.setCover(albums.get(path).get(0));
                    albumList.add(album);
                }
                return albumList;
            }
        }).subscribe(new Subscriber() {
            public void deliverAlbums(ArrayList<PhotoAlbum> albums) {
                view.onAlbumsReady(albums);
            }

            @Override
            public void onNext(Object obj) {
                deliverAlbums((ArrayList<PhotoAlbum>) obj);
            }

            @Override
            public void onError(Throwable t) {
                // Errors are only printed, and the view gets no callback for them.
                t.printStackTrace();
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    public void loadAlbumPhotos(String folder) {
        // take(1) keeps only the first list the store emits and then completes, so later emissions
        // are ignored. Here map runs before observeOn, so extracting the paths happens on the
        // scheduler that delay uses (computation by default in RxJava 1), not on the main thread.
        subscription = model.loadPhotos(folder).take(1)
                .delay(300L, TimeUnit.MILLISECONDS)
                .map(new Func1() {
                    @Override
                    public Object call(Object obj) {
                        return toPaths((List) obj);
                    }

                    public List<String> toPaths(List<PhotoItem> photos) {
                        ArrayList<String> paths = new ArrayList();
                        // A null list from the store becomes an empty list, so a successful load
                        // never passes null to the view.
                        if (photos != null) {
                            for (PhotoItem photo : photos) {
                                paths.add(photo.getPath());
                            }
                        }
                        return paths;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber() {

                    public void deliverPaths(List<String> paths) {
                        view.onPathsReady(paths);
                    }

                    @Override
                    public void onNext(Object obj) {
                        deliverPaths((List<String>) obj);
                    }

                    @Override
                    public void onError(Throwable t) {
                        t.printStackTrace();
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
    }

    @Override
    public void destroy() {
        // Ends the presenter: after this both loaders fail on the null model.
        release();
    }

    public void release() {
        // The subscription is cancelled first, so a delivery still waiting on the 300 ms delay
        // does not reach the view.
        cancelSubscription();
        context = null;
        if (model != null) {
            model.release();
            model = null;
        }
    }

    private void cancelSubscription() {
        // Calling this twice does no harm because the second call finds the field already null.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = null;
    }


    /**
     * photos must not be null. HashMap allows a null key, so photos with no folder form their own
     * group. Within a group, paths keep the input order.
     */
    private Map<String, List<String>> groupByFolder(List<PhotoItem> photos) {
        Map<String, List<String>> groups = new HashMap<>();
        List<String> group;
        for (PhotoItem photo : photos) {
            String key = photo.getFolder();
            group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(photo.getPath());
        }
        return groups;
    }
}
