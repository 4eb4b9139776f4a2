package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

// Stands in for the Google Maps API's CameraUpdateFactory: makes camera changes.
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    /** A change to the given camera position. */
    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(new com.google.android.gms.b.b_2.a_2(position));
    }
}
