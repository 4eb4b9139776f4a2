package com.google.android.gms.internal.c;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

// Stands in for Google Play services' circle delegate proxy: sends j's calls to the renderer's circle.
public final class k extends a_2 implements j {
    private static final String DESCRIPTOR = "com.google.android.gms.maps.model.internal.ICircleDelegate";

    private k(IBinder binder) {
        super(binder, DESCRIPTOR);
    }

    /** The circle delegate behind a binder: the local one itself, else a proxy. */
    public static j a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof j ? (j) local : new k(binder);
    }

    @Override
    public void a(double radius) throws RemoteException {
        Parcel data = A_();
        data.writeDouble(radius);
        b(1, data);
    }

    @Override
    public void a(LatLng center) throws RemoteException {
        Parcel data = A_();
        e.a(data, center);
        b(2, data);
    }
}
