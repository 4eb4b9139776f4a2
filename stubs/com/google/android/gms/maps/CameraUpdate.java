package com.google.android.gms.maps;

// Stands in for the Google Maps API's CameraUpdate: a camera change, carried to the map as a wrapped object.
public final class CameraUpdate {
    final com.google.android.gms.b.b_2 wrapped;

    CameraUpdate(com.google.android.gms.b.b_2 wrapped) {
        this.wrapped = wrapped;
    }
}
