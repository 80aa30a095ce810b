// Stand-in for Google Play services' CameraUpdateFactory: makes the CameraUpdate values the app moves the map camera with.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/**
 * Creates camera moves: to a point, to a point at a zoom level, to a zoom level, or by a zoom step.
 */
public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    /** Centres on latLng and keeps the zoom. */
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate(latLng, Float.NaN, 0f);
    }

    /** Centres on latLng at the given zoom level. */
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom, 0f);
    }

    /** Keeps the target and sets the zoom level. */
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom, 0f);
    }

    /** Keeps the target and adds amount to the zoom level (negative zooms out). */
    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate(null, Float.NaN, amount);
    }
}
