/*
 * Client-side binder stub for the map fragment delegate, in which each method sends one
 * transaction through the inherited a or b. Most methods take no arguments and send only an empty
 * A_() request under their own code. The others write their arguments in a fixed order and, where
 * something comes back, read it from the reply and then recycle the reply.
 */
package com.google.android.gms.maps.a;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.GoogleMapOptions;

public final class t extends com.google.android.gms.internal.c.a_2 implements c {
  t(IBinder paramIBinder) {
    super(paramIBinder, "com.google.android.gms.maps.internal.IMapFragmentDelegate");
  }

  @Override
  public final com.google.android.gms.b.b_2 a(com.google.android.gms.b.b_2 paramWrapped1, com.google.android.gms.b.b_2 paramWrapped2, Bundle paramBundle) throws RemoteException {
    Parcel localParcel1 = A_();
    com.google.android.gms.internal.c.e.a(localParcel1, paramWrapped1);
    com.google.android.gms.internal.c.e.a(localParcel1, paramWrapped2);
    com.google.android.gms.internal.c.e.a(localParcel1, paramBundle);
    Parcel localParcel2 = a(4, localParcel1);
    com.google.android.gms.b.b_2 localWrapped = com.google.android.gms.b.b_2.a_2.a(localParcel2.readStrongBinder());
    localParcel2.recycle();
    return localWrapped;
  }

  @Override
  public final void a() throws RemoteException {
    // This call and the other no-argument calls below send an empty request, and only the
    // transaction code tells the remote side which action to take.
    b(5, A_());
  }

  @Override
  public final void a(Bundle paramBundle) throws RemoteException {
    Parcel localParcel = A_();
    com.google.android.gms.internal.c.e.a(localParcel, paramBundle);
    b(3, localParcel);
  }

  @Override
  public final void a(com.google.android.gms.b.b_2 paramWrapped, GoogleMapOptions paramGoogleMapOptions, Bundle paramBundle) throws RemoteException {
    Parcel localParcel = A_();
    com.google.android.gms.internal.c.e.a(localParcel, paramWrapped);
    com.google.android.gms.internal.c.e.a(localParcel, paramGoogleMapOptions);
    com.google.android.gms.internal.c.e.a(localParcel, paramBundle);
    b(2, localParcel);
  }

  @Override
  public final void a(h paramCallback) throws RemoteException {
    Parcel localParcel = A_();
    com.google.android.gms.internal.c.e.a(localParcel, paramCallback);
    b(12, localParcel);
  }

  @Override
  public final void b() throws RemoteException {
    b(6, A_());
  }

  @Override
  public final void b(Bundle paramBundle) throws RemoteException {
    // The caller's bundle is both sent and refilled, so the state comes back through the argument
    // rather than a return value.
    Parcel localParcel1 = A_();
    com.google.android.gms.internal.c.e.a(localParcel1, paramBundle);
    Parcel localParcel2 = a(10, localParcel1);
    // The remote side writes back the saved state only when it has one
    if (localParcel2.readInt() != 0) {
      // readFromParcel fills the given bundle in place, so the bundle must be non-null whenever
      // the reply flag is set.
      paramBundle.readFromParcel(localParcel2);
    }
    localParcel2.recycle();
  }

  @Override
  public final void c() throws RemoteException {
    b(7, A_());
  }

  @Override
  public final void d() throws RemoteException {
    b(8, A_());
  }

  @Override
  public final void e() throws RemoteException {
    b(9, A_());
  }

  @Override
  public final void f() throws RemoteException {
    b(15, A_());
  }

  @Override
  public final void g() throws RemoteException {
    b(16, A_());
  }
}
