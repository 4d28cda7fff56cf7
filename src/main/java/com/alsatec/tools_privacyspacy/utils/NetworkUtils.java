package com.alsatec.tools_privacyspacy.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /** Base address of the fine center server (upgrade and feedback). */
    public static final String SERVER_URL = "http://center.example:8080/";

    private static ConnectivityManager connectivityManager;

    public static boolean isNetworkAvailable(Context context) {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Drops the ConnectivityManager kept by isNetworkAvailable, which holds the context it was
     * taken from; called when the screen that used it is destroyed.
     */
    public static void clearCache(Context context) {
        connectivityManager = null;
    }
}
