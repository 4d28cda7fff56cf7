package com.alsatec.center;

import com.alsatec.center.core.context.CenterContext;

/**
 * The center's one configuration: FineCenter writes it once at start-up, the center code reads it.
 */
public class CenterConfig {

    static boolean debug;
    static String serverUrl;
    static boolean cloudEnabled;
    static String channel;
    static CenterContext centerContext;

    public static String getServerUrl() {
        return serverUrl;
    }

    /**
     * The Google Play channels take versions and updates from the store; any other channel from
     * the center server.
     */
    public static boolean isFineChannel() {
        return !"google_play".equals(channel) && !"google_test".equals(channel);
    }

    public static String getChannel() {
        return channel;
    }
}
