// Stand-in for Google Play services' GooglePlayServicesUtil: the check whether the services are
// on the device. Here they are built into the app itself, so they are always present.
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Availability check and the dialog that explains a failed check.
 */
public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** Always ConnectionResult.SUCCESS: these stand-ins are part of the app and cannot be missing. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** A dialog telling the user the services failed with errorCode; requestCode is not used here. */
    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services are not available (error " + errorCode + ").")
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
