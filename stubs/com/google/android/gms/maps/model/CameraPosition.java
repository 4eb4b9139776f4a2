package com.google.android.gms.maps.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.c.e;

// Stands in for the Google Maps API's CameraPosition: where the map's camera looks, with its target, zoom,
// tilt and bearing (degrees clockwise from north, kept in [0, 360)).
public final class CameraPosition implements Parcelable {
    public final LatLng target;
    public final float zoom;
    public final float tilt;
    public final float bearing;

    /**
     * Unlike the Maps API, which throws for a null target or a tilt outside 0 to 90 degrees, this
     * stub takes any target and tilt unchecked.
     */
    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = (bearing % 360 + 360) % 360;
    }

    /** A builder that starts from the given position. */
    public static Builder builder(CameraPosition position) {
        return new Builder(position);
    }

    public static final class Builder {
        private CameraPosition position;

        private Builder(CameraPosition position) {
            this.position = position;
        }

        /** Sets the bearing. */
        public Builder bearing(float bearing) {
            position = new CameraPosition(position.target, position.zoom, position.tilt, bearing);
            return this;
        }

        public CameraPosition build() {
            return position;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        e.a(dest, target);
        dest.writeFloat(zoom);
        dest.writeFloat(tilt);
        dest.writeFloat(bearing);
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
