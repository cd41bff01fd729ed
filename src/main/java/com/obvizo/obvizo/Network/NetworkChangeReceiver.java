/*
 * On every broadcast it receives, calls NetworkUtil.getConnectivityStatusString with the context
 * and ignores any result.
 */
package com.obvizo.obvizo.Network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {


        NetworkUtil.getConnectivityStatusString(context);
    }


}
