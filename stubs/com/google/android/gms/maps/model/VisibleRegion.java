package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

// Stands in for the Google Maps API's VisibleRegion: the part of the world the map's view shows, as the
// bounds around it.
public final class VisibleRegion implements Parcelable {
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds bounds) {
        latLngBounds = bounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        com.google.android.gms.internal.c.e.a(dest, latLngBounds);
    }

    public static final Creator<VisibleRegion> CREATOR = new Creator<VisibleRegion>() {
        @Override
        public VisibleRegion createFromParcel(Parcel in) {
            return new VisibleRegion(com.google.android.gms.internal.c.e.a(in, LatLngBounds.CREATOR));
        }

        @Override
        public VisibleRegion[] newArray(int size) {
            return new VisibleRegion[size];
        }
    };
}
