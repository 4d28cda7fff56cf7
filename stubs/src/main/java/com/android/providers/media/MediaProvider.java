package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the system MediaStore provider (authority "media"), for hosts that have none, such
 * as Robolectric; it is not declared in the app's manifest, tests and the start command register it.
 * It serves content://media/external/images/media and .../video/media from the real image and video
 * files under the external storage, leaving out folders that hold a ".nomedia" file, as the media
 * scanner does. Every call first brings its table in line with the files on disk, then runs the
 * caller's selection, arguments and order on it. Deleting a row deletes its file, as MediaStore does.
 * MediaStore.scanFile's call ("scan_file") brings the file's table in line the same way and answers
 * with the file's row.
 * The kind of a file comes from its extension (a fixed table: the host's MimeTypeMap may be empty).
 */
public class MediaProvider extends ContentProvider {

    private static final int IMAGES = 1;
    private static final int IMAGES_ID = 2;
    private static final int VIDEO = 3;
    private static final int VIDEO_ID = 4;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final Map<String, String> MIME_TYPES = new HashMap<>();

    static {
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("jpeg", "image/jpeg");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("webp", "image/webp");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("mkv", "video/x-matroska");
        MIME_TYPES.put("webm", "video/webm");
        MIME_TYPES.put("avi", "video/avi");
        MATCHER.addURI("media", "external/images/media", IMAGES);
        MATCHER.addURI("media", "external/images/media/#", IMAGES_ID);
        MATCHER.addURI("media", "external/video/media", VIDEO);
        MATCHER.addURI("media", "external/video/media/#", VIDEO_ID);
    }

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        for (String table : new String[]{"images", "video"}) {
            database.execSQL("CREATE TABLE " + table + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "_data TEXT UNIQUE, "
                    + "_display_name TEXT, "
                    + "title TEXT, "
                    + "mime_type TEXT, "
                    + "_size INTEGER, "
                    + "date_added INTEGER, "
                    + "date_modified INTEGER, "
                    + "bucket_id INTEGER, "
                    + "bucket_display_name TEXT, "
                    + "width INTEGER, "
                    + "height INTEGER, "
                    + "orientation INTEGER DEFAULT 0, "
                    + "duration INTEGER DEFAULT 0)");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table = tableOf(uri);
        if (table == null) {
            return null;
        }
        scan(table);
        Cursor cursor = database.query(table, projection, withId(uri, selection), selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case IMAGES:
                return "vnd.android.cursor.dir/image";
            case IMAGES_ID:
                return "vnd.android.cursor.item/image";
            case VIDEO:
                return "vnd.android.cursor.dir/video";
            case VIDEO_ID:
                return "vnd.android.cursor.item/video";
            default:
                return null;
        }
    }

    /**
     * Inserts a row for a file the caller names in "_data"; the file's own details fill the rest.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = tableOf(uri);
        if (table == null) {
            return null;
        }
        ContentValues row = rowOf(new File(values.getAsString("_data")));
        row.putAll(values);
        long id = database.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(uri, null);
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String table = tableOf(uri);
        if (table == null) {
            return 0;
        }
        scan(table);
        String where = withId(uri, selection);
        Cursor cursor = database.query(table, new String[]{"_data"}, where, selectionArgs, null, null, null);
        try {
            while (cursor.moveToNext()) {
                new File(cursor.getString(0)).delete();
            }
        } finally {
            cursor.close();
        }
        int count = database.delete(table, where, selectionArgs);
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    /**
     * Answers MediaStore.scanFile, which passes the file's path as the argument and reads the Uri of
     * its row from EXTRA_STREAM (none for a file that is not an image or a video, or not indexed).
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (!"scan_file".equals(method)) {
            return super.call(method, arg, extras);
        }
        Bundle result = new Bundle();
        File file = new File(arg);
        String mimeType = mimeTypeOf(file);
        if (mimeType != null) {
            String table = mimeType.startsWith("image/") ? "images" : "video";
            scan(table);
            Cursor cursor = database.query(table, new String[]{"_id"}, "_data = ?",
                    new String[]{file.getAbsolutePath()}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    result.putParcelable(Intent.EXTRA_STREAM,
                            Uri.parse("content://media/external/" + table + "/media/" + cursor.getLong(0)));
                }
            } finally {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Nothing here updates MediaStore rows.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static String tableOf(Uri uri) {
        switch (MATCHER.match(uri)) {
            case IMAGES:
            case IMAGES_ID:
                return "images";
            case VIDEO:
            case VIDEO_ID:
                return "video";
            default:
                return null;
        }
    }

    private static String withId(Uri uri, String selection) {
        int match = MATCHER.match(uri);
        if (match != IMAGES_ID && match != VIDEO_ID) {
            return selection;
        }
        String byId = "_id = " + Long.parseLong(uri.getLastPathSegment());
        return TextUtils.isEmpty(selection) ? byId : byId + " AND (" + selection + ")";
    }

    /**
     * Drops the rows whose files are gone and adds a row for every new file of the table's kind.
     */
    private void scan(String table) {
        Cursor cursor = database.query(table, new String[]{"_id", "_data"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                if (!new File(cursor.getString(1)).isFile()) {
                    database.delete(table, "_id = ?", new String[]{cursor.getString(0)});
                }
            }
        } finally {
            cursor.close();
        }
        List<File> found = new ArrayList<>();
        scanDir(Environment.getExternalStorageDirectory(), TextUtils.equals(table, "images") ? "image/" : "video/", found);
        // New files get their ids oldest first, as a scanner that saw them arrive would have given.
        Collections.sort(found, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int byTime = Long.compare(a.lastModified(), b.lastModified());
                return byTime != 0 ? byTime : a.getPath().compareTo(b.getPath());
            }
        });
        for (File file : found) {
            database.insertWithOnConflict(table, null, rowOf(file), SQLiteDatabase.CONFLICT_IGNORE);
        }
    }

    private void scanDir(File dir, String mimePrefix, List<File> found) {
        File[] files = dir.listFiles();
        if (files == null || new File(dir, ".nomedia").exists()) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scanDir(file, mimePrefix, found);
            } else {
                String mimeType = mimeTypeOf(file);
                if (mimeType != null && mimeType.startsWith(mimePrefix)) {
                    found.add(file);
                }
            }
        }
    }

    private static ContentValues rowOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        File parent = file.getParentFile();
        ContentValues row = new ContentValues();
        row.put("_data", file.getAbsolutePath());
        row.put("_display_name", name);
        row.put("title", dot > 0 ? name.substring(0, dot) : name);
        row.put("mime_type", mimeTypeOf(file));
        row.put("_size", file.length());
        row.put("date_added", file.lastModified() / 1000);
        row.put("date_modified", file.lastModified() / 1000);
        if (parent != null) {
            row.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            row.put("bucket_display_name", parent.getName());
        }
        return row;
    }

    private static String mimeTypeOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        return MIME_TYPES.get(name.substring(dot + 1).toLowerCase(Locale.ROOT));
    }
}
