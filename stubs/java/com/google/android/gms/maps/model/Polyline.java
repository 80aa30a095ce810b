// Stand-in for Google Play services' Polyline: a line drawn on a map. The app only declares
// fields of this type and never draws one, so it has no members.
package com.google.android.gms.maps.model;

/**
 * A line on the map.
 */
public final class Polyline {
}
