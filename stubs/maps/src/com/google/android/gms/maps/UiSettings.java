/*
 * Stand-in for the Google Maps SDK class UiSettings, written from the app's calls,
 * because Google Play services can't run here.
 */
package com.google.android.gms.maps;

public final class UiSettings {

    private boolean mapToolbarEnabled = true;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
