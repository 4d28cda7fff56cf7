/*
 * Stand-in for StorIO content-resolver 1.13 (com.pushtorefresh.storio:content-resolver), which no registry serves.
 * Only the members this app calls, doing the work straight through android.content.ContentResolver.
 */
package com.pushtorefresh.storio.contentresolver.operations.delete;

import com.pushtorefresh.storio.contentresolver.queries.DeleteQuery;

public abstract class DefaultDeleteResolver<T> {

    protected abstract DeleteQuery mapToDeleteQuery(T object);

    int performDelete(com.pushtorefresh.storio.contentresolver.StorIOContentResolver storIOContentResolver, T object) {
        return storIOContentResolver.lowLevel().delete(mapToDeleteQuery(object));
    }
}
