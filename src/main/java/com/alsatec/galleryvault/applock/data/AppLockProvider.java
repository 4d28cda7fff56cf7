/*
 * Content provider over the lock database. It maps URIs under its authority to tables: a bare
 * table path addresses the whole table, and a path plus a numeric segment addresses one row by
 * _id. Query and update handle lockapp, lockshort, magic_app and plugin_app, insert accepts those
 * four only as whole tables, and delete handles only lockapp and lockshort. fineosfp URIs are
 * registered but matched by no case: delete, insert and query throw IllegalArgumentException for
 * them, and update returns 0. The helper is made in onCreate, and each call opens the database
 * through it.
 */
package com.alsatec.galleryvault.applock.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

public class AppLockProvider extends ContentProvider {

    /**
     * Odd codes select a whole table and the following even code selects one row of the same
     * table.
     */
    private static final int LOCK_APP = 1;
    private static final int LOCK_APP_URI = 2;
    private static final int LOCK_SHORT = 3;
    private static final int LOCK_SHORT_URI = 4;
    private static final int FINE_OS_FP = 5;
    private static final int FINE_OS_FP_URI = 6;
    private static final int MAGIC_APP = 7;
    private static final int MAGIC_APP_URI = 8;
    private static final int PLUGIN_APP = 9;
    private static final int PLUGIN_APP_URI = 10;
    /**
     * URIs that match no pattern yield NO_MATCH, which reaches each switch's default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private AppLockDbHelper dbHelper;

    static {
        uriMatcher.addURI("com.alsatec.galleryvault.provider", "lockapp", LOCK_APP);
        uriMatcher.addURI("com.alsatec.galleryvault.provider", "lockapp/#", LOCK_APP_URI);
        uriMatcher.addURI("com.alsatec.galleryvault.provider", "lockshort", LOCK_SHORT);
        uriMatcher.addURI("com.alsatec.galleryvault.provider", "lockshort/#", LOCK_SHORT_URI);
        uriMatcher.addURI("com.alsatec.galleryvault.provider", "fineosfp", FINE_OS_FP);
        uriMatcher.addURI("com.alsatec.galleryvault.provider", "fineosfp/#", FINE_OS_FP_URI);

        uriMatcher.addURI("com.alsatec.galleryvault.provider", "magic_app", MAGIC_APP);
        uriMatcher.addURI("com.alsatec.galleryvault.provider", "magic_app/#", MAGIC_APP_URI);
        uriMatcher.addURI("com.alsatec.galleryvault.provider", "plugin_app", PLUGIN_APP);
        uriMatcher.addURI("com.alsatec.galleryvault.provider", "plugin_app/#", PLUGIN_APP_URI);

    }

    public AppLockProvider() {
    }

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens the file lazily, so table creation and seeding happen on the
        // first get*Database call, not here.
        dbHelper = new AppLockDbHelper(getContext());
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String id;
        int count = 0;
        switch (uriMatcher.match(uri)) {
            case LOCK_APP:
                count = db.delete("lockapp", selection, selectionArgs);
                break;
            case LOCK_APP_URI:
                id = uri.getPathSegments().get(1);
                // The row id is ANDed with any caller selection. For lockapp/7 with selection
                // "state=0", the clause becomes "_id = 7 AND (state=0)".
                count = db.delete("lockapp",
                        "_id = " + id
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;
            case LOCK_SHORT:
                count = db.delete("lockshort", selection, selectionArgs);
                break;
            case LOCK_SHORT_URI:
                id = uri.getPathSegments().get(1);
                count = db.delete("lockshort",
                        "_id = " + id
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Observers of the given URI are notified even when no rows were deleted.
        getContext().getContentResolver().notifyChange(uri, null);

        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Returns null for every URI, so no MIME type is advertised.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri row;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Null or empty values are rejected before the URI is looked at, even for URIs this method
        // would otherwise refuse.
        if (values == null || values.size() < 1) {
            throw new IllegalArgumentException("Unknown values" + values);
        }
        switch (uriMatcher.match(uri)) {
            case LOCK_APP:
                long rowId = db.insert("lockapp", null, values);
                // SQLiteDatabase.insert returns -1 on failure, so only a positive id builds the
                // row URI from the table constant. Any other result falls through to the
                // SQLException below.
                if (rowId > 0) {
                    row = ContentUris.withAppendedId(AppLockUris.lockAppUri, rowId);
                    getContext().getContentResolver().notifyChange(row, null);
                    return row;
                }
                break;
            case LOCK_SHORT:
                long rawid = db.insert("lockshort", null, values);
                if (rawid > 0) {
                    row = ContentUris.withAppendedId(AppLockUris.lockShortUri, rawid);
                    getContext().getContentResolver().notifyChange(row, null);
                    return row;
                }
                break;
            // magic_app and plugin_app inserts return the new row URI without notifying observers,
            // unlike lockapp and lockshort.
            case MAGIC_APP:
                long appid = db.insert("magic_app", null, values);
                if (appid > 0) {
                    row = ContentUris.withAppendedId(AppLockUris.magicAppUri, appid);
                    return row;
                }
                break;
            case PLUGIN_APP:
                long pluginid = db.insert("plugin_app", null, values);
                if (pluginid > 0) {
                    row = ContentUris.withAppendedId(AppLockUris.pluginAppUri, pluginid);
                    return row;
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Reached only when a matched insert produced a non-positive row id.
        throw new SQLException("Failed to insert row into " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        String id;
        Cursor cursor = null;
        Log.d("MagicProvider", "query: uri:" + uri);
        switch (uriMatcher.match(uri)) {
            case LOCK_APP:
                builder.setTables("lockapp");
                cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case LOCK_APP_URI:
                id = uri.getPathSegments().get(1);
                builder.setTables("lockapp");
                // appendWhere goes into the builder's own WHERE, which the builder ANDs with the
                // caller's selection, so the id restriction always holds.
                builder.appendWhere("_id=" + id);
                cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case LOCK_SHORT:
                builder.setTables("lockshort");
                cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case LOCK_SHORT_URI:
                id = uri.getPathSegments().get(1);
                builder.setTables("lockshort");
                builder.appendWhere("_id=" + id);
                cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case MAGIC_APP:
                builder.setTables("magic_app");
                cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case MAGIC_APP_URI:
                id = uri.getPathSegments().get(1);
                builder.setTables("magic_app");
                builder.appendWhere("_id=" + id);
                cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case PLUGIN_APP:
                builder.setTables("plugin_app");
                cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case PLUGIN_APP_URI:
                id = uri.getPathSegments().get(1);
                builder.setTables("plugin_app");
                builder.appendWhere("_id=" + id);
                cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("unknow Uri: " + uri);
        }
        // Never null here, because unmatched URIs throw before this point.
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowAffected = 0;
        switch (uriMatcher.match(uri)) {
            case LOCK_APP:
                rowAffected = db.update("lockapp", values, selection, selectionArgs);
                break;
            case LOCK_APP_URI:
                // Row URIs ignore the caller's selection and arguments and bind the id as a
                // parameter, unlike delete, which combines both.
                rowAffected = db.update("lockapp", values, "_id=?",
                        new String[]{uri.getPathSegments().get(1)});
                break;
            case LOCK_SHORT:
                rowAffected = db.update("lockshort", values, selection, selectionArgs);
                break;
            case LOCK_SHORT_URI:
                rowAffected = db.update("lockshort", values, "_id=?",
                        new String[]{uri.getPathSegments().get(1)});
                break;
            case MAGIC_APP:
                rowAffected = db.update("magic_app", values, selection, selectionArgs);
                break;
            case MAGIC_APP_URI:
                rowAffected = db.update("magic_app", values, "_id=?",
                        new String[]{uri.getPathSegments().get(1)});
                break;
            case PLUGIN_APP:
                rowAffected = db.update("plugin_app", values, selection, selectionArgs);
                break;
            case PLUGIN_APP_URI:
                rowAffected = db.update("plugin_app", values, "_id=?",
                        new String[]{uri.getPathSegments().get(1)});
                break;
        }
        // Sent even for unmatched URIs, where rowAffected stays 0 because the switch has no
        // default.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowAffected;
    }
}
