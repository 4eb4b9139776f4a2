package com.google.android.gms.maps;

// Stands in for the Google Maps API's CameraUpdate: a camera change, carried to the map as a wrapped object.
public final class a_2 {
    final com.google.android.gms.b.b_2 wrapped;

    a_2(com.google.android.gms.b.b_2 wrapped) {
        this.wrapped = wrapped;
    }
}
