/*
 * Stand-in for the Google Maps SDK class Projection, written from the app's calls,
 * because Google Play services can't run here.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * Linear mapping between the map view's pixels and lat/lng: the camera target sits at the view's
 * centre, and 360 degrees span 256 * 2^zoom pixels on both axes.
 */
public final class Projection {

    private final LatLng target;
    private final int centreX, centreY;
    private final double pixelsPerDegree;

    Projection(CameraPosition camera, int width, int height) {
        target = camera.target;
        centreX = width / 2;
        centreY = height / 2;
        pixelsPerDegree = 256 * Math.pow(2, camera.zoom) / 360;
    }

    public LatLng fromScreenLocation(Point point) {
        return new LatLng(target.latitude - (point.y - centreY) / pixelsPerDegree,
                target.longitude + (point.x - centreX) / pixelsPerDegree);
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(centreX + (location.longitude - target.longitude) * pixelsPerDegree),
                (int) Math.round(centreY - (location.latitude - target.latitude) * pixelsPerDegree));
    }
}
