package com.google.android.gms.maps;

import android.os.Parcel;
import android.os.Parcelable;

// Stands in for the Google Maps API's GoogleMapOptions: the options a map fragment hands its delegate when
// inflated from a layout. The app's layout sets none, so it carries no values.
public final class GoogleMapOptions implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<GoogleMapOptions> CREATOR = new Creator<GoogleMapOptions>() {
        @Override
        public GoogleMapOptions createFromParcel(Parcel in) {
            return new GoogleMapOptions();
        }

        @Override
        public GoogleMapOptions[] newArray(int size) {
            return new GoogleMapOptions[size];
        }
    };
}
