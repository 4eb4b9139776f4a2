package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.c.e;

// Stands in for the Google Maps API's LatLngBounds: the box from its south-west to its north-east corner
// (west east of east when it crosses the 180th meridian).
public final class LatLngBounds implements Parcelable {
    private final LatLng southwest;
    private final LatLng northeast;

    public LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** The centre. */
    public LatLng getCenter() {
        double longitude = (southwest.longitude + northeast.longitude) / 2;
        return new LatLng((southwest.latitude + northeast.latitude) / 2, southwest.longitude > northeast.longitude ? longitude + 180 : longitude);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        e.a(dest, southwest);
        e.a(dest, northeast);
    }

    public static final Creator<LatLngBounds> CREATOR = new Creator<LatLngBounds>() {
        @Override
        public LatLngBounds createFromParcel(Parcel in) {
            return new LatLngBounds(e.a(in, LatLng.CREATOR), e.a(in, LatLng.CREATOR));
        }

        @Override
        public LatLngBounds[] newArray(int size) {
            return new LatLngBounds[size];
        }
    };
}
