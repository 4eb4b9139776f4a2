/*
 * Client-side binder stub for the map delegate interface. Every method starts its request parcel
 * with A_(), writes any arguments through the e.a helpers, and hands the parcel to the inherited a
 * or b with a fixed transaction code. Methods that return a value use a(code, parcel), read the
 * reply and recycle it before returning. Void methods use b(code, parcel) and read nothing back.
 * Returned binders become local interface objects either through factory helpers or, for
 * projection and UI settings, through an inline lookup.
 */
package com.google.android.gms.maps.a;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.CameraPosition;

// Proxy for the remote map delegate; each call is sent under its own transaction code.
public final class s extends com.google.android.gms.internal.c.a_2 implements b_2 {
  /**
   * The descriptor passed to the base class names the remote interface this proxy talks to, so it
   * must match the name the remote side registers.
   */
  s(IBinder paramIBinder) {
    super(paramIBinder, "com.google.android.gms.maps.internal.IGoogleMapDelegate");
  }

  @Override
  public final CameraPosition a() throws RemoteException {
    // The camera position is decoded from the reply with CameraPosition.CREATOR, and the reply is
    // recycled only after decoding, because the parcel must not be reused while it is still being
    // read.
    Parcel localParcel = a(1, A_());
    CameraPosition localCameraPosition = com.google.android.gms.internal.c.e.a(localParcel, CameraPosition.CREATOR);
    localParcel.recycle();
    return localCameraPosition;
  }

  @Override
  public final com.google.android.gms.internal.c.j a(com.google.android.gms.maps.model.CircleOptions paramModel) throws RemoteException {
    Parcel localParcel1 = A_();
    com.google.android.gms.internal.c.e.a(localParcel1, paramModel);
    // The reply carries a binder for the new circle object, and k.a wraps it so the caller gets an
    // interface rather than a raw IBinder.
    Parcel localParcel2 = a(35, localParcel1);
    com.google.android.gms.internal.c.j localDelegate = com.google.android.gms.internal.c.k.a(localParcel2.readStrongBinder());
    localParcel2.recycle();
    return localDelegate;
  }

  @Override
  public final com.google.android.gms.internal.c.p a(com.google.android.gms.maps.model.PolylineOptions paramModel) throws RemoteException {
    Parcel localParcel1 = A_();
    com.google.android.gms.internal.c.e.a(localParcel1, paramModel);
    Parcel localParcel2 = a(9, localParcel1);
    com.google.android.gms.internal.c.p localDelegate = com.google.android.gms.internal.c.b_2.a(localParcel2.readStrongBinder());
    localParcel2.recycle();
    return localDelegate;
  }

  @Override
  public final com.google.android.gms.internal.c.m a(com.google.android.gms.maps.model.MarkerOptions paramModel) throws RemoteException {
    Parcel localParcel1 = A_();
    com.google.android.gms.internal.c.e.a(localParcel1, paramModel);
    Parcel localParcel2 = a(11, localParcel1);
    com.google.android.gms.internal.c.m localDelegate = com.google.android.gms.internal.c.n.a(localParcel2.readStrongBinder());
    localParcel2.recycle();
    return localDelegate;
  }

  /**
   * The int is written as the only argument, so the remote side must read exactly one int for
   * transaction 16.
   */
  @Override
  public final void a(int paramInt) throws RemoteException {
    Parcel localParcel = A_();
    localParcel.writeInt(paramInt);
    b(16, localParcel);
  }

  @Override
  public final void a(j paramCallback) throws RemoteException {
    Parcel localParcel = A_();
    com.google.android.gms.internal.c.e.a(localParcel, paramCallback);
    b(30, localParcel);
  }

  @Override
  public final void a(u paramCameraMoveListener) throws RemoteException {
    Parcel localParcel = A_();
    com.google.android.gms.internal.c.e.a(localParcel, paramCameraMoveListener);
    b(97, localParcel);
  }

  /**
   * This overload and b below take the same argument type and differ only in transaction code, 4
   * here and 5 there, so the method name decides what the remote side does.
   */
  @Override
  public final void a(com.google.android.gms.b.b_2 paramWrapped) throws RemoteException {
    Parcel localParcel = A_();
    com.google.android.gms.internal.c.e.a(localParcel, paramWrapped);
    b(4, localParcel);
  }

  @Override
  public final void b(com.google.android.gms.b.b_2 paramWrapped) throws RemoteException {
    Parcel localParcel = A_();
    com.google.android.gms.internal.c.e.a(localParcel, paramWrapped);
    b(5, localParcel);
  }

  @Override
  public final boolean a(com.google.android.gms.maps.model.MapStyleOptions paramModel) throws RemoteException {
    Parcel localParcel1 = A_();
    com.google.android.gms.internal.c.e.a(localParcel1, paramModel);
    Parcel localParcel2 = a(91, localParcel1);
    // The boolean answer is read from the reply through the e.a helper.
    boolean bool = com.google.android.gms.internal.c.e.a(localParcel2);
    localParcel2.recycle();
    return bool;
  }

  @Override
  public final int b() throws RemoteException {
    Parcel localParcel = a(15, A_());
    // The reply holds a single int, which is read before the parcel is recycled.
    int i = localParcel.readInt();
    localParcel.recycle();
    return i;
  }

  @Override
  public final d d() throws RemoteException {
    Parcel localParcel1 = a(26, A_());
    IBinder localIBinder = localParcel1.readStrongBinder();
    d localProjection = null;

    // A null binder in the reply gives a null projection instead of a proxy.
    if (localIBinder == null)
    {
      localProjection = null;
    }
    else
    {
      // queryLocalInterface returns the implementation object when it lives in this process.
      // Otherwise the binder is wrapped in a new m proxy so calls go through IPC.
      IInterface localIInterface = localIBinder.queryLocalInterface("com.google.android.gms.maps.internal.IProjectionDelegate");
      if ((localIInterface instanceof d)) {
        localProjection = (d)localIInterface;
      } else {
        localProjection = new m(localIBinder);
      }

    }

    localParcel1.recycle();
    return localProjection;
  }

  @Override
  public final e c() throws RemoteException {
    Parcel localParcel1 = a(25, A_());
    IBinder localIBinder = localParcel1.readStrongBinder();
    e localUiSettings = null;

    // This follows the same pattern as d(): a null binder gives null, a same-process
    // implementation is used directly, and anything else is wrapped in an n proxy.
    if (localIBinder == null)
    {
      localUiSettings = null;
    }
    else
    {
      IInterface localIInterface = localIBinder.queryLocalInterface("com.google.android.gms.maps.internal.IUiSettingsDelegate");
      if ((localIInterface instanceof e)) {
        localUiSettings = (e) localIInterface;
      } else {
        localUiSettings = new n(localIBinder);
      }

    }

    localParcel1.recycle();
    return localUiSettings;
  }
}
