package com.alsatec.galleryvault.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;

/**
 * Opens homeMsg.db at the given path. On a schema upgrade the missing tables are added and the
 * existing rows are kept.
 */
public class HomeMsgUpgradeHelper extends DatabaseOpenHelper {

    public HomeMsgUpgradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory, HomeMsgDaoMaster.SCHEMA_VERSION);
    }

    @Override
    public void onCreate(Database db) {
        HomeMsgDaoMaster.createAllTables(db, false);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        HomeMsgDaoMaster.createAllTables(db, true);
    }
}
