package com.google.android.gms.maps.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.VisibleRegion;

// Stands in for Google Play services' projection delegate proxy: asks the renderer for the visible region.
final class m extends com.google.android.gms.internal.c.a_2 implements d {
    m(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IProjectionDelegate");
    }

    @Override
    public VisibleRegion a() throws RemoteException {
        Parcel reply = a(1, A_());
        VisibleRegion region = com.google.android.gms.internal.c.e.a(reply, VisibleRegion.CREATOR);
        reply.recycle();
        return region;
    }
}
