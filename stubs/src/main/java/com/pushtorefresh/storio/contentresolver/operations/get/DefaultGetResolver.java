/*
 * Stand-in for StorIO content-resolver 1.13 (com.pushtorefresh.storio:content-resolver), which no registry serves.
 * Only the members this app calls, doing the work straight through android.content.ContentResolver.
 */
package com.pushtorefresh.storio.contentresolver.operations.get;

import android.database.Cursor;

public abstract class DefaultGetResolver<T> {

    public abstract T mapFromCursor(Cursor cursor);
}
