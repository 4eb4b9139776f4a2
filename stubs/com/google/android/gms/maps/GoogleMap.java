package com.google.android.gms.maps;

import com.google.android.gms.internal.c.Remote;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.i;

// Stands in for the Google Maps API's GoogleMap: the app's handle on the map, talking to the renderer's map
// delegate only through the interface com.google.android.gms.maps.a.b_2.
public final class GoogleMap {
    private final com.google.android.gms.maps.a.b_2 delegate;

    GoogleMap(com.google.android.gms.maps.a.b_2 delegate) {
        this.delegate = delegate;
    }

    /** Camera-move listener: called whenever the camera moves. */
    public interface a_2 {
        void a();
    }

    /** Marker-click listener: true when it consumed the click. */
    public interface b_2 {
        boolean a(Marker marker);
    }

    /** The camera position. */
    public CameraPosition a() {
        return Remote.call(() -> delegate.a());
    }

    /** Moves the camera. */
    public void a(com.google.android.gms.maps.a_2 update) {
        Remote.run(() -> delegate.a(update.wrapped));
    }

    /** Animates the camera. */
    public void b(com.google.android.gms.maps.a_2 update) {
        Remote.run(() -> delegate.b(update.wrapped));
    }

    /** The map type (1 normal, 2 satellite, 3 terrain, 4 hybrid). */
    public int b() {
        return Remote.call(() -> delegate.b());
    }

    public void a(int type) {
        Remote.run(() -> delegate.a(type));
    }

    public UiSettings c() {
        return new UiSettings(Remote.call(() -> delegate.c()));
    }

    public Projection d() {
        return new Projection(Remote.call(() -> delegate.d()));
    }

    /** Sets the style; false when it does not parse. */
    public boolean a(i style) {
        return Remote.call(() -> delegate.a(style));
    }

    public void a(final a_2 listener) {
        Remote.run(() -> delegate.a(new com.google.android.gms.maps.a.v() {
            @Override
            public void a() {
                listener.a();
            }
        }));
    }

    public void a(final b_2 listener) {
        Remote.run(() -> delegate.a(new com.google.android.gms.maps.a.j.a_2() {
            @Override
            public boolean a(com.google.android.gms.internal.c.m marker) {
                return listener.a(new Marker(marker));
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
