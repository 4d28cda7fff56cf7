/*
 * Redirects SQLiteOpenHelper's database files from the app's private storage into the peep
 * directory. Every database path lookup first creates that directory. It then tries to place a
 * .nomedia file there so media scanners skip the folder. Opening always goes through
 * getDatabasePath, so both open overloads end up at the same file.
 */
package com.alsatec.galleryvault.peep.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.alsatec.tools.storage.StorageUtils;

import java.io.File;
import java.io.IOException;

/**
 * Context that places the database files in the peep storage directory instead of the app's private one.
 */
public class PeepPhotoDatabaseContext extends ContextWrapper {
    public static final String databaseDir = StorageUtils.getPeepDir();
    /**
     * Same directory as databaseDir, so the .nomedia marker sits beside the database file.
     */
    public static final String noMediaDir = StorageUtils.getPeepDir();

    public PeepPhotoDatabaseContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        String databasePath = buildDatabasePath(name);
        File database = new File(databasePath);
        createParentDirectory(database);

        try {
            // A failure to create the marker only prints a stack trace; the database path is still
            // returned.
            createNoMediaFile(noMediaDir);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return database;
    }

    private void createNoMediaFile(String noMediaDir) {
        File noMediaFile = new File(noMediaDir + File.separator + ".nomedia");
        // Covers a missing marker and a directory with that name. In the directory case
        // createNewFile returns false, which raises the RuntimeException that getDatabasePath
        // catches.
        if (!noMediaFile.exists() || noMediaFile.isDirectory()) {
            try {
                boolean created = noMediaFile.createNewFile();
                if (!created) throw new RuntimeException("create new no media file failed.");
            } catch (IOException e) {
                Log.d("PeepPhotoDatabaseContex", "createNoMediaFileUnderSameDirectory: " +
                        "create .nomedia file failed. " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    private void createParentDirectory(File database) {
        // The result of mkdirs is not checked; a directory that cannot be made only shows up
        // later, when the database fails to open.
        if (!database.getParentFile().exists()) {
            database.getParentFile().mkdirs();
        }
    }

    private String buildDatabasePath(String name) {
        String path = databaseDir + File.separator + name;
        // Adds the suffix only when it is missing. For example, "peepphoto.db" stays as is, while
        // "notes" becomes "<peep dir>/notes.db".
        if (!path.endsWith(".db")) {
            path += ".db";
        }
        return path;
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        // The error handler argument is dropped by delegating to the three-argument overload.
        return openOrCreateDatabase(name, mode, factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // mode and factory are not used; the database opens at the path from getDatabasePath with
        // the default cursor factory.
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), null);
    }
}
