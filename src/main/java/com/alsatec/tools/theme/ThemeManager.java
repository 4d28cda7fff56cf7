/*
 * Persists theme colors, one row per ThemeType string, in an SQLite table and keeps a per-type map
 * in memory in front of it. getInstance returns the single instance, which owns the open helper
 * and the cache. getItem reads through the cache, writeItems inserts or updates rows in one
 * transaction and refreshes the cache, and syncItem checks a candidate toolbar color against the
 * stored one.
 */
package com.alsatec.tools.theme;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alsatec.tools.storage.StorageUtils;

import java.util.HashMap;
import java.util.List;

public class ThemeManager {
    private boolean ready = false;
    private ThemeDbHelper dbHelper;

    private ThemeManager(Context context) {
        try {
            // If creating the helper fails, ready stays false and every read returns null and every
            // write returns false instead of throwing. The file itself is opened on first use.
            createDbHelper(context, StorageUtils.getThemeDir() + "/theme.db");
            ready = true;
        } catch (Exception e) {
            Log.e("ThemeTools", "ThemeTools " + e.getLocalizedMessage());
            ready = false;
        }
    }

    /**
     * Opens the database file at the path given as its name. Schema version changes in either
     * direction drop theme_data and recreate it empty.
     */
    private class ThemeDbHelper extends SQLiteOpenHelper {
        public ThemeDbHelper(Context context, String name,
                             SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // type is the primary key, so a query by type matches at most one row.
            db.execSQL("CREATE TABLE theme_data ( type TEXT PRIMARY KEY NOT NULL ,"
                    + "color INTEGER NOT NULL );");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Stored colors are discarded rather than migrated. Bumping the version in
            // createDbHelper clears every saved theme.
            db.execSQL("DROP TABLE IF EXISTS theme_data");
            onCreate(db);
        }

        @Override
        public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS theme_data");
            onCreate(db);
        }
    }

    private void createDbHelper(Context context, String location)
            throws Exception {
        // The version number here is what triggers onUpgrade or onDowngrade against an existing
        // file.
        dbHelper = new ThemeDbHelper(context, location, null, 2);
    }


    private static ThemeManager instance;
    /**
     * Holds only items actually found in the database or written to it, so a type with no row is
     * never cached and is queried again on each call.
     */
    private HashMap<ThemeType, ThemeItem> cache = new HashMap<ThemeType, ThemeItem>();


    /**
     * Holding the application context keeps the singleton from retaining an Activity. Only the
     * first caller's context is used.
     */
    public static synchronized ThemeManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThemeManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 同步最新修改的颜色
     *
     * @param item 要同步的颜色
     * @return true: 已经修改同步颜色，与旧颜色不同 false: 颜色没有同步
     */
    public boolean syncItem(ThemeItem item) {
        // Always reloads the toolbar background color from the database, not the cache, before
        // comparing.
        boolean changed = true;
        ThemeItem current = getItem(ThemeType.TOOLBAR_BG_COLOR, true);
        // Evaluated as (stored item exists and its color differs) or item is null, because equals
        // compares colors only. Example: stored 0xFF3F51B5 and item 0xFF000000 gives true. The
        // same color, or no stored row with a non-null item, gives false.
        if (current != null && !current.equals(item) || item == null) {
            if (item != null) {
                // Overwrites the candidate's color with the stored one, so the caller's item ends
                // up holding the database value.
                item.setColor(current.getColor());
            }
            // Clearing the whole cache makes the next getItem for every type reread the database.
            cache.clear();
        } else {
            changed = false;
        }
        return changed;
    }

    /**
     * getItem
     *
     * @param type
     * @return item, null if not found
     */
    public ThemeItem getItem(ThemeType type) {
        return getItem(type, false);
    }

    public ThemeItem getItem(ThemeType type, boolean forceReload) {
        if (!ready) {
            return null;
        }
        // forceReload=true skips the cache and rereads the row, refreshing the cached entry.
        if (cache.containsKey(type) && !forceReload) {
            return cache.get(type);
        } else {
            try {
                SQLiteDatabase db = dbHelper.getReadableDatabase();
                Cursor cursor = db.query("theme_data", new String[]{"type",
                                "color"}, "type = ? ",
                        new String[]{type.getValue()}, null, null, null);
                // parseCursor returns null when no row matches, and that null is handed back
                // without being cached.
                ThemeItem item = parseCursor(cursor);
                if (item != null) {
                    cache.put(type, item);
                }
                cursor.close();
                // The database is closed after every uncached read and reopened by the helper on
                // the next one.
                db.close();
                return item;
            } catch (Exception e) {
                Log.e("ThemeTools", "readThemeItem " + e.getLocalizedMessage());
                return null;
            }
        }
    }

    /**
     * write theme item to database
     *
     * @return success, fail.
     */
    public boolean writeItems(List<ThemeItem> items) {
        // An empty list commits an empty transaction and returns true.
        if (!ready) {
            return false;
        }
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // All rows are written in one transaction, so a failure on any item rolls back every item
        // in the call and the method returns false.
        db.beginTransaction();
        try {
            for (ThemeItem item : items) {
                String selectType = "select * from theme_data where type = ? ;";
                Cursor cursor = db.rawQuery(selectType, new String[]{item.getType()});
                long result = -1;
                // No row yet means an insert with both columns. Otherwise only the color column is
                // updated for the existing key.
                if (cursor != null && cursor.getCount() == 0) {
                    result = db.insert("theme_data",
                            "type",
                            toValues(item, true));
                } else if (cursor != null && cursor.getCount() > 0) {
                    result = db.update("theme_data", toValues(item, false),
                            "type = ? ", new String[]{item.getType()});
                }
                cursor.close();
                if (-1 != result) {
                    // Cache entries are put as each row is written, before the transaction
                    // commits. fromValue maps an unrecognized type string to DEFAULT_COLOR, so
                    // such an item is cached under that key.
                    cache.put(ThemeType.fromValue(item.getType()), item);
                }
            }
            db.setTransactionSuccessful();
        } catch (SQLiteCantOpenDatabaseException e) {
            Log.e("ThemeTools", "writeThemeItem " + e.getLocalizedMessage());
            return false;
        } catch (Exception e) {
            Log.e("ThemeTools", "writeThemeItem " + e.getLocalizedMessage());
            return false;
        } finally {
            // Runs on success and on failure, so the transaction is always ended and the database
            // closed before returning.
            db.endTransaction();
            db.close();
        }
        return true;
    }

    private ThemeItem parseCursor(Cursor cursor) {
        ThemeItem item = null;
        // Reads only the first row. Because type is the primary key, there is never a second one.
        if (cursor.moveToNext()) {
            item = new ThemeItem();
            item.setType(cursor.getString(cursor.getColumnIndex("type")));
            item.setColor(cursor.getInt(cursor.getColumnIndex("color")));
        }
        return item;
    }

    private ContentValues toValues(ThemeItem item, boolean containType) {
        ContentValues values = new ContentValues();
        // Inserts need the key column. Updates leave it out because the row is matched by type in
        // the where clause.
        if (containType) {
            values.put("type", item.getType());
        }
        values.put("color", item.getColor());
        return values;
    }
}
