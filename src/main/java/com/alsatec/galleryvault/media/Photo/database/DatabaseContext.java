/*
 * Wraps a Context so that database files resolve under StorageUtils.getPhotoDir() instead of the
 * app's default database directory. getDatabasePath builds the file path, creates missing parent
 * directories and tries to leave a .nomedia marker file in noMediaDir. Both openOrCreateDatabase
 * overloads open the file at that path.
 */
package com.alsatec.galleryvault.media.Photo.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alsatec.tools.storage.StorageUtils;

import java.io.File;
import java.io.IOException;

public class DatabaseContext extends ContextWrapper {
    public static final String databaseDir = StorageUtils.getPhotoDir();
    public static final String noMediaDir = StorageUtils.getPhotoDir();

    public DatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        String dbfile = buildDatabaseFilePath(name);
        File database = new File(dbfile);
        ensureParentDir(database);
        try {
            // Any failure here is caught, including the RuntimeException from createNoMediaFile,
            // so a missing marker file never stops the database path from being returned.
            createNoMediaFile(noMediaDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return database;
    }

    private void ensureParentDir(File database) {
        File parentDir = database.getParentFile();
        if (!parentDir.exists()) {
            parentDir.mkdirs();
        }
    }

    private String buildDatabaseFilePath(String name) {
        // Example: the name "albums.db" gives databaseDir + "/albums.db", and the name "albums"
        // gets ".db" appended.
        String dbfile = databaseDir + File.separator + name;

        if (!dbfile.endsWith(".db")) {
            dbfile += ".db";
        }
        return dbfile;
    }

    private void createNoMediaFile(String noMediaDir) {
        File file = new File(noMediaDir + File.separator + ".nomedia");
        // An existing plain file means the marker is already there; a directory with that name
        // falls through, createNewFile returns false and the method throws.
        if (file.exists() && !file.isDirectory()) {
            return;
        }
        try {
            if (!file.createNewFile()) {
                throw new RuntimeException("create new no media file failed.");
            }
        } catch (IOException e) {
            Log.d("DatabaseContext", "createNoMediaFileUnderSameDirectory: create .nomedia file failed. " + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // The error handler goes no further; the three-argument overload opens the file from
        // getDatabasePath and passes a null cursor factory.
        return openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
}
