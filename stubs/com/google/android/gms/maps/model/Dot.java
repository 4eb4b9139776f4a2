package com.google.android.gms.maps.model;

// Stands in for the Google Maps API's Dot: a dot in a stroke pattern.
public final class Dot extends PatternItem {
    public Dot() {
        super(0);
    }
}
