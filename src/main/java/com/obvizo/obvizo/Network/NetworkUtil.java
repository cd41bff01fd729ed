/*
 * Turns the active connection from ConnectivityManager into a status message for display.
 */
package com.obvizo.obvizo.Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    /** Describes the active connection: Wi-Fi, mobile data or none. */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as not connected.
        if (info == null || !info.isConnected()) {
            return "Not connected to Internet";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "Wifi enabled";
        }
        // Any connected type that is not Wi-Fi, such as Ethernet, is reported as mobile data.
        return "Mobile data enabled";
    }
}
