/*
 * Owns the images.db SQLite database, with one images row per photo: album id, source and private
 * paths, metadata, a thumbnail blob and a storage type. getInstance shares one helper built on the
 * application context through DatabaseContext, which decides where the file lives. onCreate
 * defines the table, and onUpgrade rebuilds it through migrateImagesTable in a single transaction
 * when the version changes.
 */
package com.alsatec.galleryvault.media.Photo.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.Locale;

public class ImageDatabaseHelper extends SQLiteOpenHelper {
    private static ImageDatabaseHelper instance;

    /**
     * Lazily builds the shared instance on the first call; a context passed on any later call is
     * not used.
     */
    public static ImageDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDatabaseHelper(context);
        }
        return instance;
    }

    private static final String DATABASE_NAME = "images.db";
    private static final int DATABASE_VERSION = 3;
    public static final String IMAGES_TABLE = "images";

    private ImageDatabaseHelper(Context context) {
        super(new DatabaseContext(context.getApplicationContext()), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // source_path is the only not-null column, so an insert without a source path fails.
        database.execSQL("create table " + ImageDatabaseHelper.IMAGES_TABLE + "("
                + BaseColumns._ID + " integer primary key autoincrement, "
                + "album_id" + " integer, "
                + "source_path" + " text not null, "
                + "private_path" + " text, "
                + "title" + " text, "
                + "date_added" + " text, "
                + "mimetype" + " text, "
                + "thumbnail_data" + " BLOB, "
                + "width" + " text, "
                + "height" + " text, "
                + "bucketname" + " text, "
                + "storage_type" + " integer"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        //真正开始进行数据迁移
        Log.d("rook", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        try{
            database.beginTransaction();

            if (oldVersion != newVersion) {
                migrateImagesTable(database);
            }

            // The work is marked committed only when nothing threw; otherwise endTransaction rolls
            // back and the old images table stays in place.
            database.setTransactionSuccessful();

        }catch(SQLException e){
            Log.d("jql", e.getLocalizedMessage());
        }catch (Exception e){
            Log.d("jql", e.getLocalizedMessage());
        }finally {
            database.endTransaction();
        }
    }

    private void migrateImagesTable(SQLiteDatabase db){
        // The table is renamed, recreated and dropped after its rows are copied into the current
        // schema with INSERT ... SELECT over the listed columns, so row ids stay the same. Every
        // listed column must exist in the old table, or the copy throws and the whole upgrade
        // rolls back.
        String TEMP_IMAGES_TABLE = IMAGES_TABLE + "_temp";
        // 1.给现在的表改名
        db.execSQL("ALTER TABLE " + IMAGES_TABLE + " RENAME TO " + TEMP_IMAGES_TABLE);
        onCreate(db);

        // 获取新字段名列表
        final String columns = String.format(Locale.ENGLISH, "%s,%s,%s,%s,%s,%s,%s,%s,%s,%s,%s",
                BaseColumns._ID, "album_id", "source_path", "private_path", "title", "date_added", "mimetype", "thumbnail_data",
                "width", "height","storage_type");

        // 数据导入到新表
        db.execSQL("INSERT INTO " + IMAGES_TABLE + " (" + columns + ")  SELECT " + columns + " FROM " + TEMP_IMAGES_TABLE);

        // Delete the old table
        db.execSQL("DROP TABLE IF EXISTS " + TEMP_IMAGES_TABLE);
    }
}
