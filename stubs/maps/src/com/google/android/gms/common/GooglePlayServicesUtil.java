/*
 * Stand-in for the Google Maps SDK class GooglePlayServicesUtil, written from the app's calls,
 * because Google Play services can't run here.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    /** The maps stand-in is always present, so the answer is 0, the SUCCESS result code. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }
}
