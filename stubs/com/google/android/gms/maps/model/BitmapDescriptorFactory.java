package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

import com.google.android.gms.b.b_2;

// Stands in for the Google Maps API's BitmapDescriptorFactory: makes marker icons.
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(new b_2.a_2(bitmap));
    }
}
