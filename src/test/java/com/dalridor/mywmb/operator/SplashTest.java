/*
 * Robolectric tests of the Splash launcher. launch grants the permissions, builds Splash, checks
 * that the first started service is the Firebase instance service and returns the next started
 * activity. What is stored in OperatorResponse before launch decides which screen opens. For a
 * single driver entry, the tests also check the ids Splash copies into the preferences. The denial
 * test builds Splash without granting anything, so it meets the permission request instead.
 */
package com.dalridor.mywmb.operator;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.dalridor.mywmb.operator.driver_app.DriverActivity;
import com.dalridor.mywmb.operator.fcmmethod.MyFirebaseInstanceMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.dalridor.mywmb.operator.AppTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The launcher waits 3 s once the permissions are granted, then routes by the stored response. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Id and SchoolId are JSON strings in these entries, whereas the other tests store them as
     * numbers.
     */
    private static final String DRIVER = "{\"Id\":\"12\",\"SchoolId\":\"1\",\"SchoolName\":\"Green Valley School\",\"MobileNumber\":\"9000000002\",\"OperatorType\":\"Driver\"}";
    private static final String PARENT = "{\"Id\":\"21\",\"SchoolId\":\"1\",\"SchoolName\":\"Green Valley School\",\"MobileNumber\":\"9000000001\",\"OperatorType\":\"Parent\"}";

    private Intent launch() throws Exception {
        grantPermissions();
        Robolectric.buildActivity(Splash.class).setup();
        Intent service = shadowOf(app()).getNextStartedService();
        assertEquals(MyFirebaseInstanceMessagingService.class.getName(), service.getComponent().getClassName());
        return nextStartedActivity();
    }

    @Test
    public void nothingStoredOpensLogin() throws Exception {
        assertEquals(LoginActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void oneDriverEntryStoresItsIdsAndOpensDriverHome() throws Exception {
        setPref("OperatorResponse", "[" + DRIVER + "]");
        // The stored UpdateToken and the secure ANDROID_ID are expected to come back under Token
        // ID and DeviceID.
        setPref("UpdateToken", "push-token-1");
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        assertEquals(DriverActivity.class.getName(), launch().getComponent().getClassName());
        assertEquals("push-token-1", pref("Token ID"));
        assertEquals("device-1", pref("DeviceID"));
        assertEquals("12", pref("DriverID"));
        assertEquals("1", pref("SchoolId"));
        assertEquals("9000000002", pref("MobileNumber"));
    }

    @Test
    public void severalEntriesOpenTheRoleChoice() throws Exception {
        setPref("OperatorResponse", "[" + DRIVER + "," + PARENT + "]");
        assertEquals(OperatorTypeActivity.class.getName(), launch().getComponent().getClassName());
        // With two entries, no single driver id is stored.
        assertEquals("", pref("DriverID"));
    }

    @Test
    public void aDeniedPermissionStaysOnTheSplash() throws Exception {
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        // the permission prompt
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app()).getNextStartedActivity().getAction());
        // Every entry defaults to 0, which is PERMISSION_GRANTED, so only the fourth permission is
        // reported as denied.
        int[] results = new int[PERMISSIONS.length];
        results[3] = PackageManager.PERMISSION_DENIED;
        splash.onRequestPermissionsResult(Splash.RequestPermissionCode, PERMISSIONS, results);
        assertEquals("Permission Denied", latestToast());
        // After the denial, nothing is started even after waiting past the 3 s delay.
        assertNull(startedActivityAfter(3500));
    }
}
