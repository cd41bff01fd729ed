/*
 * Stand-in for the Google Maps SDK class GoogleMap, written from the app's calls,
 * because Google Play services can't run here.
 */
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers and the camera of one map view. A drag on the view pans the camera; a tap or
 * a press held past the long-press timeout reports the touched point's LatLng.
 */
public final class GoogleMap {

    public interface OnMapClickListener {
        void onMapClick(LatLng latLng);
    }

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng latLng);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition cameraPosition);
    }

    private final View view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
    private OnMapClickListener clickListener;
    private OnMapLongClickListener longClickListener;
    private OnCameraChangeListener cameraChangeListener;

    GoogleMap(View view) {
        this.view = view;
        view.setOnTouchListener(new View.OnTouchListener() {
            private Projection downProjection;
            private float downX, downY;
            private boolean panning;

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                int dx = Math.round(ev.getX() - downX), dy = Math.round(ev.getY() - downY);
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downProjection = getProjection();
                        downX = ev.getX();
                        downY = ev.getY();
                        panning = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        panning |= Math.hypot(dx, dy) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                        if (panning) {
                            Point centre = new Point(v.getWidth() / 2 - dx, v.getHeight() / 2 - dy);
                            setCamera(downProjection.fromScreenLocation(centre), camera.zoom);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        if (panning) {
                            break;
                        }
                        LatLng latLng = getProjection().fromScreenLocation(new Point(Math.round(ev.getX()), Math.round(ev.getY())));
                        // This stub reports a long press only when the finger lifts, judged from
                        // the press's total time; the real map reports it while the press is still
                        // held, as Android's own long-press handling does.
                        if (ev.getEventTime() - ev.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
                            if (longClickListener != null) longClickListener.onMapLongClick(latLng);
                        } else if (clickListener != null) {
                            clickListener.onMapClick(latLng);
                        }
                        break;
                }
                return true;
            }
        });
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(camera, view.getWidth(), view.getHeight());
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.target, update.zoom != null ? update.zoom : camera.zoom);
    }

    /** Moves at once; the app passes no callback and no duration. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    private void setCamera(LatLng target, float zoom) {
        camera = new CameraPosition.Builder().target(target).zoom(zoom).build();
        if (cameraChangeListener != null) cameraChangeListener.onCameraChange(camera);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        clickListener = listener;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    /** The app never makes a marker draggable (no MarkerOptions.draggable), so no drag is reported. */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }
}
