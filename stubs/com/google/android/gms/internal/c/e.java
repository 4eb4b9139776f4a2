package com.google.android.gms.internal.c;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

// Stands in for Google Play services' parcel helpers, used by both halves of the map delegates.
public final class e {
    private e() {
    }

    /** Writes a Parcelable behind a presence int (0 for null). */
    public static void a(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            value.writeToParcel(parcel, 0);
        }
    }

    /** Reads what a(Parcel, Parcelable) wrote. */
    public static <T extends Parcelable> T a(Parcel parcel, Parcelable.Creator<T> creator) {
        return parcel.readInt() == 0 ? null : creator.createFromParcel(parcel);
    }

    /** Writes an interface as its binder. */
    public static void a(Parcel parcel, IInterface value) {
        parcel.writeStrongBinder(value == null ? null : value.asBinder());
    }

    public static void a(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    public static boolean a(Parcel parcel) {
        return parcel.readInt() != 0;
    }
}
