package com.google.android.gms.maps.model;

// Stands in for the Google Maps API's Dash: a dash of the given length in pixels in a stroke pattern.
public final class Dash extends PatternItem {
    public Dash(float length) {
        super(length);
    }
}
