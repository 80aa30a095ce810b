package com.dalridor.mywmb.operator.utils;

import android.content.Context;
import android.location.LocationManager;

import com.dalridor.mywmb.operator.services.GPSService;

/**
 * A GPSService that reads the position as soon as it is built, and can tell whether the GPS
 * provider is switched on.
 */
public class GPSTracker extends GPSService {

    public GPSTracker(Context context) {
        super(context);
        getLocation();
    }

    public boolean isGPSLocationServiceenable() {
        return mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Offers the system location settings, where GPS is turned on or off. The context must be an
     * activity.
     */
    public void showsettingalert() {
        showSettingsAlert("GPS is turned on or off in the location settings. Would you like to open them?");
    }
}
