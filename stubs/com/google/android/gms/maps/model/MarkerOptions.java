package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.c.e;

// Stands in for the Google Maps API's MarkerOptions: the marker GoogleMap.addMarker asks the renderer for;
// the icon travels as its wrapped bitmap.
public final class MarkerOptions implements Parcelable {
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float zIndex;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    /** Sets the anchor: the point of the icon, as fractions of its width and height, that sits on the position. */
    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    /** Sets the z-index. */
    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    /** Sets the title. */
    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public float getAnchorU() {
        return anchorU;
    }

    public float getAnchorV() {
        return anchorV;
    }

    public float getZIndex() {
        return zIndex;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        e.a(dest, position);
        dest.writeString(title);
        e.a(dest, icon == null ? null : icon.a());
        dest.writeFloat(anchorU);
        dest.writeFloat(anchorV);
        dest.writeFloat(zIndex);
    }

    public static final Creator<MarkerOptions> CREATOR = new Creator<MarkerOptions>() {
        @Override
        public MarkerOptions createFromParcel(Parcel in) {
            MarkerOptions options = new MarkerOptions().position(e.a(in, LatLng.CREATOR)).title(in.readString());
            com.google.android.gms.b.b_2 wrapped = com.google.android.gms.b.b_2.a_2.a(in.readStrongBinder());
            options.icon = wrapped == null ? null : new BitmapDescriptor(wrapped);
            return options.anchor(in.readFloat(), in.readFloat()).zIndex(in.readFloat());
        }

        @Override
        public MarkerOptions[] newArray(int size) {
            return new MarkerOptions[size];
        }
    };
}
