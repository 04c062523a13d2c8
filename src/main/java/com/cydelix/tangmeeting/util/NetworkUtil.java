/*
 * Answers connectivity questions from the system ConnectivityManager's active NetworkInfo, which
 * each check fetches fresh on every call. A missing service or no active network counts as not
 * connected.
 */
package com.cydelix.tangmeeting.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The device's current network: connected or not, Wi-Fi or mobile data.
 */
public class NetworkUtil {

    private static NetworkInfo active(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, so that is checked before asking for the active
        // network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = active(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static String getNetTypeString(Context context) {
        NetworkInfo info = active(context);
        // Unlike the other checks, this one does not require a connected network; only the lack of
        // any active network gives NONE.
        return info == null ? "NONE" : info.getTypeName();
    }
}
