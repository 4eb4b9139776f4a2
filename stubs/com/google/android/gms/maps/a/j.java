package com.google.android.gms.maps.a;

import android.os.IInterface;
import android.os.Parcel;

// Stands in for Google Play services' marker-click callback: true when the app consumed the click.
public interface j extends IInterface {
    boolean a(com.google.android.gms.internal.c.m marker);

    /** The app's end: takes the call with the clicked marker's delegate. */
    abstract class a_2 extends com.google.android.gms.internal.c.d implements j {
        public a_2() {
            super("com.google.android.gms.maps.internal.IOnMarkerClickListener");
        }

        @Override
        protected final boolean a(int code, Parcel data, Parcel reply, int flags) {
            if (code != 1) {
                return false;
            }
            boolean consumed = a(com.google.android.gms.internal.c.n.a(data.readStrongBinder()));
            reply.writeNoException();
            com.google.android.gms.internal.c.e.a(reply, consumed);
            return true;
        }
    }
}
