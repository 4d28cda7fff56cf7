package com.alsatec.center;

import com.alsatec.center.core.context.CenterContext;

/**
 * Entry point the application configures the center through; the values land in CenterConfig.
 */
public class FineCenter {

    public static void setDebug(boolean debug) {
        CenterConfig.debug = debug;
    }

    public static void setServerUrl(String serverUrl) {
        CenterConfig.serverUrl = serverUrl;
    }

    public static void setCloudEnabled(boolean cloudEnabled) {
        CenterConfig.cloudEnabled = cloudEnabled;
    }

    public static void setChannel(String channel) {
        CenterConfig.channel = channel;
    }

    public static void setCenterContext(CenterContext centerContext) {
        CenterConfig.centerContext = centerContext;
    }
}
