package com.google.android.gms.maps;

import com.google.android.gms.internal.c.Remote;
import com.google.android.gms.maps.a.d;
import com.google.android.gms.maps.model.VisibleRegion;

// Stands in for the Google Maps API's Projection: the map's view as it was when the projection was taken.
public final class Projection {
    private final d delegate;

    Projection(d delegate) {
        this.delegate = delegate;
    }

    /** The region the view shows. */
    public VisibleRegion getVisibleRegion() {
        return Remote.call(() -> delegate.a());
    }
}
