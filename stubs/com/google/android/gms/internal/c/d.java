package com.google.android.gms.internal.c;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

// Stands in for Google Play services' binder stub base: the receiving half of a delegate, a Binder that
// checks each call's interface token and hands the call to a(code, data, reply, flags).
public abstract class d extends Binder implements IInterface {
    protected d(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code <= LAST_CALL_TRANSACTION) {
            data.enforceInterface(getInterfaceDescriptor());
            if (a(code, data, reply, flags)) {
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }

    /** Answers one call: reads its arguments from data, writes the reply; false for a code it does not know. */
    protected abstract boolean a(int code, Parcel data, Parcel reply, int flags) throws RemoteException;
}
