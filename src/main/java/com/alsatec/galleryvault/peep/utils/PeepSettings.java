package com.alsatec.galleryvault.peep.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All settings live in the private "peep_setting" preferences. commit writes synchronously.
 */
public class PeepSettings {

    public static void setPeepTimes(Context context, int times) {
        SharedPreferences.Editor editor = context.getSharedPreferences("peep_setting", Context.MODE_PRIVATE).edit();
        editor.putInt("peep_times", times);
        editor.commit();
    }

    public static int getPeepTimes(Context context) {
        SharedPreferences setting = context.getSharedPreferences("peep_setting", Context.MODE_PRIVATE);
        // The default is 1 when nothing has been stored.
        return setting.getInt("peep_times", 1);
    }

    public static void setAutoTake(Context context, boolean isTake) {
        SharedPreferences.Editor editor = context.getSharedPreferences("peep_setting", Context.MODE_PRIVATE).edit();
        editor.putBoolean("auto_take", isTake);
        editor.commit();
    }

    public static boolean isAutoTake(Context context) {
        SharedPreferences setting = context.getSharedPreferences("peep_setting", Context.MODE_PRIVATE);
        // The default is true when nothing has been stored.
        return setting.getBoolean("auto_take", true);
    }
}
