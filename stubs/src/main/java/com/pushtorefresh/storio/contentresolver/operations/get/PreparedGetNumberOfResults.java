/*
 * Stand-in for StorIO content-resolver 1.13 (com.pushtorefresh.storio:content-resolver), which no registry serves.
 * Only the members this app calls, doing the work straight through android.content.ContentResolver.
 */
package com.pushtorefresh.storio.contentresolver.operations.get;

import android.database.Cursor;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.queries.Query;

public class PreparedGetNumberOfResults {

    private final StorIOContentResolver storIOContentResolver;
    private final Query query;

    PreparedGetNumberOfResults(StorIOContentResolver storIOContentResolver, Query query) {
        this.storIOContentResolver = storIOContentResolver;
        this.query = query;
    }

    /**
     * The number of rows the query returns.
     */
    public Integer executeAsBlocking() {
        Cursor cursor = storIOContentResolver.lowLevel().query(query);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    public static class Builder {

        private final StorIOContentResolver storIOContentResolver;

        Builder(StorIOContentResolver storIOContentResolver) {
            this.storIOContentResolver = storIOContentResolver;
        }

        public CompleteBuilder withQuery(Query query) {
            return new CompleteBuilder(storIOContentResolver, query);
        }
    }

    public static class CompleteBuilder {

        private final StorIOContentResolver storIOContentResolver;
        private final Query query;

        CompleteBuilder(StorIOContentResolver storIOContentResolver, Query query) {
            this.storIOContentResolver = storIOContentResolver;
            this.query = query;
        }

        public PreparedGetNumberOfResults prepare() {
            return new PreparedGetNumberOfResults(storIOContentResolver, query);
        }
    }
}
