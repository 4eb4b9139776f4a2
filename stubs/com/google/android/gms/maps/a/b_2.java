package com.google.android.gms.maps.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

// Stands in for Google Play services' map delegate interface: what GoogleMap asks of the map (proxy: s).
public interface b_2 extends IInterface {
    CameraPosition a() throws RemoteException;

    com.google.android.gms.internal.c.j a(CircleOptions options) throws RemoteException;

    com.google.android.gms.internal.c.p a(PolylineOptions options) throws RemoteException;

    com.google.android.gms.internal.c.m a(MarkerOptions options) throws RemoteException;

    /** Sets the map type (1 normal, 2 satellite, 3 terrain, 4 hybrid). */
    void a(int type) throws RemoteException;

    /** Sets the marker-click listener. */
    void a(j listener) throws RemoteException;

    /** Sets the camera-move listener. */
    void a(u listener) throws RemoteException;

    /** Moves the camera by a wrapped camera change. */
    void a(com.google.android.gms.b.b_2 update) throws RemoteException;

    /** Animates the camera by a wrapped camera change. */
    void b(com.google.android.gms.b.b_2 update) throws RemoteException;

    /** Sets the style; false when it does not parse. */
    boolean a(com.google.android.gms.maps.model.MapStyleOptions style) throws RemoteException;

    /** The map type. */
    int b() throws RemoteException;

    d d() throws RemoteException;

    e c() throws RemoteException;
}
