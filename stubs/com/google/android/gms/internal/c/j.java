package com.google.android.gms.internal.c;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

// Stands in for Google Play services' circle delegate: the renderer's handle on one circle of the map.
public interface j extends IInterface {
    /** Sets the radius in metres. */
    void a(double radius) throws RemoteException;

    /** Moves the centre. */
    void a(LatLng center) throws RemoteException;
}
