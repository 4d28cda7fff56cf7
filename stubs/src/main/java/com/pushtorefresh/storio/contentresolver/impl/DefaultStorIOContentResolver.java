/*
 * Stand-in for StorIO content-resolver 1.13 (com.pushtorefresh.storio:content-resolver), which no registry serves.
 * Only the members this app calls, doing the work straight through android.content.ContentResolver.
 */
package com.pushtorefresh.storio.contentresolver.impl;

import android.content.ContentResolver;
import android.database.Cursor;

import com.pushtorefresh.storio.contentresolver.StorIOContentResolver;
import com.pushtorefresh.storio.contentresolver.queries.DeleteQuery;
import com.pushtorefresh.storio.contentresolver.queries.Query;

public class DefaultStorIOContentResolver extends StorIOContentResolver {

    private final LowLevel lowLevel;

    private DefaultStorIOContentResolver(final ContentResolver contentResolver) {
        lowLevel = new LowLevel() {
            @Override
            public Cursor query(Query query) {
                return contentResolver.query(query.uri(), query.columns(), query.where(),
                        null, query.sortOrder());
            }

            @Override
            public int delete(DeleteQuery deleteQuery) {
                return contentResolver.delete(deleteQuery.uri(), deleteQuery.where(), deleteQuery.whereArgs());
            }
        };
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public LowLevel lowLevel() {
        return lowLevel;
    }

    public static class Builder {

        private ContentResolver contentResolver;

        public Builder contentResolver(ContentResolver contentResolver) {
            this.contentResolver = contentResolver;
            return this;
        }

        public DefaultStorIOContentResolver build() {
            return new DefaultStorIOContentResolver(contentResolver);
        }
    }
}
