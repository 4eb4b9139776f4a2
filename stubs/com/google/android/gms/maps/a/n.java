package com.google.android.gms.maps.a;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

// Stands in for Google Play services' UI settings delegate proxy: sends each switch as transaction 1 to 4.
final class n extends com.google.android.gms.internal.c.a_2 implements e {
    n(IBinder binder) {
        super(binder, "com.google.android.gms.maps.internal.IUiSettingsDelegate");
    }

    @Override
    public void a(boolean on) throws RemoteException {
        send(1, on);
    }

    @Override
    public void b(boolean on) throws RemoteException {
        send(2, on);
    }

    @Override
    public void c(boolean on) throws RemoteException {
        send(3, on);
    }

    @Override
    public void d(boolean on) throws RemoteException {
        send(4, on);
    }

    private void send(int code, boolean on) throws RemoteException {
        Parcel data = A_();
        com.google.android.gms.internal.c.e.a(data, on);
        b(code, data);
    }
}
