/*
 * Connects a HomeView to a HomePresenter data source. It pulls home messages and privacy albums
 * from the data source as RxJava streams, moves each result onto the Android main thread after a
 * short delay, and passes it to the view callbacks. Each subscription it starts goes into one
 * list, so unsubscribeAll can cancel every in-flight load at once. Album insert and delete calls
 * go straight through to the data source.
 */
package com.alsatec.galleryvault.home;

import android.util.Log;

import com.alsatec.galleryvault.media.Photo.bean.PrivacyAlbum;
import com.alsatec.tools.home.msg.HomeMsgModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

public class HomeMsgPresenter {
    /**
     * Gets one entry from each subscribeMsgs or loadPrivacyAlbums call. It only shrinks when
     * unsubscribeAll clears it, so repeated loads keep adding entries.
     */
    private List<Subscription> subscriptions = new ArrayList<Subscription>();

    public HomeMsgPresenter(HomeContract.HomeView listener, HomeContract.HomePresenter dataSource) {
        this.listener = listener;
        this.dataSource = dataSource;
    }

    HomeContract.HomeView listener;
    HomeContract.HomePresenter dataSource;

    public void refreshIfReady() {
        // readNews is reached only when both collaborators were given; if either is null, the call
        // does nothing.
        boolean notReady = dataSource == null | listener == null;
        if (!notReady) {
            dataSource.readNews();
        }
    }

    public void onDataChanged() {

    }

    public void subscribeMsgs() {
        // This is a raw Subscriber, and each emitted item is cast to HomeMsgModel, so the
        // getHomeMsg stream must emit only that type.
        Subscriber s = new Subscriber() {
            @Override
            public void onCompleted() {
                // Releases this subscriber once the stream ends, but its Subscription stays in the
                // subscriptions list until unsubscribeAll runs.
                unsubscribe();
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                deliverMsg((HomeMsgModel) o);
            }

            public void deliverMsg(HomeMsgModel model) {
                listener.onHomeMsg(model);
            }
        };

        // The delay moves emissions off the caller's thread, so observeOn brings them back to the
        // main thread before listener is touched.
        subscriptions.add(dataSource.getHomeMsg().delay(200L, TimeUnit.MILLISECONDS).observeOn(
                AndroidSchedulers.mainThread())
                .subscribe(s));
    }

    public void unsubscribeAll() {
        // After the loop cancels every subscription and the list is cleared, new loads can start
        // from an empty list.
        if (subscriptions != null && !subscriptions.isEmpty()) {
            for (Subscription s : subscriptions) {
                s.unsubscribe();
            }
            subscriptions.clear();
        }
    }

    public void loadPrivacyAlbums() {
        // observeOn comes before map, so the map step also runs on the main thread. For each
        // emitted list the view first gets onAlbumsLoaded there, then checkAlbumLayout from
        // onNext.
        subscriptions.add(dataSource.getAlbums().delay(300L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<List<PrivacyAlbum>, List<PrivacyAlbum>>() {

                    @Override
                    public List<PrivacyAlbum> call(List<PrivacyAlbum> privacyAlbums) {
                        return deliverAlbums(privacyAlbums);
                    }

                    public List<PrivacyAlbum> deliverAlbums(List<PrivacyAlbum> privacyAlbums) {
                        Log.v("HomeMsgPresenter", "loadAlbumset,call,privacyalbum:" + privacyAlbums);
                        listener.onAlbumsLoaded(privacyAlbums);
                        return privacyAlbums;
                    }
                }).subscribe(new Subscriber<List<PrivacyAlbum>>() {

            @Override
            public void onCompleted() {
                Log.v("HomeMsgPresenter", "loadAlbumset,onCompleted");
            }

            @Override
            public void onError(Throwable e) {
                // On failure the view gets null instead of a list. This includes an exception
                // thrown by the listener inside the map step.
                listener.onAlbumsLoaded(null);
                Log.v("HomeMsgPresenter", "loadAlbumset,onError");
                e.printStackTrace();
            }

            @Override
            public void onNext(List<PrivacyAlbum> privacyAlbums) {
                Log.v("HomeMsgPresenter", "loadAlbumset,onNext ,albums:" + privacyAlbums);
                checkLayout(privacyAlbums);
            }

            public void checkLayout(List<PrivacyAlbum> albums) {
                listener.checkAlbumLayout();
            }

        }));

    }

    public int insertAlbum(PrivacyAlbum album) {
        // Returns the data source's result unchanged.
        return dataSource.insertAlbum(album);
    }

    /**
     * Passes the album id straight to the data source's deleteAlbum.
     */
    public void deleteAlbum(int albumId) {
        dataSource.deleteAlbum(albumId);
    }

}
