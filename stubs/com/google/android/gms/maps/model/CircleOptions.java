package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.c.e;

// Stands in for the Google Maps API's CircleOptions: the circle GoogleMap.addCircle asks the renderer for.
public final class CircleOptions implements Parcelable {
    private LatLng center;
    private double radius;
    /**
     * Stroke width and colour start at 0 here, while the Maps API's circle defaults to a black
     * stroke 10 pixels wide.
     */
    private float strokeWidth;
    private int strokeColor;
    private float zIndex;
    private int fillColor;

    public CircleOptions center(LatLng center) {
        this.center = center;
        return this;
    }

    /** Sets the radius in metres. */
    public CircleOptions radius(double radius) {
        this.radius = radius;
        return this;
    }

    /** Sets the stroke width in pixels. */
    public CircleOptions strokeWidth(float width) {
        strokeWidth = width;
        return this;
    }

    /** Sets the stroke colour. */
    public CircleOptions strokeColor(int color) {
        strokeColor = color;
        return this;
    }

    /** Sets the z-index. */
    public CircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /** Sets the fill colour. */
    public CircleOptions fillColor(int color) {
        fillColor = color;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        e.a(dest, center);
        dest.writeDouble(radius);
        dest.writeFloat(strokeWidth);
        dest.writeInt(strokeColor);
        dest.writeFloat(zIndex);
        dest.writeInt(fillColor);
    }

    public static final Creator<CircleOptions> CREATOR = new Creator<CircleOptions>() {
        @Override
        public CircleOptions createFromParcel(Parcel in) {
            return new CircleOptions().center(e.a(in, LatLng.CREATOR)).radius(in.readDouble())
                    .strokeWidth(in.readFloat()).strokeColor(in.readInt()).zIndex(in.readFloat()).fillColor(in.readInt());
        }

        @Override
        public CircleOptions[] newArray(int size) {
            return new CircleOptions[size];
        }
    };
}
