/*
 * Verifies a one-time password in the background and then routes the user to a screen that depends
 * on the cached list of operator roles. onHandleIntent reads the "otp" extra and VerifyOTPMobile
 * sends it with the mobile number stored in shared preferences as a Volley GET. Only when the
 * reply's "Status" is true does FetchDataFromShared parse the operator array cached under
 * "OperatorResponse". It stores the array's length, and for a single entry it also saves that
 * entry's ids before it starts the Driver, Parent or Supervisor screen. With several entries it
 * opens the operator-type chooser instead.
 */
package com.dalridor.mywmb.operator.services;

import android.app.IntentService;
import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalridor.mywmb.operator.OperatorTypeActivity;
import com.dalridor.mywmb.operator.driver_app.DriverActivity;
import com.dalridor.mywmb.operator.model.OperateTypeAdapterModel;
import com.dalridor.mywmb.operator.parent_app.ParentActivity;
import com.dalridor.mywmb.operator.supervisor_app.BusDetailsList;
import com.dalridor.mywmb.operator.utils.CommonMethods;
import com.dalridor.mywmb.operator.utils.ConnectionDetector;
import com.dalridor.mywmb.operator.utils.UtilitySharedPreferences;
import com.dalridor.mywmb.operator.webservices.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpService extends IntentService {
    private ProgressDialog progress;
    private static String TAG = HttpService.class.getSimpleName();
    /**
     * OperatorType is set inside the parsing loop and read straight away by the role checks.
     */
    String mobile_no, OperatorType;
    JSONArray JsArray;
    int Operator_length;
    ArrayList<OperateTypeAdapterModel> OperatorTypeList = new ArrayList<>();
    ArrayList operator_type;
    String response;

    /**
     * IntentService uses the given name for its worker thread.
     */
    public HttpService() {
        super(HttpService.class.getSimpleName());
    }

    /**
     * Runs on the IntentService worker thread, and a null intent does nothing. A missing "otp"
     * extra gives null, which the string concatenation puts into the URL as the text "null".
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            String otp = intent.getStringExtra("otp");
            VerifyOTPMobile(otp);
        }
    }

    private void VerifyOTPMobile(final String otp) {
        mobile_no = UtilitySharedPreferences.getPrefs(getApplicationContext(), "MobileNumber");
        // Both values are appended to the query string exactly as they are. The mobile number is
        // the one saved earlier under "MobileNumber".
        String get_url = RestClient.ROOT + "Operator/VerifyAppMobileOTP?mobileNumber=" + mobile_no + "&otp=" + otp;
        try {
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            // When there is no connection, nothing is sent and no message is shown. The catch
            // block below runs only if an exception is thrown while the request is built or
            // queued.
            if (isInternetPresent) {
                // The OTP is kept out of the log
                Log.d("URL --->", RestClient.ROOT + "Operator/VerifyAppMobileOTP");
                StringRequest stringRequest;
                stringRequest = new StringRequest(Request.Method.GET, get_url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // getBoolean throws a JSONException when "Status" is missing, and that
                            // is only logged. A false status ends the flow with nothing stored and
                            // no screen opened.
                            Boolean Status = jObj.getBoolean("Status");
                            if (Status) {
                                FetchDataFromShared();
                            }
                        } catch (JSONException e) {
                            Log.d("Exception", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        String msg = volleyError.toString();
                        CommonMethods.DisplayToast(getApplicationContext(), "Problem with connection. Please try again later.");
                        Log.d("Error Message:", msg);
                    }
                });
                // The timeout is in milliseconds. With Volley's default single retry and backoff
                // multiplier of 1, the retry waits 50000 + 50000 × 1 = 100000 ms.
                int socketTimeout = 50000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
                // A fresh queue is built for each verification. The listener stops it once the
                // request finishes, so its dispatcher threads do not linger.
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                requestQueue.add(stringRequest);
            }
        } catch (Exception e) {
            Log.d("Exception", e.toString());
            CommonMethods.DisplayToast(getApplicationContext(), "No Internet Connection");
        }
    }

    /**
     * Runs only after a successful OTP check. It works from the operator array cached under
     * "OperatorResponse", not from the verification reply.
     */
    private void FetchDataFromShared() {
        response = UtilitySharedPreferences.getPrefs(getApplicationContext(), "OperatorResponse");
        Log.d("response", response);
        try {
            JsArray = new JSONArray(response);
            Operator_length = JsArray.length();
            Log.d(TAG, "Resonse:>>" + JsArray);
            Log.d(TAG, "Opeate lenght::>>" + Operator_length);
            // The count is saved as a string before branching, so it is stored for any array that
            // parses, including an empty one.
            UtilitySharedPreferences.setPrefs(getApplicationContext(), "OperatorLength", String.valueOf(Operator_length));
            // With exactly one entry the loop runs once. The entry's Id is saved under a key
            // chosen by role (DriverID, ParentID or SupervisorID), and the shared keys SchoolId,
            // SchoolName, MobileNumber and OperatorType are overwritten.
            if (Operator_length == 1) {
                String ID, SchoolId, SchoolName, MobileNumber;
                for (int i = 0; i < JsArray.length(); i++) {
                    JSONObject Jobj = JsArray.getJSONObject(i);
                    ID = Jobj.getString("Id");
                    SchoolId = Jobj.getString("SchoolId");
                    SchoolName = Jobj.getString("SchoolName");
                    MobileNumber = Jobj.getString("MobileNumber");
                    OperatorType = Jobj.getString("OperatorType");
                    Log.d(TAG, "MobileNumber :>>" + MobileNumber);
                    Log.d(TAG, "Operator Type :>>" + OperatorType);
                    // The comparison ignores case, so "driver" or "DRIVER" both open
                    // DriverActivity. A type matching none of the three roles saves nothing and
                    // opens nothing.
                    if (!OperatorType.isEmpty() && OperatorType.equalsIgnoreCase("Driver")) {
                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "DriverID", ID);
                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolId", SchoolId);
                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolName", SchoolName);
                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "MobileNumber", MobileNumber);
                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "OperatorType", OperatorType);
                        Intent intent = new Intent(getApplicationContext(), DriverActivity.class);
                        // This flag is required because the activity is started from a Service
                        // context rather than from an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (!OperatorType.isEmpty() && OperatorType.equalsIgnoreCase("Parent")) {
                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolId", SchoolId);
                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "ParentID", ID);
                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolName", SchoolName);
                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "MobileNumber", MobileNumber);
                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "OperatorType", OperatorType);
                        Intent intent = new Intent(getApplicationContext(), ParentActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } else if (!OperatorType.isEmpty() && OperatorType.equalsIgnoreCase("Supervisor")) {
                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolId", SchoolId);
                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "SupervisorID", ID);
                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolName", SchoolName);
                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "MobileNumber", MobileNumber);
                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "OperatorType", OperatorType);
                        Intent intent = new Intent(getApplicationContext(), BusDetailsList.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                }
            } else if (Operator_length > 1) {
                Intent intent = new Intent(this, OperatorTypeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
