/*
 * SQLite helper for a version-1 database with five tables: per-app lock entries with priority and
 * state, shortcut values, a per-app state table, magic apps with label and icon blob, and plugin
 * lock flags. On first creation it builds the tables and seeds lockapp from the bundled whitelist
 * XML, marking each listed package as installed or not on this device. An upgrade drops every
 * table and rebuilds, so stored rows do not survive a version change.
 */
package com.alsatec.galleryvault.applock.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alsatec.galleryvault.R;

import org.xmlpull.v1.XmlPullParser;

public class AppLockDbHelper extends SQLiteOpenHelper {

    /**
     * Kept for onCreate, which reads the whitelist resource and queries the package manager
     * through it.
     */
    private Context context;

    public AppLockDbHelper(Context context) {
        super(context, "lockappinfo.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // create locked preference app table
        db.execSQL("CREATE TABLE lockapp (" +
                "_id INTEGER PRIMARY KEY," +
                "appname TEXT," +
                "priority INTEGER," +
                "state INTEGER);");

        // create locked shortcut table
        db.execSQL("CREATE TABLE lockshort (" +
                "_id INTEGER PRIMARY KEY," +
                "shortname TEXT," +
                "shortvalue INTEGER);");

        // create fineosfp table
        db.execSQL("CREATE TABLE fineosfp (" +
                "_id INTEGER PRIMARY KEY," +
                "appname TEXT," +
                "state INTEGER);");

        //magic app table
        db.execSQL("CREATE TABLE magic_app (" +
                "_id INTEGER PRIMARY KEY," +
                "appname TEXT," +
                "app_label TEXT," +
                "app_icon BLOB);");

        // plugin app table
        db.execSQL("CREATE TABLE plugin_app (" +
                "_id INTEGER PRIMARY KEY," +
                "plugin_pkg TEXT," +
                "plugin_lock INTEGER);");

        // Seeding happens only here, so installed states reflect the device when the database file
        // was first created and are not refreshed later.
        fillWhitelistTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each table is dropped with IF EXISTS, so the rebuild works even if some tables were
        // never created.
        db.execSQL("DROP TABLE IF EXISTS lockapp");
        db.execSQL("DROP TABLE IF EXISTS lockshort");
        db.execSQL("DROP TABLE IF EXISTS fineosfp");
        db.execSQL("DROP TABLE IF EXISTS magic_app");
        db.execSQL("DROP TABLE IF EXISTS plugin_app");
        onCreate(db);
    }

    /**
     * Walks the pull-parser events. An <app> start tag opens a fresh row, <package> sets appname
     * and the installed flag, and <priority> parses an int. The </app> end tag adds state and
     * inserts the row. For example, <app><package>p</package><priority>2</priority></app> with p
     * installed inserts appname=p, priority=2, state=1.
     */
    private void fillWhitelistTable(SQLiteDatabase db) {
        String startElem = "app";
        String pkgElem = "package";
        String priElem = "priority";
        try {
            XmlPullParser xmlPullParser = context.getResources().getXml(R.xml.whitelist_gp);
            int eventType = xmlPullParser.getEventType();
            ContentValues applCv = null;
            // Starts true and is set only by a <package> tag, never reset per app. An <app>
            // without <package> reuses the previous entry's flag, or true for the first entry.
            boolean isPkgExist = true;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        String eleName = xmlPullParser.getName();
                        if (startElem.equals(eleName)) {
                            applCv = new ContentValues();
                        } else if (pkgElem.equals(eleName)) {
                            // nextText returns the element's text and leaves the parser on its end
                            // tag, so the following next() moves past it.
                            String pakName = xmlPullParser.nextText();
                            isPkgExist = isPackageInstalled(context, pakName);
                            applCv.put("appname", pakName);
                        } else if (priElem.equals(eleName)) {
                            applCv.put("priority",
                                    Integer.parseInt(xmlPullParser.nextText()));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (startElem.equals(xmlPullParser.getName())) {
                            if (isPkgExist) {
                                applCv.put("state", 1);
                            } else {
                                applCv.put("state", 0);
                            }
                            Log.d("AppLockDB", "dblite fillQuestionTable package:" + applCv.get("appname") + " exist:" + isPkgExist);
                            db.insert("lockapp", null, applCv);
                        }
                        break;
                    case XmlPullParser.TEXT:
                        break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (Exception e) {
            // Any failure stops seeding but keeps the rows already inserted. Causes include a
            // parse error, a non-numeric priority, or a package or priority tag before any <app>,
            // where the row is still null.
            Log.e("AppLockDB", "fillQuestionTable error:" + e);
        }
    }

    /**
     * Null or empty names return false without a lookup. Otherwise getApplicationInfo with flags 0
     * succeeds only for an installed package.
     */
    private boolean isPackageInstalled(Context context, String pkg) {
        boolean isexist = false;
        if (!(pkg == null || "".equals(pkg))) {
            try {
                context.getPackageManager().getApplicationInfo(pkg, 0);
                isexist = true;
            } catch (PackageManager.NameNotFoundException e) {
                isexist = false;
            }
        }
        return isexist;
    }
}
