package com.google.android.gms.internal.c;

import android.os.IInterface;
import android.os.RemoteException;

// Stands in for Google Play services' polyline delegate: the renderer's handle on one polyline of the map.
public interface p extends IInterface {
    /** Removes the polyline. */
    void a() throws RemoteException;

    /** Sets the z-index. */
    void a(float zIndex) throws RemoteException;
}
