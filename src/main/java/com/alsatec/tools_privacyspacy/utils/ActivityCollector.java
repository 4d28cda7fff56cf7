/*
 * Keeps a static list of open instances of two lock-screen activity classes so that they can all
 * be finished at once. addActivity stores only those classes, removeActivity drops one instance,
 * and removeSpecificActivities finishes each stored instance that matches.
 */
package com.alsatec.tools_privacyspacy.utils;

import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ActivityCollector {

    /**
     * Public and static, so any code can read or change it; no synchronization is applied.
     */
    public static List<AppCompatActivity> activities = new ArrayList<>();

    public static void addActivity(AppCompatActivity activity) {
        Log.d("ActivityCollector", "addActivity: compatActivity="
                + activity.getClass().getName());
        String className = activity.getClass().getName();
        // Activities of other classes are logged but not stored.
        if ("com.alsatec.galleryvault.applock.ui.UnlockActivity".equals(className)
                || "com.alsatec.galleryvault.theme.LockThemeActivity".equals(className)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(AppCompatActivity activity) {
        Log.d("ActivityCollector", "removeActivity: compatActivity="
                + activity.getClass().getName());
        // Removal matches by equals, so only this exact instance is dropped; an instance that was
        // never added is ignored.
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    public static void removeSpecificActivities() {
        try {
            // The loop finishes activities but does not remove them from the list itself; any
            // exception is printed and ends the loop.
            for (AppCompatActivity activity : activities) {
                Log.d("ActivityCollector", "removeSpecificActivity: compatActivity="
                        + activity.getClass().getName());
                String className = activity.getClass().getName();
                if ("com.alsatec.galleryvault.applock.ui.UnlockActivity".equals(className)
                        || "com.alsatec.galleryvault.theme.LockThemeActivity".equals(className)) {
                    activity.finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
