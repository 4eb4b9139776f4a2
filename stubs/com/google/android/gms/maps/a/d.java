package com.google.android.gms.maps.a;

import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.maps.model.VisibleRegion;

// Stands in for Google Play services' projection delegate interface (proxy: m).
public interface d extends IInterface {
    VisibleRegion a() throws RemoteException;
}
