package com.google.android.gms.maps.model;

import com.google.android.gms.internal.c.Remote;
import com.google.android.gms.internal.c.m;

// Stands in for the Google Maps API's Marker: the app's handle on one marker, through its delegate.
public final class Marker {
    private final m delegate;

    public Marker(m delegate) {
        this.delegate = delegate;
    }

    /** Removes the marker. */
    public void a() {
        Remote.run(() -> delegate.a());
    }

    /** The z-index. */
    public float b() {
        return Remote.call(() -> delegate.b());
    }

    /** Sets the rotation in degrees clockwise. */
    public void a(float rotation) {
        Remote.run(() -> delegate.a(rotation));
    }

    public void setPosition(LatLng position) {
        Remote.run(() -> delegate.a(position));
    }
}
