/*
 * Wraps a Context so that SQLiteOpenHelper keeps its database file in the video directory given by
 * StorageUtils rather than the app's default database folder. getDatabasePath builds the file path
 * and creates missing parent folders, and both openOrCreateDatabase overloads open the file at
 * that path.
 */
package com.alsatec.galleryvault.media.video.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.alsatec.tools.storage.StorageUtils;

import java.io.File;

public class VideoDatabaseContext extends ContextWrapper {

    public static final String storageDir = StorageUtils.getVideoDir();
    public static final String privateDir = StorageUtils.getVideoDir();
    /**
     * tempDir and privateDir are not used in this class. Paths are built from storageDir.
     */
    public static final String tempDir = StorageUtils.getTempDir();

    public VideoDatabaseContext(Context base) {
        super(base);
    }

    /**
     * Example: name "video" becomes storageDir + "/video.db", while "video.db" is used as it is.
     */
    @Override
    public File getDatabasePath(String name) {
        String databaseFilePath = buildDatabaseFilePath(name);
        File databaseFile = new File(databaseFilePath);
        ensureParentDirectory(databaseFile);
        return databaseFile;
    }

    private String buildDatabaseFilePath(String name) {
        String databaseFilePath = storageDir + File.separator + name;
        if (!name.endsWith(".db")) {
            databaseFilePath += ".db";
        }
        return databaseFilePath;
    }

    private void ensureParentDirectory(File databaseFile) {
        if (!databaseFile.getParentFile().exists()) {
            databaseFile.getParentFile().mkdirs();
        }
    }

    /**
     * Drops the error handler and forwards the call, so both overloads open the database the same
     * way.
     */
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode,
                                               SQLiteDatabase.CursorFactory factory) {
        // mode and factory are ignored; the database is always opened at getDatabasePath(name)
        // with no cursor factory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
}
