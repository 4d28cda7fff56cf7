package com.alsatec.galleryvault.applock.pattern;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Keeps the vault's lock settings (one row) in the private database "applock.db".
 */
public class LockDatabase {

    private static LockDatabase instance;

    private final DbHelper dbHelper;
    private SQLiteDatabase database;

    private LockDatabase(Context context) {
        dbHelper = new DbHelper(context.getApplicationContext());
    }

    public static synchronized LockDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new LockDatabase(context);
        }
        return instance;
    }

    public synchronized void open() throws SQLException {
        if (database == null || !database.isOpen()) {
            database = dbHelper.getWritableDatabase();
        }
    }

    public synchronized void close() {
        dbHelper.close();
        database = null;
    }

    /**
     * Opens the database again if a screen closed it, so the next read sees the stored settings.
     */
    public void refresh() {
        open();
    }

    /**
     * Returns the stored settings, or empty settings when no password has been saved.
     */
    public synchronized LockSettings getLockSettings() {
        open();
        LockSettings settings = LockSettings.create();
        Cursor cursor = database.query("settings", null, null, null, null, null, "_id ASC", "1");
        try {
            if (cursor.moveToFirst()) {
                settings.setPassword(cursor.getString(cursor.getColumnIndex("password")));
                settings.setEnabled(cursor.getInt(cursor.getColumnIndex("enabled")) == 1);
                settings.setRecoveryType(cursor.getInt(cursor.getColumnIndex("recovery_type")));
                settings.setHasQuestion(cursor.getInt(cursor.getColumnIndex("has_question")) == 1);
                settings.setQuestionId(cursor.getLong(cursor.getColumnIndex("question_id")));
                settings.setQuestion(cursor.getString(cursor.getColumnIndex("question")));
                settings.setAnswer(cursor.getString(cursor.getColumnIndex("answer")));
            }
        } finally {
            cursor.close();
        }
        return settings;
    }

    /**
     * Stores the settings as the only row, replacing any earlier one.
     */
    public synchronized void insertSettings(LockSettings settings) {
        open();
        database.delete("settings", null, null);
        database.insert("settings", null, toValues(settings));
    }

    public synchronized void updateSettings(LockSettings settings) {
        open();
        database.update("settings", toValues(settings), null, null);
    }

    /**
     * Replaces the stored password hash and keeps the rest of the settings.
     */
    public void savePassword(String password) {
        updatePassword(getLockSettings(), password);
    }

    /**
     * Stores the settings with the new password hash.
     */
    public void updatePassword(LockSettings settings, String password) {
        settings.setPassword(password);
        updateSettings(settings);
    }

    private ContentValues toValues(LockSettings settings) {
        ContentValues values = new ContentValues();
        values.put("password", settings.getPassword());
        values.put("enabled", settings.isEnabled() ? 1 : 0);
        values.put("recovery_type", settings.getRecoveryType());
        values.put("has_question", settings.hasQuestion() ? 1 : 0);
        values.put("question_id", settings.getQuestionId());
        values.put("question", settings.getQuestion());
        values.put("answer", settings.getAnswer());
        return values;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, "applock.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE settings (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "password TEXT," +
                    "enabled INTEGER," +
                    "recovery_type INTEGER," +
                    "has_question INTEGER," +
                    "question_id INTEGER," +
                    "question TEXT," +
                    "answer TEXT);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
