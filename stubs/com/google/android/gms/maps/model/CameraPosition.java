package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.c.e;

// Stands in for the Google Maps API's CameraPosition: where the map's camera looks, with target a, zoom b,
// tilt c and bearing d (degrees clockwise from north, kept in [0, 360)).
public final class CameraPosition implements Parcelable {
    public final LatLng a;
    public final float b;
    public final float c;
    public final float d;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        a = target;
        b = zoom;
        c = tilt;
        d = (bearing % 360 + 360) % 360;
    }

    /** A builder that starts from the given position. */
    public static Builder a(CameraPosition position) {
        return new Builder(position);
    }

    public static final class Builder {
        private CameraPosition position;

        private Builder(CameraPosition position) {
            this.position = position;
        }

        /** Sets the bearing. */
        public Builder c(float bearing) {
            position = new CameraPosition(position.a, position.b, position.c, bearing);
            return this;
        }

        public CameraPosition a() {
            return position;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        e.a(dest, a);
        dest.writeFloat(b);
        dest.writeFloat(c);
        dest.writeFloat(d);
    }

    public static final Creator<CameraPosition> CREATOR = new Creator<CameraPosition>() {
        @Override
        public CameraPosition createFromParcel(Parcel in) {
            return new CameraPosition(e.a(in, LatLng.CREATOR), in.readFloat(), in.readFloat(), in.readFloat());
        }

        @Override
        public CameraPosition[] newArray(int size) {
            return new CameraPosition[size];
        }
    };
}
