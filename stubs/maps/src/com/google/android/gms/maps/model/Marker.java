/*
 * Stand-in for the Google Maps SDK class Marker, written from the app's calls,
 * because Google Play services can't run here.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private LatLng position;
    private boolean visible = true;

    /** Made by GoogleMap.addMarker from the options the app passed. */
    public Marker(MarkerOptions options) {
        position = options.getPosition();
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng latLng) {
        position = latLng;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** The app sets no title or snippet, so the info window has nothing to show. */
    public void showInfoWindow() {
    }
}
