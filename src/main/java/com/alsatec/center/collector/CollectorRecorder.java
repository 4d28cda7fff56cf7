/*
 * Records the current wall-clock time in milliseconds under a caller-given key, in one fixed
 * preferences file, through CollectorPrefs.
 */
package com.alsatec.center.collector;

import android.content.Context;

public class CollectorRecorder  {
    private static final String COLLECTOR_FILE_NAME = "ps_collector_file";


    public static void recordTime(Context context, String key) {
        CollectorPrefs.putTime(context, key, System.currentTimeMillis(), COLLECTOR_FILE_NAME);
    }
}
