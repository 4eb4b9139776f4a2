package com.google.android.gms.maps;

import com.google.android.gms.internal.c.Remote;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.MapStyleOptions;

// Stands in for the Google Maps API's GoogleMap: the app's handle on the map, talking to the renderer's map
// delegate only through the interface com.google.android.gms.maps.a.b_2.
public final class GoogleMap {
    private final com.google.android.gms.maps.a.b_2 delegate;

    GoogleMap(com.google.android.gms.maps.a.b_2 delegate) {
        this.delegate = delegate;
    }

    /** Camera-move listener: called whenever the camera moves. */
    public interface OnCameraMoveListener {
        void onCameraMove();
    }

    /** Marker-click listener: true when it consumed the click. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    /** The camera position. */
    public CameraPosition getCameraPosition() {
        return Remote.call(() -> delegate.a());
    }

    /** Moves the camera. */
    public void moveCamera(CameraUpdate update) {
        Remote.run(() -> delegate.a(update.wrapped));
    }

    /** Animates the camera. */
    public void animateCamera(CameraUpdate update) {
        Remote.run(() -> delegate.b(update.wrapped));
    }

    /** The map type (1 normal, 2 satellite, 3 terrain, 4 hybrid). */
    public int getMapType() {
        return Remote.call(() -> delegate.b());
    }

    public void setMapType(int type) {
        Remote.run(() -> delegate.a(type));
    }

    public UiSettings getUiSettings() {
        return new UiSettings(Remote.call(() -> delegate.c()));
    }

    public Projection getProjection() {
        return new Projection(Remote.call(() -> delegate.d()));
    }

    /** Sets the style; false when it does not parse. */
    public boolean setMapStyle(MapStyleOptions style) {
        return Remote.call(() -> delegate.a(style));
    }

    public void setOnCameraMoveListener(final OnCameraMoveListener listener) {
        Remote.run(() -> delegate.a(new com.google.android.gms.maps.a.v() {
            @Override
            public void a() {
                listener.onCameraMove();
            }
        }));
    }

    public void setOnMarkerClickListener(final OnMarkerClickListener listener) {
        Remote.run(() -> delegate.a(new com.google.android.gms.maps.a.j.a_2() {
            @Override
            public boolean a(com.google.android.gms.internal.c.m marker) {
                return listener.onMarkerClick(new Marker(marker));
            }
        }));
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(Remote.call(() -> delegate.a(options)));
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle(Remote.call(() -> delegate.a(options)));
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(Remote.call(() -> delegate.a(options)));
    }
}
