package com.google.android.gms.maps.model;

// Stands in for the Google Maps API's PatternItem: one element of a line's stroke pattern.
public class PatternItem {
    /** Length in pixels; 0 for a dot. */
    final float length;

    PatternItem(float length) {
        this.length = length;
    }
}
