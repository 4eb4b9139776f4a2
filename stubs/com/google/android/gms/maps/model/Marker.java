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
    public void remove() {
        Remote.run(() -> delegate.a());
    }

    /** The z-index. */
    public float getZIndex() {
        return Remote.call(() -> delegate.b());
    }

    /** Sets the rotation in degrees clockwise. */
    public void setRotation(float rotation) {
        Remote.run(() -> delegate.a(rotation));
    }

    public void setPosition(LatLng position) {
        Remote.run(() -> delegate.a(position));
    }
}
