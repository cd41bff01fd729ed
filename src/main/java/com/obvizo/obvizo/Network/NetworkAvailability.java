package com.obvizo.obvizo.Network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.obvizo.obvizo.Context.Acontext;

public class NetworkAvailability {

    /** True when the screen held in Acontext sees a connected network. */
    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) Acontext.getC().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
