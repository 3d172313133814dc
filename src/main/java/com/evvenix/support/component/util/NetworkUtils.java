/*
 * Reads the active network from ConnectivityManager to tell whether the device is online, whether
 * it is on Wi-Fi, and which network type it uses.
 */
package com.evvenix.support.component.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service is handled like having no network, so every caller then reports
        // offline.
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnect(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * "wifi", another network's type name in lower case, or "none".
     */
    public static String getCurrentNetType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // String.valueOf turns a null type name into "null"; a mobile network named MOBILE gives
        // "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : String.valueOf(info.getTypeName()).toLowerCase();
    }
}
