package com.alsatec.center.stats;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The fine center's own analytics: each event, and the time spent in each resumed screen, is
 * kept as one JSON line in the file "center_stats.log" of the app's files folder, from where the
 * center uploads it.
 */
public class CenterStats {
    private static final String TAG = "CenterStats";
    public static final String STATS_FILE_NAME = "center_stats.log";

    private static final Gson gson = new Gson();
    private static long resumeTime = 0;

    public static void logEvent(Context context, String event, Map<String, String> values) {
        Map<String, Object> record = new HashMap<String, Object>();
        record.put("event", event);
        record.put("time", System.currentTimeMillis());
        record.put("values", values);
        write(context, gson.toJson(record));
    }

    /**
     * Marks the start of a screen's visible time; onPause records how long it lasted.
     */
    public static void onResume() {
        resumeTime = System.currentTimeMillis();
    }

    public static void onPause(Context context) {
        if (resumeTime == 0) {
            return;
        }
        Map<String, String> values = new HashMap<String, String>();
        values.put("duration", String.valueOf(System.currentTimeMillis() - resumeTime));
        resumeTime = 0;
        logEvent(context, "use_time", values);
    }

    private static synchronized void write(Context context, String line) {
        File file = new File(context.getApplicationContext().getFilesDir(), STATS_FILE_NAME);
        FileWriter writer = null;
        try {
            writer = new FileWriter(file, true);
            writer.write(line);
            writer.write('\n');
        } catch (IOException e) {
            Log.e(TAG, "write: " + e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    // nothing left to do
                }
            }
        }
    }
}
