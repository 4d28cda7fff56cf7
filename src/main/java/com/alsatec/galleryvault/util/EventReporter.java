package com.alsatec.galleryvault.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Sends analytics events to Umeng, each with one attribute.
 */
public class EventReporter {

    public static void logEvent(Context context, String event, String key, String value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, value);
        MobclickAgent.onEvent(context, event, map);
    }

    /**
     * Counts {@code value} for the event, with the attribute {@code key} = {@code label}.
     */
    public static void logEventValue(Context context, String event, String label, String key, int value) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(key, label);
        MobclickAgent.onEventValue(context, event, map, value);
    }
}
