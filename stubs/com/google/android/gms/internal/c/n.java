package com.google.android.gms.internal.c;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

// Stands in for Google Play services' marker delegate proxy: sends m's calls to the renderer's marker.
public final class n extends a_2 implements m {
    private static final String DESCRIPTOR = "com.google.android.gms.maps.model.internal.IMarkerDelegate";

    private n(IBinder binder) {
        super(binder, DESCRIPTOR);
    }

    /** The marker delegate behind a binder: the local one itself, else a proxy. */
    public static m a(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface local = binder.queryLocalInterface(DESCRIPTOR);
        return local instanceof m ? (m) local : new n(binder);
    }

    @Override
    public void a() throws RemoteException {
        b(1, A_());
    }

    @Override
    public void a(LatLng position) throws RemoteException {
        Parcel data = A_();
        e.a(data, position);
        b(2, data);
    }

    @Override
    public void a(float rotation) throws RemoteException {
        Parcel data = A_();
        data.writeFloat(rotation);
        b(3, data);
    }

    @Override
    public float b() throws RemoteException {
        Parcel reply = a(4, A_());
        float zIndex = reply.readFloat();
        reply.recycle();
        return zIndex;
    }
}
