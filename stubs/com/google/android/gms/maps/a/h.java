package com.google.android.gms.maps.a;

import android.os.IInterface;
import android.os.Parcel;

// Stands in for Google Play services' map-ready callback: the renderer hands over its map delegate.
public interface h extends IInterface {
    void a(b_2 map);

    /** The app's end: takes the call and wraps the map delegate's binder in the proxy s. */
    abstract class a_2 extends com.google.android.gms.internal.c.d implements h {
        public a_2() {
            super("com.google.android.gms.maps.internal.IOnMapReadyCallback");
        }

        @Override
        protected final boolean a(int code, Parcel data, Parcel reply, int flags) {
            if (code != 1) {
                return false;
            }
            a(new s(data.readStrongBinder()));
            reply.writeNoException();
            return true;
        }
    }
}
