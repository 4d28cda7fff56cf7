package com.alsatec.galleryvault.applock.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The lock-list provider: seeded from res/xml/whitelist_gp.xml, answering query, insert, update
 * and delete for its tables.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLockProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    private int stateOf(String packageName) {
        Cursor cursor = resolver.query(AppLockUris.lockAppUri, null, "appname=?",
                new String[]{packageName}, null);
        try {
            assertTrue(packageName + " is listed", cursor.moveToFirst());
            return cursor.getInt(cursor.getColumnIndex("state"));
        } finally {
            cursor.close();
        }
    }

    @Test
    public void lockListIsSeededFromWhitelistLockingInstalledApps() {
        Cursor cursor = resolver.query(AppLockUris.lockAppUri, null, null, null, "priority ASC");
        assertEquals(8, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("com.android.gallery3d", cursor.getString(cursor.getColumnIndex("appname")));
        assertEquals(1, cursor.getInt(cursor.getColumnIndex("priority")));
        cursor.close();

        assertEquals(1, stateOf("com.whatsapp"));
        assertEquals(0, stateOf("com.facebook.katana"));
    }

    @Test
    public void lockAppRowsAreInsertedUpdatedAndDeleted() {
        ContentValues values = new ContentValues();
        values.put("appname", "com.example.notes");
        values.put("state", 1);
        Uri row = resolver.insert(AppLockUris.lockAppUri, values);
        assertNotNull(row);
        assertEquals(1, stateOf("com.example.notes"));

        ContentValues unlocked = new ContentValues();
        unlocked.put("state", 3);
        assertEquals(1, resolver.update(row, unlocked, null, null));
        assertEquals(3, stateOf("com.example.notes"));

        Cursor one = resolver.query(row, null, null, null, null);
        assertEquals(1, one.getCount());
        one.close();

        assertEquals(1, resolver.delete(row, null, null));
        Cursor gone = resolver.query(AppLockUris.lockAppUri, null, "appname=?",
                new String[]{"com.example.notes"}, null);
        assertEquals(0, gone.getCount());
        gone.close();
    }

    @Test
    public void otherTablesAnswerTheirUris() {
        ContentValues shortcut = new ContentValues();
        shortcut.put("shortname", "camera");
        shortcut.put("shortvalue", 1);
        Uri shortRow = resolver.insert(AppLockUris.lockShortUri, shortcut);
        assertEquals(1, resolver.delete(shortRow, null, null));

        ContentValues magic = new ContentValues();
        magic.put("appname", "com.example.calc");
        magic.put("app_label", "Calculator");
        Uri magicRow = resolver.insert(AppLockUris.magicAppUri, magic);
        ContentValues label = new ContentValues();
        label.put("app_label", "Calc");
        assertEquals(1, resolver.update(magicRow, label, null, null));
        Cursor cursor = resolver.query(magicRow, null, null, null, null);
        cursor.moveToFirst();
        assertEquals("Calc", cursor.getString(cursor.getColumnIndex("app_label")));
        cursor.close();

        ContentValues plugin = new ContentValues();
        plugin.put("plugin_pkg", "com.alsatec.plugin.children");
        plugin.put("plugin_lock", 1);
        Uri pluginRow = resolver.insert(AppLockUris.pluginAppUri, plugin);
        assertEquals(1, ContentUris.parseId(pluginRow));
        Cursor plugins = resolver.query(AppLockUris.pluginAppUri, null, null, null, null);
        assertEquals(1, plugins.getCount());
        plugins.close();

        // only lockapp and lockshort rows can be deleted
        try {
            resolver.delete(magicRow, null, null);
            fail("magic_app rows cannot be deleted");
        } catch (IllegalArgumentException expected) {
        }
    }
}
