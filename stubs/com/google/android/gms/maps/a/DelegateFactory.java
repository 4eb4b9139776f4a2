package com.google.android.gms.maps.a;

import com.google.android.gms.maps.standin.FragmentDelegate;

// Stands in for Google Play services' loading of its map renderer: hands SupportMapFragment the fragment
// delegate of the in-process stand-in renderer, behind its proxy t.
public final class DelegateFactory {
    private DelegateFactory() {
    }

    public static c newFragmentDelegate() {
        return new t(new FragmentDelegate());
    }
}
