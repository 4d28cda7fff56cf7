/*
 * Stand-in for StorIO content-resolver 1.13 (com.pushtorefresh.storio:content-resolver), which no registry serves.
 * Only the members this app calls, doing the work straight through android.content.ContentResolver.
 */
package com.pushtorefresh.storio.contentresolver.operations.delete;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;

import java.util.Collection;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PreparedDeleteCollectionOfObjects<T> {

    private final StorIOContentResolver storIOContentResolver;
    private final Collection<T> objects;
    private final DefaultDeleteResolver<T> deleteResolver;

    PreparedDeleteCollectionOfObjects(StorIOContentResolver storIOContentResolver, Collection<T> objects,
                                      DefaultDeleteResolver<T> deleteResolver) {
        this.storIOContentResolver = storIOContentResolver;
        this.objects = objects;
        this.deleteResolver = deleteResolver;
    }

    /**
     * Deletes each object's rows and returns the total number of rows deleted.
     */
    public Integer executeAsBlocking() {
        int count = 0;
        for (T object : objects) {
            count += deleteResolver.performDelete(storIOContentResolver, object);
        }
        return count;
    }

    /**
     * Runs the delete on Schedulers.io() (the library's default scheduler) when subscribed; the real
     * library's result type, DeleteResults, is left out: nothing here reads it.
     */
    public Observable<Integer> asRxObservable() {
        return Observable.fromCallable(new Callable<Integer>() {
            @Override
            public Integer call() {
                return executeAsBlocking();
            }
        }).subscribeOn(Schedulers.io());
    }

    public static class Builder<T> {

        private final StorIOContentResolver storIOContentResolver;
        private final Collection<T> objects;
        private DefaultDeleteResolver<T> deleteResolver;

        Builder(StorIOContentResolver storIOContentResolver, Collection<T> objects) {
            this.storIOContentResolver = storIOContentResolver;
            this.objects = objects;
        }

        public Builder<T> withDeleteResolver(DefaultDeleteResolver<T> deleteResolver) {
            this.deleteResolver = deleteResolver;
            return this;
        }

        public PreparedDeleteCollectionOfObjects<T> prepare() {
            return new PreparedDeleteCollectionOfObjects<>(storIOContentResolver, objects, deleteResolver);
        }
    }
}
