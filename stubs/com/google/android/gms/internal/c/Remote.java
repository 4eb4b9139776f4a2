package com.google.android.gms.internal.c;

import android.os.RemoteException;

// Stands in for Google Play services' handling of a failed delegate call: the maps API rethrows a
// RemoteException as an unchecked exception.
public final class Remote {
    private Remote() {
    }

    public interface Call<T> {
        T run() throws RemoteException;
    }

    public interface Action {
        void run() throws RemoteException;
    }

    public static <T> T call(Call<T> call) {
        try {
            return call.run();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }

    public static void run(Action action) {
        try {
            action.run();
        } catch (RemoteException e) {
            throw new RuntimeException(e);
        }
    }
}
