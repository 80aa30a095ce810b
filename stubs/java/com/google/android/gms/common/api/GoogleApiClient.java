// Stand-in for Google Play services' GoogleApiClient: the client that the location API is called
// through. Play services is always there in this stand-in, so connecting always succeeds.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A client bound to a context, with the connection callbacks and failure listeners it was built
 * with. Every API is always available here, so addApi only names what the caller wants.
 */
public final class GoogleApiClient {
    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> connectionFailedListeners;

    private GoogleApiClient(Context context, List<ConnectionCallbacks> connectionCallbacks,
                            List<OnConnectionFailedListener> connectionFailedListeners) {
        this.context = context;
        this.connectionCallbacks = connectionCallbacks;
        this.connectionFailedListeners = connectionFailedListeners;
    }

    /** The context the client was built with; the location API reads the device through it. */
    public Context getContext() {
        return context;
    }

    /** Connects to the (always present) service: onConnected reaches the callbacks on the main looper. */
    public void connect() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionCallbacks callbacks : connectionCallbacks) {
                    callbacks.onConnected(null);
                }
            }
        });
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> connectionFailedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks listener) {
            connectionCallbacks.add(listener);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            connectionFailedListeners.add(listener);
            return this;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, connectionCallbacks, connectionFailedListeners);
        }
    }
}
