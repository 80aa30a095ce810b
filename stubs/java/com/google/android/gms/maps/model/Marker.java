// Stand-in for Google Play services' Marker: a marker placed on a GoogleMap by addMarker.
package com.google.android.gms.maps.model;

/**
 * A marker on the map. GoogleMap keeps it, with the view that shows it, until clear().
 */
public final class Marker {
    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
