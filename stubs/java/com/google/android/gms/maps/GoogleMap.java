// Stand-in for Google Play services' GoogleMap: the map of a SupportMapFragment. It keeps the
// camera and the markers, and shows each marker as a TextView (its title, with its icon above it)
// in the fragment's FrameLayout, placed by Web Mercator projection around the camera target.
package com.google.android.gms.maps;

import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A map drawn into a FrameLayout. The camera starts at 0,0 with zoom 0, where the whole world is
 * one 256 dp square. Camera moves take effect at once, animated or not, and each is reported to
 * the camera-change listener.
 */
public final class GoogleMap {
    private static final float TILE_SIZE_DP = 256f;

    private final FrameLayout mapView;
    private final Map<Marker, TextView> markers = new LinkedHashMap<Marker, TextView>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0f);
    private OnCameraChangeListener cameraChangeListener;

    GoogleMap(FrameLayout mapView) {
        this.mapView = mapView;
        // Runs after the FrameLayout has laid out its children, so each marker view has its size.
        mapView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                placeMarkers();
            }
        });
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    /** Adds a marker and shows it as a TextView holding its title, with its icon above the text. */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        TextView markerView = new TextView(mapView.getContext());
        markerView.setText(options.getTitle());
        if (options.getIcon() != null) {
            BitmapDrawable icon = new BitmapDrawable(mapView.getResources(), options.getIcon().getBitmap());
            markerView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
        markers.put(marker, markerView);
        mapView.addView(markerView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        placeMarker(marker, markerView);
        return marker;
    }

    /** Removes every marker from the map and from the screen. */
    public void clear() {
        for (TextView markerView : markers.values()) {
            mapView.removeView(markerView);
        }
        markers.clear();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.applyTo(camera);
        placeMarkers();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
        }
    }

    /** Same as moveCamera: this map does not animate, the camera is at its end position at once. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** Replaces the listener told about each camera change; null removes it. */
    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    /** This map draws no my-location layer, so there is nothing to turn on or off. */
    public void setMyLocationEnabled(boolean enabled) {
    }

    private void placeMarkers() {
        for (Map.Entry<Marker, TextView> entry : markers.entrySet()) {
            placeMarker(entry.getKey(), entry.getValue());
        }
    }

    /** Puts the bottom centre of the marker view on the marker's point. */
    private void placeMarker(Marker marker, TextView markerView) {
        double scale = TILE_SIZE_DP * mapView.getResources().getDisplayMetrics().density * Math.pow(2, camera.zoom);
        double x = mapView.getWidth() / 2.0 + (worldX(marker.getPosition()) - worldX(camera.target)) * scale;
        double y = mapView.getHeight() / 2.0 + (worldY(marker.getPosition()) - worldY(camera.target)) * scale;
        markerView.setTranslationX((float) (x - markerView.getWidth() / 2.0));
        markerView.setTranslationY((float) (y - markerView.getHeight()));
    }

    /** Longitude as a fraction of the world's width, 0 at -180 and 1 at 180. */
    private static double worldX(LatLng point) {
        return (point.longitude + 180.0) / 360.0;
    }

    /** Latitude as a fraction of the world's height on the Mercator projection, 0 at the top. */
    private static double worldY(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
