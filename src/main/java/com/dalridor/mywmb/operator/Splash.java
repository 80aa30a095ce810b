/*
 * Starts the app: installs MultiDex, starts the messaging service, checks six runtime permissions
 * and, once all are granted, waits 3 s on a worker thread before routing. init reads the stored
 * "OperatorResponse" and "UpdateToken" preferences plus the device ANDROID_ID, and ExpandResponse
 * picks the next screen from that stored JSON array. An array with more than one entry opens
 * OperatorTypeActivity. A single entry of type Driver, Parent or Supervisor saves its fields and
 * opens that role's screen, and other stored states open LoginActivity. If any permission is
 * refused, only a toast appears and no routing happens.
 */
package com.dalridor.mywmb.operator;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.dalridor.mywmb.operator.driver_app.DriverActivity;
import com.dalridor.mywmb.operator.fcmmethod.MyFirebaseInstanceMessagingService;
import com.dalridor.mywmb.operator.model.OperateTypeAdapterModel;
import com.dalridor.mywmb.operator.parent_app.ParentActivity;
import com.dalridor.mywmb.operator.supervisor_app.BusDetailsList;
import com.dalridor.mywmb.operator.utils.UtilitySharedPreferences;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Splash extends AppCompatActivity {

    private static String TAG = "Splash";
    int Operator_length;
    String OperatorResponse = "", DeviceId, TokenId, OperatorType, Type, mobile_no, SharedMobileNum;
    ArrayList<OperateTypeAdapterModel> OperatorTypeList = new ArrayList<>();
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; results
     * with any other code are ignored.
     */
    public static final int RequestPermissionCode = 1;
    String Language_selected = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs before onCreate, and onCreate calls MultiDex.install a second time.
        MultiDex.install(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MultiDex.install(this);
        setContentView(R.layout.splash);

        // The service is started each time onCreate runs, before the permission check, so it
        // starts even if permissions are later refused.
        startService(new Intent(this.getBaseContext(), MyFirebaseInstanceMessagingService.class));

        //Set English as the default language
        String languageToLoad = "eng";
        Locale locale = new Locale(languageToLoad);
        // Changes the process-wide default Locale used by locale-sensitive formatting such as
        // String.format.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        // When every permission is already granted, init runs at once. Otherwise routing waits for
        // onRequestPermissionsResult.
        if (checkPermission()) {

            init();

            Toast.makeText(Splash.this, "All Permissions Granted Successfully", Toast.LENGTH_LONG).show();

        } else {

            //Calling method to enable permission.
            requestPermission();

        }


    }

    private void requestPermission() {

        // The order here matters: onRequestPermissionsResult reads grantResults by position, from
        // 0 for INTERNET to 5 for ACCESS_NETWORK_STATE.
        ActivityCompat.requestPermissions(Splash.this, new String[]
                {
                        Manifest.permission.INTERNET,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.RECEIVE_SMS,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.ACCESS_NETWORK_STATE
                }, RequestPermissionCode);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {

            case RequestPermissionCode:

                // Android delivers an empty array when the request is interrupted, and in that
                // case nothing happens and the splash stays up.
                if (grantResults.length > 0) {

                    boolean INTERNETPermission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean ACCESS_FINE_LOCATIONPermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    boolean ACCESS_COARSE_LOCATIONPermission = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    boolean RECEIVE_SMSPermission = grantResults[3] == PackageManager.PERMISSION_GRANTED;
                    boolean READ_SMSPermission = grantResults[4] == PackageManager.PERMISSION_GRANTED;
                    boolean ACCESS_NETWORK_STATEPermission = grantResults[5] == PackageManager.PERMISSION_GRANTED;

                    // All six must be granted. A single refusal shows "Permission Denied", and
                    // init is not called.
                    if (INTERNETPermission && ACCESS_FINE_LOCATIONPermission && ACCESS_COARSE_LOCATIONPermission && RECEIVE_SMSPermission && READ_SMSPermission && ACCESS_NETWORK_STATEPermission) {


                        Toast.makeText(Splash.this, "Permission Granted", Toast.LENGTH_LONG).show();
                        // Calling method.
                        init();

                    } else {
                        Toast.makeText(Splash.this, "Permission Denied", Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }

        /**
         * Returns true only when each of the six permissions requested in requestPermission is
         * already granted.
         */
        public boolean checkPermission()
        {
            int FirstPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.INTERNET);

            int SecondPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_FINE_LOCATION);

            int ThirdPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_COARSE_LOCATION);

            int FourPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.RECEIVE_SMS);

            int FivePermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_SMS);

            int SixPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.ACCESS_NETWORK_STATE);


            return FirstPermissionResult == PackageManager.PERMISSION_GRANTED &&
                    SecondPermissionResult == PackageManager.PERMISSION_GRANTED &&
                    ThirdPermissionResult == PackageManager.PERMISSION_GRANTED &&
                    FourPermissionResult == PackageManager.PERMISSION_GRANTED &&
                    FivePermissionResult == PackageManager.PERMISSION_GRANTED &&
                    SixPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Loads the values ExpandResponse needs into fields before the delay, then starts the thread
     * that routes after it. ExpandResponse reads these fields on that worker thread.
     */
    private void init() {
        OperatorResponse = UtilitySharedPreferences.getPrefs(getApplicationContext(), "OperatorResponse");
        TokenId = UtilitySharedPreferences.getPrefs(getApplicationContext(), "UpdateToken");
        // ANDROID_ID is saved under "DeviceID" only in the single-role branches of ExpandResponse.
        DeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Thread timerThread;
        try {
            timerThread = new Thread() {
                public void run() {
                    try {
                        // Delay in milliseconds before routing.
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    finally {

                        // Called from finally, so an interrupted sleep still routes. It runs on
                        // this worker thread, not the main thread. A screen that the user left or
                        // that was recreated during the delay does not route; its new copy does.
                        if (!isFinishing() && !isDestroyed()) {
                            ExpandResponse();
                        }
                    }
                }
            };
            timerThread.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Picks the next screen from OperatorResponse. Each branch that opens a screen calls finish()
     * first, so the isFinishing check at the end lets login run only when nothing else was opened.
     */
    private void ExpandResponse() {

        // A null or empty string goes to login. "[]" parses to length 0 and matches neither branch;
        // a parse error is only printed. Both then go to login too, as below.
        if (OperatorResponse != null && !OperatorResponse.equals("")) {
            try {
                JSONArray jArr = new JSONArray(OperatorResponse);

                int arrlen = jArr.length();
                Log.d("Array length", arrlen + "");
                // Example: a two-element array opens the role list, and a one-element array is
                // routed by its OperatorType.
                if (arrlen > 1) {
                    Intent intent = new Intent(Splash.this, OperatorTypeActivity.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    finish();

                } else if (arrlen == 1) {
                    for (int i = 0; i < jArr.length(); i++) {
                        JSONObject Jobj = jArr.getJSONObject(i);
                        // getString throws when a key is missing. The catch below prints the
                        // error, no role screen opens, and routing falls through to login.
                        final String ID = Jobj.getString("Id");
                        final String SchoolId = Jobj.getString("SchoolId");
                        final String SchoolName = Jobj.getString("SchoolName");
                        final String MobileNumber = Jobj.getString("MobileNumber");
                        OperatorType = Jobj.getString("OperatorType");

                        Log.d(TAG, "MobileNumber :>>" + MobileNumber);
                        Log.d(TAG, "Operator Type :>>" + OperatorType);

                        // The three role branches write the same keys except where ID goes:
                        // DriverID, ParentID or SupervisorID. The role match ignores case. Any
                        // other OperatorType writes nothing and goes to login below.
                        if (!OperatorType.isEmpty() && OperatorType.equalsIgnoreCase("Driver")) {
                            // The key contains a space and must be read back with exactly "Token
                            // ID".
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "Token ID", TokenId);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "DeviceID", DeviceId);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "DriverID", ID);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolId", SchoolId);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolName", SchoolName);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "MobileNumber", MobileNumber);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "OperatorType", OperatorType);
                            // Saves the response again under the same key it was read from in
                            // init.
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "OperatorResponse", OperatorResponse);
                            Intent intent = new Intent(getApplicationContext(), DriverActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            // After finish(), isFinishing() returns true, which skips the login
                            // fallback at the end of the method.
                            finish();

                        } else if (!OperatorType.isEmpty() && OperatorType.equalsIgnoreCase("Parent")) {

                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "Token ID", TokenId);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "DeviceID", DeviceId);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "ParentID", ID);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolId", SchoolId);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolName", SchoolName);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "MobileNumber", MobileNumber);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "OperatorType", OperatorType);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "OperatorResponse", OperatorResponse);
                            Intent intent = new Intent(getApplicationContext(), ParentActivity.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            finish();
                        } else if (!OperatorType.isEmpty() && OperatorType.equalsIgnoreCase("Supervisor")) {

                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "Token ID", TokenId);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "DeviceID", DeviceId);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "SupervisorID", ID);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolId", SchoolId);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolName", SchoolName);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "MobileNumber", MobileNumber);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "OperatorType", OperatorType);
                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "OperatorResponse", OperatorResponse);
                            Intent intent = new Intent(getApplicationContext(), BusDetailsList.class);
                            startActivity(intent);
                            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                            finish();
                        }

                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        // Also when the stored response opened no screen above.
        if (!isFinishing()) {
            // Example: a single entry whose OperatorType is none of the three roles saves nothing
            // and ends here.
            Intent i = new Intent(this, LoginActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            finish();
        }
    }
}
