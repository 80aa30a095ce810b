// Stand-in for Google Play services' LocationServices: the location API to add to a GoogleApiClient
// and the fused location provider the app reads the device location from.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/**
 * Entry points of the location API.
 */
public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
