package com.google.android.gms.internal.c;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.LatLng;

// Stands in for Google Play services' marker delegate: the renderer's handle on one marker of the map.
public interface m extends IInterface {
    /** Removes the marker. */
    void a() throws RemoteException;

    /** Moves the marker. */
    void a(LatLng position) throws RemoteException;

    /** Sets the rotation in degrees clockwise. */
    void a(float rotation) throws RemoteException;

    /** The z-index. */
    float b() throws RemoteException;
}
