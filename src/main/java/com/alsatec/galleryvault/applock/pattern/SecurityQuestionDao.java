package com.alsatec.galleryvault.applock.pattern;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alsatec.galleryvault.R;

import java.util.ArrayList;

/**
 * Security questions in the private database "security_question.db": the preset questions
 * (seeded from R.array.security_questions) and those typed by the user.
 */
public class SecurityQuestionDao {

    private final DbHelper dbHelper;
    private SQLiteDatabase database;

    public SecurityQuestionDao(Context context) {
        dbHelper = new DbHelper(context.getApplicationContext());
    }

    public void open() {
        database = dbHelper.getWritableDatabase();
    }

    /**
     * Returns the preset questions in their seeded order.
     */
    public ArrayList<SecurityQuestion> getAllQuestions() {
        ArrayList<SecurityQuestion> questions = new ArrayList<SecurityQuestion>();
        Cursor cursor = database.query("question", new String[]{"_id", "question"},
                "preset=?", new String[]{"1"}, null, null, "_id ASC");
        try {
            while (cursor.moveToNext()) {
                questions.add(new SecurityQuestion(cursor.getLong(0), cursor.getString(1)));
            }
        } finally {
            cursor.close();
        }
        return questions;
    }

    /**
     * Stores a question typed by the user; returns its row id, or -1 on failure.
     */
    public long insertQuestion(SecurityQuestion question) {
        ContentValues values = new ContentValues();
        values.put("question", question.getQuestion());
        values.put("preset", 0);
        return database.insert("question", null, values);
    }

    public SecurityQuestion getQuestionById(long id) {
        Cursor cursor = database.query("question", new String[]{"_id", "question"},
                "_id=?", new String[]{String.valueOf(id)}, null, null, null);
        try {
            if (cursor.moveToFirst()) {
                return new SecurityQuestion(cursor.getLong(0), cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
        return null;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        private final Context context;

        DbHelper(Context context) {
            super(context, "security_question.db", null, 1);
            this.context = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE question (" +
                    "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "question TEXT," +
                    "preset INTEGER);");
            for (String question : context.getResources().getStringArray(R.array.security_questions)) {
                ContentValues values = new ContentValues();
                values.put("question", question);
                values.put("preset", 1);
                db.insert("question", null, values);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
