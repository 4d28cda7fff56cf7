/*
 * Owns the albums.db SQLite database, with one albums row per album holding a name, a type and an
 * integer default flag. getInstance hands out one shared helper built on the application context
 * and wrapped in DatabaseContext, which decides where the file lives. onCreate defines the table,
 * and onUpgrade rebuilds it through migrateAlbumsTable inside one transaction when the stored
 * version differs from DATABASE_VERSION.
 */
package com.alsatec.galleryvault.media.Photo.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import java.util.Locale;

public class AlbumDatabaseHelper extends SQLiteOpenHelper {


    private static AlbumDatabaseHelper instance;

    /**
     * Lazily creates the single helper on the first call; later calls return that helper and do
     * not use their context argument.
     */
    public static AlbumDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AlbumDatabaseHelper(context);
        }
        return instance;
    }

    private static final String DATABASE_NAME = "albums.db";
    private static final int DATABASE_VERSION = 3;
    public static final String ALBUMS_TABLE = "albums";

    private AlbumDatabaseHelper(Context context) {
        super(new DatabaseContext(context.getApplicationContext()), DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("create table " + AlbumDatabaseHelper.ALBUMS_TABLE + "("
                + BaseColumns._ID + " integer primary key autoincrement, "
                + "album_name" + " text, "
                + "album_type" + " text, "
                + "album_default" + " integer"
                + ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        //真正开始进行数据迁移
        Log.d("rook", "Upgrading database from version " + oldVersion + " to "
                + newVersion + ", which will destroy all old data");

        try{
            database.beginTransaction();

            // Every stored version other than 3 takes this same path, whatever the old number is.
            if (oldVersion != newVersion) {
                migrateAlbumsTable(database);
            }

            // Reached only if the migration threw nothing; without this mark, endTransaction in
            // the finally block rolls every step back and the old table keeps its old name.
            database.setTransactionSuccessful();

        }catch(SQLException e){
            Log.d("jql", e.getLocalizedMessage());
        }catch (Exception e){
            Log.d("jql", e.getLocalizedMessage());
        }finally {
            database.endTransaction();
        }
    }

    /*migrate albums table*/
    private void migrateAlbumsTable(SQLiteDatabase db){
        // The table is renamed, recreated with the current schema, filled by copying rows column
        // by column, and the old copy is dropped. Copying _id keeps existing row ids unchanged;
        // the old table must have all four columns, or the INSERT throws and the transaction rolls
        // back.
        String TEMP_ALBUMS_TABLE = ALBUMS_TABLE + "_temp";
        // 1.给现在的表改名
        db.execSQL("ALTER TABLE " + ALBUMS_TABLE + " RENAME TO " + TEMP_ALBUMS_TABLE);
        onCreate(db);

        // 获取新字段名列表
        final String columns = String.format(Locale.ENGLISH, "%s,%s,%s,%s",
                BaseColumns._ID, "album_name", "album_type", "album_default");

        // 数据导入到新表
        db.execSQL("INSERT INTO " + ALBUMS_TABLE + " (" + columns + ")  SELECT " + columns + " FROM " + TEMP_ALBUMS_TABLE);

        // Delete the old table
        db.execSQL("DROP TABLE IF EXISTS " + TEMP_ALBUMS_TABLE);



    }
}
