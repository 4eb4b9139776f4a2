package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

// Stands in for the Google Maps API's MapStyleOptions: a map style, as its JSON text.
public final class MapStyleOptions implements Parcelable {
    private final String json;

    /**
     * Private in this stub, while the Maps API's constructor from JSON text is public; here styles
     * come only from raw resources or parcels.
     */
    private MapStyleOptions(String json) {
        this.json = json;
    }

    /** Loads the style from a raw resource; Resources.NotFoundException when it cannot be read. */
    public static MapStyleOptions loadRawResourceStyle(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int count; (count = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, count);
            }
            return new MapStyleOptions(text.toString("UTF-8"));
        } catch (IOException e) {
            throw new Resources.NotFoundException("map style " + rawId + ": " + e.getMessage());
        }
    }

    public String getJson() {
        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(json);
    }

    public static final Creator<MapStyleOptions> CREATOR = new Creator<MapStyleOptions>() {
        @Override
        public MapStyleOptions createFromParcel(Parcel in) {
            return new MapStyleOptions(in.readString());
        }

        @Override
        public MapStyleOptions[] newArray(int size) {
            return new MapStyleOptions[size];
        }
    };
}
