package com.google.android.gms.maps;

// Stands in for the Google Maps API's OnMapReadyCallback.
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
