package com.google.android.gms.maps;

import com.google.android.gms.internal.c.Remote;

// Stands in for the Google Maps API's UiSettings: four on/off switches of the map's controls.
public final class UiSettings {
    private final com.google.android.gms.maps.a.e delegate;

    UiSettings(com.google.android.gms.maps.a.e delegate) {
        this.delegate = delegate;
    }

    public void a(boolean on) {
        Remote.run(() -> delegate.a(on));
    }

    public void b(boolean on) {
        Remote.run(() -> delegate.b(on));
    }

    public void c(boolean on) {
        Remote.run(() -> delegate.c(on));
    }

    public void d(boolean on) {
        Remote.run(() -> delegate.d(on));
    }
}
