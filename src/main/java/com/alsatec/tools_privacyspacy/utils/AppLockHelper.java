/*
 * Supports an app-lock feature in three ways. It asks a service in this package to show the unlock
 * screen, finds the package now in the foreground, and reads and writes boolean lock settings in
 * the GalleryVaultPrefs shared preferences. On API 21 and later the foreground package comes from
 * usage events; on older systems it comes from the running-task list. needLockUiForType picks
 * which stored flag applies to a lock type.
 */
package com.alsatec.tools_privacyspacy.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.List;

public class AppLockHelper {
    public static final String GALLERY_VAULT_PREFS = "GalleryVaultPrefs";
    public static final String NEED_LOCK_UI = "need_lock_ui";
    public static final String HAS_APP_QUESTION = "has_app_question";
    public static final String NEED_TIP_PASSWORD = "need_tip_password";
    public static final String PASSWORD_FINGURELOCK = "password_fingerlock";

    public static boolean unlockFlag = false;

    public static void startUnlockActivity(Context context) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        // The intent names no component, only this package and an action, so it reaches the
        // service in this package that handles that action.
        intent.setAction("ACTION_START_UNLOCK_ACTIVITY");
        //此值指定进入解锁界面的原因
        intent.putExtra("start_type", "view_lock_app");
        context.startService(intent);
    }

    public static String getForegroundPackage(Context context) {
        // Unlike getForegroundPackageWithUsage, this does not check for usage data first, so on
        // API 21 and later it returns null when no foreground event is found.
        return Build.VERSION.SDK_INT >= 21 ?
                AppLockHelper.getForegroundPackageFromUsageEvents(context) :
                AppLockHelper.getForegroundPackageFromTasks(context);
    }

    public static String getForegroundPackageWithUsage(Context context) {
        // The && short-circuits, so hasUsageStats, which needs UsageStatsManager, runs only on API
        // 21 and later; when it finds no usage data the task list is used instead.
        return Build.VERSION.SDK_INT >= 21 && AppLockHelper.hasUsageStats(context) ?
                AppLockHelper.getForegroundPackageFromUsageEvents(context) :
                AppLockHelper.getForegroundPackageFromTasks(context);
    }

    public static boolean hasUsageStats(Context context) {
        long endTime = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        // Queries from time 0 up to now; a null or empty result is read as no usage data being
        // available to this app.
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, 0, endTime);
        return !(stats == null || stats.isEmpty());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static String getForegroundPackageFromUsageEvents(Context context) {
        String packageName = null;

        // We get usage stats for the last 10 seconds
        long timeEnd = System.currentTimeMillis();
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        UsageEvents.Event event = new UsageEvents.Event();
        // Only the last 10 seconds are searched, so an app that came to the foreground earlier
        // yields no event and the method returns null.
        UsageEvents usageEvents = usageStatsManager.queryEvents(timeEnd - 10000, timeEnd);

        // Each MOVE_TO_FOREGROUND event overwrites packageName, so the last one in the window
        // wins; the same Event object is refilled on every read.
        while (usageEvents.hasNextEvent()) {
            usageEvents.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                packageName = event.getPackageName();
            }
        }

        return packageName;
    }

    @SuppressWarnings("deprecation")
    public static String getForegroundPackageFromTasks(Context context) {
        String packageName = null;

        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) asks for at most the top task; the list is fetched again at each use
        // rather than kept.
        if (manager.getRunningTasks(1) != null && manager.getRunningTasks(1).get(0) != null) {
            ComponentName componentName = manager.getRunningTasks(1).get(0).topActivity;
            if (componentName != null) {
                packageName = componentName.getPackageName();
            }
        }

        return packageName;
    }

    /**
     * @param context
     * @return 当前是否需要解决锁闭界面
     */
    public static boolean isNeedLockUi(Context context) {
        SharedPreferences sp = context.getSharedPreferences(GALLERY_VAULT_PREFS, Context.MODE_PRIVATE);

        return sp.getBoolean(NEED_LOCK_UI, false);
    }

    public static void setNeedLockUi(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(GALLERY_VAULT_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(NEED_LOCK_UI, value);
        // commit() writes synchronously and its boolean result is ignored; the other setters
        // follow the same pattern.
        editor.commit();
    }

    /**
     * @param context
     * @return 是否有应用问题
     */
    public static boolean isHasAppQuestion(Context context) {
        SharedPreferences sp = context.getSharedPreferences(GALLERY_VAULT_PREFS, Context.MODE_PRIVATE);

        return sp.getBoolean(HAS_APP_QUESTION, false);
    }

    public static void setHasAppQuestion(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(GALLERY_VAULT_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(HAS_APP_QUESTION, value);
        editor.commit();
    }

    /**
     * @param context
     * @return 是否要提示忘记密码
     */
    public static boolean isNeedTipPassword(Context context) {
        SharedPreferences sp = context.getSharedPreferences(GALLERY_VAULT_PREFS, Context.MODE_PRIVATE);

        // Unlike the other flags, this one defaults to true, so the tip is shown until it is
        // turned off.
        return sp.getBoolean(NEED_TIP_PASSWORD, true);
    }

    public static void setNeedTipPassword(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(GALLERY_VAULT_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(NEED_TIP_PASSWORD, value);
        editor.commit();
    }

    /**
     * @param context
     * @return 当前密码是否支持指纹解锁
     */
    public static boolean isPasswordFingerlock(Context context) {
        SharedPreferences sp = context.getSharedPreferences(GALLERY_VAULT_PREFS, Context.MODE_PRIVATE);

        return sp.getBoolean(PASSWORD_FINGURELOCK, false);
    }

    public static void setPasswordFingerlock(Context context, boolean value) {
        SharedPreferences sp = context.getSharedPreferences(GALLERY_VAULT_PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PASSWORD_FINGURELOCK, value);
        editor.commit();
    }

    /**
     * @param context
     * @param type
     * @return type对应的是否需要锁屏幕
     */
    public static boolean needLockUiForType(Context context, int type) {
        // Types 3 and above use the fingerprint flag, lower types the lock-UI flag: type 3 reads
        // password_fingerlock, type 2 reads need_lock_ui.
        return type >= 3 ? AppLockHelper.isPasswordFingerlock(context) : AppLockHelper.isNeedLockUi(context);
    }

}
