/*
 * Stand-in for StorIO content-resolver 1.13 (com.pushtorefresh.storio:content-resolver), which no registry serves.
 * Only the members this app calls, doing the work straight through android.content.ContentResolver.
 */
package com.pushtorefresh.storio.contentresolver.operations.get;

import android.database.Cursor;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.queries.Query;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import rx.Observable;
import rx.schedulers.Schedulers;

public class PreparedGetListOfObjects<T> {

    private final StorIOContentResolver storIOContentResolver;
    private final Query query;
    private final DefaultGetResolver<T> getResolver;

    PreparedGetListOfObjects(StorIOContentResolver storIOContentResolver, Query query, DefaultGetResolver<T> getResolver) {
        this.storIOContentResolver = storIOContentResolver;
        this.query = query;
        this.getResolver = getResolver;
    }

    /**
     * Runs the query and maps every row.
     */
    public List<T> executeAsBlocking() {
        Cursor cursor = storIOContentResolver.lowLevel().query(query);
        List<T> list = new ArrayList<>();
        try {
            while (cursor.moveToNext()) {
                list.add(getResolver.mapFromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Emits the current result on Schedulers.io() (the library's default scheduler). Unlike the real
     * library it does not watch the Uri for changes, so it completes after the one result (callers
     * here take(1) anyway).
     */
    public Observable<List<T>> asRxObservable() {
        return Observable.fromCallable(new Callable<List<T>>() {
            @Override
            public List<T> call() {
                return executeAsBlocking();
            }
        }).subscribeOn(Schedulers.io());
    }

    public static class Builder<T> {

        private final StorIOContentResolver storIOContentResolver;

        Builder(StorIOContentResolver storIOContentResolver) {
            this.storIOContentResolver = storIOContentResolver;
        }

        public CompleteBuilder<T> withQuery(Query query) {
            return new CompleteBuilder<>(storIOContentResolver, query);
        }
    }

    public static class CompleteBuilder<T> {

        private final StorIOContentResolver storIOContentResolver;
        private final Query query;
        private DefaultGetResolver<T> getResolver;

        CompleteBuilder(StorIOContentResolver storIOContentResolver, Query query) {
            this.storIOContentResolver = storIOContentResolver;
            this.query = query;
        }

        public CompleteBuilder<T> withGetResolver(DefaultGetResolver<T> getResolver) {
            this.getResolver = getResolver;
            return this;
        }

        public PreparedGetListOfObjects<T> prepare() {
            return new PreparedGetListOfObjects<>(storIOContentResolver, query, getResolver);
        }
    }
}
