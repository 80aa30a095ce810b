// Stand-in for Google Play services' Api: names a service API that a GoogleApiClient is built with
// (LocationServices.API).
package com.google.android.gms.common.api;

/**
 * An API of the services, passed to GoogleApiClient.Builder.addApi.
 */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
