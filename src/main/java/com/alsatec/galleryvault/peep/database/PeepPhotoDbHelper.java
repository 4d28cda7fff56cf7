/*
 * Opens the peepphoto.db database at version 1 through PeepPhotoDatabaseContext, so the file lives
 * in the peep directory. It creates the peep_photo table on first open, and its schema is what the
 * mapper and resolvers rely on.
 */
package com.alsatec.galleryvault.peep.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class PeepPhotoDbHelper extends SQLiteOpenHelper {
    /**
     * One helper is kept for the process. getInstance has no lock, so the first call should not
     * race with another thread.
     */
    private static PeepPhotoDbHelper instance;

    public static PeepPhotoDbHelper getInstance(Context context) {
        if (null == instance) {
            instance = new PeepPhotoDbHelper(context);
        }
        return instance;
    }

    private PeepPhotoDbHelper(Context context) {
        // The application context is wrapped, so the held singleton does not keep the caller's
        // context alive.
        super(new PeepPhotoDatabaseContext(context.getApplicationContext()), "peepphoto.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table peep_photo" +
                "(_id integer primary key autoincrement, " +
                "display_name text, " +
                "origin_path text, " +
                "private_path text, " +
                "thumbnail_data BLOB, " +
                "state text, " +
                "date_added text, " +
                "coverColor integer" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("PeepPhotoDBHelper", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");
        // Any version change drops the table and recreates it empty, so every stored row is lost.
        db.execSQL("DROP TABLE IF EXISTS peep_photo");
        onCreate(db);
    }
}
