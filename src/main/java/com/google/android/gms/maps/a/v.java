/*
 * Binder stub for a camera-move listener: transaction 1 calls the subclass's a() and writes a
 * no-exception reply, and other codes return false.
 */
package com.google.android.gms.maps.a;

import android.os.Parcel;

public abstract class v extends com.google.android.gms.internal.c.d implements u {
  public v() {
    super("com.google.android.gms.maps.internal.IOnCameraMoveListener");
  }

  @Override
  protected final boolean a(int paramInt, Parcel paramParcel1, Parcel paramParcel2, int paramInt2) {
    switch (paramInt) {
      default:
        return false;
      case 1:
        a();
    }
    paramParcel2.writeNoException();
    return true;
  }
}
