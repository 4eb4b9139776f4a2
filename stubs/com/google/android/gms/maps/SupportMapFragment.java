/*
 * Forwards each fragment lifecycle call to a map-fragment delegate created with the fragment,
 * keeps the delegate's saved state in a bundle of its own under one key of the fragment's state,
 * and hands getMapAsync's callback a GoogleMap built on the map delegate it receives.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.internal.c.Remote;
import com.google.android.gms.maps.a.DelegateFactory;
import com.google.android.gms.maps.a.c;
import com.google.android.gms.maps.a.h;

// Stands in for the Google Maps API's SupportMapFragment: a support Fragment showing the map of the
// renderer's fragment delegate, which it reaches through the proxy com.google.android.gms.maps.a.t.
public class SupportMapFragment extends Fragment {
    private static final String MAP_STATE = "com.google.android.gms.maps.SupportMapFragment.state";
    private final c delegate = DelegateFactory.newFragmentDelegate();

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        Remote.run(() -> delegate.a(new com.google.android.gms.b.b_2.a_2(context), new GoogleMapOptions(), savedInstanceState));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Remote.run(() -> delegate.a(savedInstanceState == null ? null : savedInstanceState.getBundle(MAP_STATE)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return com.google.android.gms.b.b_2.a_2.unwrap(Remote.call(() -> delegate.a(
                new com.google.android.gms.b.b_2.a_2(inflater), new com.google.android.gms.b.b_2.a_2(container), savedInstanceState)));
    }

    @Override
    public void onStart() {
        super.onStart();
        Remote.run(() -> delegate.f());
    }

    @Override
    public void onResume() {
        super.onResume();
        Remote.run(() -> delegate.a());
    }

    @Override
    public void onPause() {
        Remote.run(() -> delegate.b());
        super.onPause();
    }

    @Override
    public void onStop() {
        Remote.run(() -> delegate.g());
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Remote.run(() -> delegate.c());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Remote.run(() -> delegate.d());
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Remote.run(() -> delegate.e());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Bundle state = new Bundle();
        Remote.run(() -> delegate.b(state));
        outState.putBundle(MAP_STATE, state);
    }

    /** Calls back on the main thread with the GoogleMap once the map exists. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        Remote.run(() -> delegate.a(new h.a_2() {
            @Override
            public void a(com.google.android.gms.maps.a.b_2 map) {
                callback.onMapReady(new GoogleMap(map));
            }
        }));
    }
}
