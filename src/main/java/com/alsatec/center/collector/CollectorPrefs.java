/*
 * Stores one long value under a key in a named private SharedPreferences file, writing it
 * synchronously with commit before returning.
 */
package com.alsatec.center.collector;

import android.content.Context;
import android.content.SharedPreferences;

public class CollectorPrefs {
    /**
     * Holds the preferences from the most recent putTime call; each call replaces it with the file
     * named in that call.
     */
    static SharedPreferences prefs = null;

    public static void putTime(Context context, String key, Long value, String fileName) {
        prefs = context.getSharedPreferences(fileName,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key,value);
        editor.commit();
    }
}
