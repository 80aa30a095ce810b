// Stand-in for Google Play services' BitmapDescriptor: the image a marker is drawn with.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Holds the bitmap of a marker icon. Made by BitmapDescriptorFactory.
 */
public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The image the map draws for a marker with this icon. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
