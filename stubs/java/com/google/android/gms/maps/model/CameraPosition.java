// Stand-in for Google Play services' CameraPosition: where the map camera looks and at what zoom.
package com.google.android.gms.maps.model;

/**
 * Immutable camera state of a map: the point at the centre of the view and the zoom level.
 * Zoom 0 shows the whole world in one 256 dp tile; each step up doubles the scale.
 */
public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
