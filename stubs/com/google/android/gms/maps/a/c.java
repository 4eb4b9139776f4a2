package com.google.android.gms.maps.a;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

// Stands in for Google Play services' map fragment delegate interface: the map side of SupportMapFragment's
// lifecycle (proxy: t).
public interface c extends IInterface {
    /** Creates the view from the wrapped inflater and container; returns the wrapped view. */
    com.google.android.gms.b.b_2 a(com.google.android.gms.b.b_2 inflater, com.google.android.gms.b.b_2 container, Bundle savedInstanceState) throws RemoteException;

    /** Resume. */
    void a() throws RemoteException;

    /** Create, with the state b(Bundle) saved. */
    void a(Bundle savedInstanceState) throws RemoteException;

    /** Inflate, with the wrapped context. */
    void a(com.google.android.gms.b.b_2 context, GoogleMapOptions options, Bundle savedInstanceState) throws RemoteException;

    /** Calls back once the map exists. */
    void a(h callback) throws RemoteException;

    /** Pause. */
    void b() throws RemoteException;

    /** Saves the map's state into the bundle. */
    void b(Bundle outState) throws RemoteException;

    /** Destroy view. */
    void c() throws RemoteException;

    /** Destroy. */
    void d() throws RemoteException;

    /** Low memory. */
    void e() throws RemoteException;

    /** Start. */
    void f() throws RemoteException;

    /** Stop. */
    void g() throws RemoteException;
}
