// Stand-in for Google Play services' CameraUpdate: a camera move, made by CameraUpdateFactory
// and applied by GoogleMap.moveCamera / animateCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/**
 * A change of the camera: a new target (or null to keep the current one), then either an
 * absolute zoom (or NaN to keep the current one) or a zoom step added to the current zoom.
 */
public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final float zoomDelta;

    CameraUpdate(LatLng target, float zoom, float zoomDelta) {
        this.target = target;
        this.zoom = zoom;
        this.zoomDelta = zoomDelta;
    }

    /** The camera position that results from applying this update to {@code from}. */
    CameraPosition applyTo(CameraPosition from) {
        LatLng newTarget = target != null ? target : from.target;
        float newZoom = Float.isNaN(zoom) ? from.zoom + zoomDelta : zoom;
        return new CameraPosition(newTarget, newZoom);
    }
}
