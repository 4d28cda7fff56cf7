package com.alsatec.galleryvault.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Dates of the data collection: whether the app has been activated once, when the base data
 * were last uploaded and when the user actions were last collected.
 */
public class DualPreferences {
    private static final String PREFS_NAME = "DualPreferences";
    private static final String FIRST_ACTIVATE = "first_activate";
    private static final String BASEDATA_UPLOAD_DATE = "basedata_upload_date";
    private static final String USE_ACTION_TIME = "use_action_time";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isFirstActivate(Context context) {
        return getPrefs(context).getBoolean(FIRST_ACTIVATE, true);
    }

    public static void setFirstActivate(Context context, boolean value) {
        getPrefs(context).edit().putBoolean(FIRST_ACTIVATE, value).commit();
    }

    public static long getBasedataUploadDate(Context context) {
        return getPrefs(context).getLong(BASEDATA_UPLOAD_DATE, 0L);
    }

    public static void setBasedataUploadDate(Context context, long value) {
        getPrefs(context).edit().putLong(BASEDATA_UPLOAD_DATE, value).commit();
    }

    public static long getUseActionTime(Context context) {
        return getPrefs(context).getLong(USE_ACTION_TIME, 0L);
    }

    public static void setUseActionTime(Context context, long value) {
        getPrefs(context).edit().putLong(USE_ACTION_TIME, value).commit();
    }
}
