/*
 * Stand-in for StorIO content-resolver 1.13 (com.pushtorefresh.storio:content-resolver), which no registry serves.
 * Only the members this app calls, doing the work straight through android.content.ContentResolver.
 */
package com.pushtorefresh.storio.contentresolver;

import android.database.Cursor;

import com.pushtorefresh.storio.contentresolver.operations.delete.PreparedDelete;
import com.pushtorefresh.storio.contentresolver.operations.get.PreparedGet;
import com.pushtorefresh.storio.contentresolver.queries.DeleteQuery;
import com.pushtorefresh.storio.contentresolver.queries.Query;

public abstract class StorIOContentResolver {

    public PreparedGet.Builder get() {
        return new PreparedGet.Builder(this);
    }

    public PreparedDelete.Builder delete() {
        return new PreparedDelete.Builder(this);
    }

    public abstract LowLevel lowLevel();

    public abstract static class LowLevel {

        public abstract Cursor query(Query query);

        public abstract int delete(DeleteQuery deleteQuery);
    }
}
