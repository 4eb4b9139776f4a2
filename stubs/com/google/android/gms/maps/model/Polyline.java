package com.google.android.gms.maps.model;

import com.google.android.gms.internal.c.Remote;
import com.google.android.gms.internal.c.p;

// Stands in for the Google Maps API's Polyline: the app's handle on one polyline, through its delegate.
public final class Polyline {
    private final p delegate;

    public Polyline(p delegate) {
        this.delegate = delegate;
    }

    /** Removes the polyline. */
    public void remove() {
        Remote.run(() -> delegate.a());
    }

    /** Sets the z-index. */
    public void setZIndex(float zIndex) {
        Remote.run(() -> delegate.a(zIndex));
    }
}
