/*
 * Decides, each time checkAndPrompt is called, whether to show GoogleRateDialog, using a launch
 * count and a first-launch time kept in the AppLockPrefs SharedPreferences. maybePromptRate exits
 * if the user already rated, and on the first call it records the baseline. After that it shows
 * the dialog once the launch count or elapsed days reach their thresholds, resetting the baseline
 * so the next prompt waits a full cycle; otherwise it counts one more launch. Every get and put
 * helper reassigns the static prefs field.
 */
package com.alsatec.galleryvault.setting.rateapp;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.alsatec.galleryvault.home.HomeActivity;

public class RateAppHelper {

    /**
     * These start at 0, but the static block sets them to 4 days and 20 launches before any method
     * runs.
     */
    private static int minDaysBetween = 0;
    private static int minLaunchCount = 0;

    public static final String FIRST_TIME_LAUNCHED = "is_first_time_launched";
    public static final String LAUNCH_COUNT = "launch_count";
    public static final String DONT_SHOW_AGAIN = "is_dont_show_again";
    public static final String DATE_FIRST_LAUNCH = "date_first_launch";
    public static final String PREF_NAME = "AppLockPrefs";

    private static boolean enabled = true;
    static SharedPreferences prefs;

    static {

        minDaysBetween = 4;
        minLaunchCount = 20;

        enabled = true;

    }

    public static void checkAndPrompt(Context context) {

        maybePromptRate(context, minDaysBetween, minLaunchCount);

    }


    public static void maybePromptRate(Context context, int minDaysBetween, int minLaunchCount) {

        if (getBooleanPref(context, RateAppHelper.DONT_SHOW_AGAIN, RateAppHelper.PREF_NAME)) {
            return;
        }

        // FIRST_TIME_LAUNCHED reads false until markFirstLaunch sets it, so the first call sets
        // the count to 0 and then increments it to 1 without prompting.
        if (!getBooleanPref(context, RateAppHelper.FIRST_TIME_LAUNCHED, RateAppHelper.PREF_NAME)) {
            markFirstLaunch(context);
            incrementLaunchCount(context);
            return;
        }

        if (shouldPrompt(context, minDaysBetween, minLaunchCount)) {
            showRateDialog(context);
            // Resets the count to 0 and the first-launch time to now, so after a prompt both
            // thresholds count again from zero.
            markFirstLaunch(context);
        } else {
            incrementLaunchCount(context);
        }
    }


    private static boolean shouldPrompt(Context context, int minDaysBetween, int minLaunchCount) {

        long dateFirstLaunch = getLongPref(context, RateAppHelper.DATE_FIRST_LAUNCH, RateAppHelper.PREF_NAME);
        // Either condition is enough. With 4 days the window is 4*24*60*60*1000 = 345,600,000 ms.
        // The product is computed in int arithmetic, so minDaysBetween must stay at 24 or below to
        // fit. With 20 launches the count is checked before it is incremented, so the 21st call
        // after the baseline prompts even on the same day.
        if (getLongPref(context, RateAppHelper.LAUNCH_COUNT, RateAppHelper.PREF_NAME) >= minLaunchCount ||
                System.currentTimeMillis() >= dateFirstLaunch + (minDaysBetween * 24 * 60 * 60 *  1000)) {
            return true;
        }
        return false;

    }

    private static void incrementLaunchCount(Context context) {

        // A missing count reads as 0, so the first increment stores 1.
        long launchCount = getLongPref(context, RateAppHelper.LAUNCH_COUNT, RateAppHelper.PREF_NAME) + 1;
        putLongPref(context, RateAppHelper.LAUNCH_COUNT, launchCount, RateAppHelper.PREF_NAME);
    }

    private static void markFirstLaunch(Context context) {
        putBooleanPref(context, RateAppHelper.FIRST_TIME_LAUNCHED, true, RateAppHelper.PREF_NAME);
        putLongPref(context, RateAppHelper.LAUNCH_COUNT, 0L, RateAppHelper.PREF_NAME);
        putLongPref(context, RateAppHelper.DATE_FIRST_LAUNCH, System.currentTimeMillis(), RateAppHelper.PREF_NAME);
    }

    public static void openMarket(Context context) {
        try {
            // Opens this package's store page through the market scheme; if no app handles it, the
            // exception is only logged.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            Log.e(RateAppHelper.class.getSimpleName(), "Market Intent not found");
        }
    }


    @SuppressLint("NewApi")
    private static void showRateDialog(Context context){
        // The context must be a HomeActivity or the cast throws ClassCastException; the dialog is
        // added through the framework FragmentManager, which matches android.app.DialogFragment.
        GoogleRateDialog googleRateDialog = new GoogleRateDialog(context);
        ((HomeActivity) context).getFragmentManager().beginTransaction()
                .add(googleRateDialog, "GoogleRateDialog").commit();
    }
    public static  void putLongPref(Context context, String key, Long value,String prefName){

        prefs  = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        // commit() writes to storage synchronously before returning.
        editor.commit();
    }

    public static  long getLongPref(Context context, String key,String prefName){
        prefs  = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        return  prefs.getLong(key, 0);
    }

    public static  void putBooleanPref(Context context, String key, Boolean value, String prefName){

        prefs  = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static  boolean getBooleanPref(Context context, String key, String prefName){

        prefs  = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        // Unset flags read false, which maybePromptRate relies on to detect the first call and a
        // user who has not rated.
        return  prefs.getBoolean(key,false);
    }
	
}
