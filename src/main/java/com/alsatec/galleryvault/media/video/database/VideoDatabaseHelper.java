/*
 * Creates and upgrades the schema of the "videos" table in video.db at schema version 3, stored
 * where VideoDatabaseContext puts it. getInstance hands out one shared helper. An upgrade rebuilds
 * the table inside one transaction: it renames the old table, creates a new one with onCreate,
 * copies the listed columns across, then drops the old table.
 */
package com.alsatec.galleryvault.media.video.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Locale;

public class VideoDatabaseHelper extends SQLiteOpenHelper {

    private static VideoDatabaseHelper instance;

    /**
     * The first context passed in builds the shared helper; contexts passed on later calls are
     * ignored.
     */
    public static VideoDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new VideoDatabaseHelper(context);
        }
        return instance;
    }

    public VideoDatabaseHelper(Context context) {
        // Wraps the application context in VideoDatabaseContext, so the path override applies and
        // no Activity is held by the helper.
        super(new VideoDatabaseContext(context.getApplicationContext()), "video.db", null, 3);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // source_path is the only NOT NULL column, so every insert needs a source path. size and
        // durations are declared as text even though they are written from Long values.
        String createVideoTable = "create table videos("
                + "_id integer primary key autoincrement, "
                + "source_path text not null, "
                + "private_path text, "
                + "title text, "
                + "display_name text, "
                + "mimetype text, "
                + "size text, "
                + "durations text, "
                + "thumbnail_data BLOB, "
                + "bucket_name text, "
                + "storage_type integer);";
        sqLiteDatabase.execSQL(createVideoTable);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.beginTransaction();
            if (oldVersion != newVersion) {
                migrateTable(db);
            }
            // Reached only when the migration throws nothing. On an exception the error is only
            // logged and endTransaction rolls back, which leaves the old table unchanged.
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            Log.d("dev", e.getLocalizedMessage());
        } catch (Exception e) {
            Log.d("dev", e.getLocalizedMessage());
        } finally {
            db.endTransaction();
        }
    }

    private void migrateTable(SQLiteDatabase db) {
        String tableName = "videos";
        String tempTable = "videos_temp";
        db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tempTable);
        // onCreate runs after the rename, so the new table takes the name "videos" while the old
        // rows wait in videos_temp.
        onCreate(db);
        // Only the columns in this list are copied. Any column in the new schema that is missing
        // from the list starts as NULL in the migrated rows.
        String columns = String.format(Locale.ENGLISH, "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                "_id", "source_path", "private_path",
                "title", "display_name", "mimetype",
                "size", "durations", "thumbnail_data", "storage_type");
        db.execSQL("INSERT INTO " + tableName + " (" + columns + ") " + " SELECT " + columns + " FROM " + tempTable);
        db.execSQL("DROP TABLE IF EXISTS " + tempTable);
    }
}
