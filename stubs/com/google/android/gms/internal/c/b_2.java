package com.google.android.gms.internal.c;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// Stands in for Google Play services' polyline delegate proxy: sends p's calls to the renderer's polyline.
public final class b_2 extends a_2 implements p {
    private static final String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IPolylineDelegate";

    private b_2(IBinder binder) {
        super(binder, DESCRIPTOR);
    }

    /** The polyline delegate behind a binder: the local one itself, else a proxy. */
    public static p a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof p ? (p) local : new b_2(binder);
    }

    @Override
    public void a() throws RemoteException {
        b(1, A_());
    }

    @Override
    public void a(float zIndex) throws RemoteException {
        Parcel data = A_();
        data.writeFloat(zIndex);
        b(2, data);
    }
}
