// Stand-in for Google Play services' MarkerOptions: the description of a marker passed to GoogleMap.addMarker.
package com.google.android.gms.maps.model;

/**
 * Builder-style description of a marker: where it stands, its title and its icon. A marker with
 * no icon is shown with its title only.
 */
public final class MarkerOptions {
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;

    public MarkerOptions position(LatLng latlng) {
        this.position = latlng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor iconDescriptor) {
        this.icon = iconDescriptor;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
