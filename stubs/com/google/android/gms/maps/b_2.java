package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

// Stands in for the Google Maps API's CameraUpdateFactory: makes camera changes.
public final class b_2 {
    private b_2() {
    }

    /** A change to the given camera position. */
    public static a_2 a(CameraPosition position) {
        return new a_2(new com.google.android.gms.b.b_2.a_2(position));
    }
}
