// Stand-in for the maps library's MarkerOptions, written from the city listeners: position(LatLng)
// sets the marker's point.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private LatLng position;

    /** Sets the marker's point; returns these options. */
    public MarkerOptions position(LatLng latLng) {
        this.position = latLng;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
