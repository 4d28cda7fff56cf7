/*
 * Reads and writes the peep options in the private SharedPreferences file "peep_setting": an index
 * under "peep_times" and a boolean under "auto_take".
 */
package com.alsatec.galleryvault.peep.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PeepSettings {

    public static void setPeepTimes(Context context, int timesIndex) {
        SharedPreferences.Editor editor = context.getSharedPreferences("peep_setting", Context.MODE_PRIVATE).edit();
        editor.putInt("peep_times", timesIndex);
        // commit writes synchronously on the calling thread, and its success result is ignored.
        editor.commit();
    }

    public static int getPeepTimes(Context context) {
        SharedPreferences setting = context.getSharedPreferences("peep_setting", Context.MODE_PRIVATE);
        // The stored value is an index into the attempt-count choices (2, 3, 5), not a count. The
        // default is 1 when nothing has been stored.
        return setting.getInt("peep_times", 1);
    }

    /**
     * Shares the file and write path of setPeepTimes, so the last value written wins.
     */
    public static void setAutoTake(Context context, boolean autoTake) {
        SharedPreferences.Editor editor = context.getSharedPreferences("peep_setting", Context.MODE_PRIVATE).edit();
        editor.putBoolean("auto_take", autoTake);
        editor.commit();
    }

    public static boolean isAutoTake(Context context) {
        SharedPreferences setting = context.getSharedPreferences("peep_setting", Context.MODE_PRIVATE);
        // Automatic capture counts as on until a value has been stored.
        return setting.getBoolean("auto_take", true);
    }
}
