// Stand-in for Google Play services' LatLng: a point on the earth in degrees, as the map model uses it.
package com.google.android.gms.maps.model;

/**
 * Immutable latitude and longitude pair in degrees.
 */
public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return "lat/lng: (" + latitude + "," + longitude + ")";
    }
}
