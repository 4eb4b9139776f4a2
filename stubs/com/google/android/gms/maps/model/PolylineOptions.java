package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

// Stands in for the Google Maps API's PolylineOptions: the line GoogleMap.addPolyline asks the renderer for.
public final class PolylineOptions implements Parcelable {
    private final List<LatLng> points = new ArrayList<>();
    /**
     * Width and colour start at 0 here, while the Maps API's polyline defaults to black and 10
     * pixels wide.
     */
    private float width;
    private int color;
    private boolean geodesic;

    public PolylineOptions add(LatLng... points) {
        Collections.addAll(this.points, points);
        return this;
    }

    /** Sets the width in pixels. */
    public PolylineOptions width(float width) {
        this.width = width;
        return this;
    }

    /** Sets the colour. */
    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /** Draws the segments as great-circle arcs. */
    public PolylineOptions geodesic(boolean geodesic) {
        this.geodesic = geodesic;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(points);
        dest.writeFloat(width);
        dest.writeInt(color);
        dest.writeInt(geodesic ? 1 : 0);
    }

    public static final Creator<PolylineOptions> CREATOR = new Creator<PolylineOptions>() {
        @Override
        public PolylineOptions createFromParcel(Parcel in) {
            PolylineOptions options = new PolylineOptions();
            options.points.addAll(in.createTypedArrayList(LatLng.CREATOR));
            return options.width(in.readFloat()).color(in.readInt()).geodesic(in.readInt() != 0);
        }

        @Override
        public PolylineOptions[] newArray(int size) {
            return new PolylineOptions[size];
        }
    };
}
