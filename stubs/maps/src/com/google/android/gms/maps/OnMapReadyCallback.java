/*
 * Stand-in for the Google Maps SDK class OnMapReadyCallback, written from the app's calls,
 * because Google Play services can't run here.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
