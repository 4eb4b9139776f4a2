package com.google.android.gms.maps.model;

import com.google.android.gms.b.b_2;

// Stands in for the Google Maps API's BitmapDescriptor: a marker icon, its bitmap wrapped for the renderer.
public final class BitmapDescriptor {
    private final b_2 wrapped;

    BitmapDescriptor(b_2 wrapped) {
        this.wrapped = wrapped;
    }

    /** The wrapped bitmap. */
    public b_2 a() {
        return wrapped;
    }
}
