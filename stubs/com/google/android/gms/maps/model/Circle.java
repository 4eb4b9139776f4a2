package com.google.android.gms.maps.model;

import com.google.android.gms.internal.c.Remote;
import com.google.android.gms.internal.c.j;

// Stands in for the Google Maps API's Circle: the app's handle on one circle, through its delegate.
public final class Circle {
    private final j delegate;

    public Circle(j delegate) {
        this.delegate = delegate;
    }

    /** Sets the radius in metres. */
    public void setRadius(double radius) {
        Remote.run(() -> delegate.a(radius));
    }

    public void setCenter(LatLng center) {
        Remote.run(() -> delegate.a(center));
    }
}
