// Stand-in for Google Play services' ConnectionResult: the status codes of the services and the
// result handed to GoogleApiClient.OnConnectionFailedListener.
package com.google.android.gms.common;

/**
 * Outcome of connecting to the services. SUCCESS is the status of services that are present.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
}
