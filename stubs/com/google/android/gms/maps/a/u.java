package com.google.android.gms.maps.a;

import android.os.IInterface;

// Stands in for Google Play services' camera-move callback (the app's end: v).
public interface u extends IInterface {
    void a();
}
