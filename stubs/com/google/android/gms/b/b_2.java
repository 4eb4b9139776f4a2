package com.google.android.gms.b;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

// Stands in for Google Play services' wrapped object: an object (a view, an inflater, a camera change, a
// bitmap) handed by reference through the map delegates' calls. Wrapped objects stay in the process.
public interface b_2 extends IInterface {
    /** The wrapper: a binder holding the object. */
    final class a_2 extends com.google.android.gms.internal.c.d implements b_2 {
        private static final String DESCRIPTOR = "com.google.android.gms.b.b_2";
        private final Object object;

        public a_2(Object object) {
            super(DESCRIPTOR);
            this.object = object;
        }

        /** The wrapped object behind a binder. */
        public static b_2 a(IBinder binder) {
            return binder == null ? null : (b_2) binder.queryLocalInterface(DESCRIPTOR);
        }

        /** The object inside a wrapper. */
        @SuppressWarnings("unchecked")
        public static <T> T unwrap(b_2 wrapped) {
            return wrapped == null ? null : (T) ((a_2) wrapped).object;
        }

        @Override
        protected boolean a(int code, Parcel data, Parcel reply, int flags) {
            // A wrapper answers no calls of its own.
            return false;
        }
    }
}
