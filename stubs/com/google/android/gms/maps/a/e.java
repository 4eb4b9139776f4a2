package com.google.android.gms.maps.a;

import android.os.IInterface;
import android.os.RemoteException;

// Stands in for Google Play services' UI settings delegate interface: four on/off switches of the map's
// controls (proxy: n).
public interface e extends IInterface {
    void a(boolean on) throws RemoteException;

    void b(boolean on) throws RemoteException;

    void c(boolean on) throws RemoteException;

    void d(boolean on) throws RemoteException;
}
