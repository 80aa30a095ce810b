package com.dalridor.mywmb.operator.services;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

/**
 * Reads the device's last known position from the LocationManager: the GPS provider's fix, or the
 * network provider's when GPS has none. No listener is registered, so an instance keeps the
 * position as it was when getLocation() last ran.
 */
public class GPSService {

    private static String TAG = GPSService.class.getSimpleName();
    protected Context mContext;
    protected LocationManager mLocationManager;
    Location mLocation;
    double latitude, longitude;
    /**
     * Set by getLocation(). While false, the coordinates stay 0.0.
     */
    public boolean isLocationAvailable = false;

    public GPSService(Context context) {
        this.mContext = context;
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public Location getLocation() {
        mLocation = mLocationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (mLocation == null) {
            mLocation = mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }
        isLocationAvailable = mLocation != null;
        if (isLocationAvailable) {
            latitude = mLocation.getLatitude();
            longitude = mLocation.getLongitude();
        }
        Log.d(TAG, "Location available: " + isLocationAvailable);
        return mLocation;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Asks the user to turn on location. The context must be an activity, since a dialog is shown.
     */
    public void askUserToOpenGPS() {
        showSettingsAlert("Your location is not available. Would you like to turn on GPS in the location settings?");
    }

    /**
     * The positive button opens the system location settings; the negative one only closes the
     * dialog.
     */
    protected void showSettingsAlert(String message) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS Settings");
        alertDialog.setMessage(message);
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                mContext.startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }
}
