/*
 * Lets an operator sign in by phone number in two steps. onClick tells the buttons apart by id.
 * Get OTP trims and checks the number, checks for a connected network, then calls
 * GetOperatorByMobileNumber. That method's Volley callback writes the number and the raw reply to
 * preferences, and only then shows the code field and its button. Verify OTP passes the typed code
 * to HttpService in an intent, so the second step only appears after the first has stored what it
 * needs.
 */
package com.dalridor.mywmb.operator;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalridor.mywmb.operator.services.HttpService;
import com.dalridor.mywmb.operator.utils.CommonMethods;
import com.dalridor.mywmb.operator.utils.ConnectionDetector;
import com.dalridor.mywmb.operator.utils.UtilitySharedPreferences;
import com.dalridor.mywmb.operator.webservices.RestClient;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Sign-in. The number is looked up on the server, which also issues a one-time code for it. A
 * known number is stored with the server's operator list, and the code field appears. The code is
 * checked by HttpService, which then opens the role screen.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    private static String TAG = "LoginActivity";
    EditText et_MobileNumber, et_Otp;
    Button btn_GetOtp, btn_VerifyOtp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Must run after setContentView, because the lookups search the inflated layout and would
        // return null before it exists.
        findViewByIds();
    }

    /**
     * The code field and its button start hidden (see the layout).
     */
    private void findViewByIds() {
        et_MobileNumber = findViewById(R.id.et_MobileNumber);
        et_Otp = findViewById(R.id.et_Otp);
        btn_GetOtp = findViewById(R.id.btn_GetOtp);
        btn_VerifyOtp = findViewById(R.id.btn_VerifyOtp);
        // Both buttons report to this activity's onClick, which tells them apart by view id.
        btn_GetOtp.setOnClickListener(this);
        btn_VerifyOtp.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_GetOtp:
                // The number is trimmed, so input of only spaces counts as empty and " 9000000001
                // " is sent as "9000000001".
                String MobileNumber = et_MobileNumber.getText().toString().trim();
                if (MobileNumber.isEmpty()) {
                    CommonMethods.DisplayToast(getApplicationContext(), "Please enter mobile number");
                } else {
                    // This check only sees whether a network is connected. If the server cannot be
                    // reached, the request still goes out and the error listener shows its toast.
                    ConnectionDetector cd = new ConnectionDetector(LoginActivity.this);
                    boolean isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        GetOperatorByMobileNumber(MobileNumber);
                    } else {
                        CommonMethods.DisplayToast(LoginActivity.this, "No Internet Connection. Please try again later.");
                    }
                }
                break;
            case R.id.btn_VerifyOtp:
                String otp = et_Otp.getText().toString().trim();
                if (otp.isEmpty()) {
                    CommonMethods.DisplayToast(getApplicationContext(), "Please enter OTP");
                } else {
                    // HttpService reads the number from the preferences stored below.
                    Intent intent = new Intent(getApplicationContext(), HttpService.class);
                    intent.putExtra("otp", otp);
                    startService(intent);
                }
                break;
        }
    }

    /**
     * An empty array means the number is unknown. Otherwise the reply is stored unchanged, since
     * Splash, HttpService and OperatorTypeActivity parse it later.
     */
    private void GetOperatorByMobileNumber(final String MobileNumber) {
        final String get_url = RestClient.ROOT + "Operator/GetOperatorByMobileNumber?mobileNumber=" + MobileNumber;
        Log.d("URL --->", get_url);
        StringRequest stringRequest = new StringRequest(Request.Method.GET, get_url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        try {
                            // A reply that is not a JSON array throws here and is only logged, so
                            // the user sees no message and the code field stays hidden.
                            JSONArray OperatorArray = new JSONArray(response);
                            if (OperatorArray.length() == 0) {
                                CommonMethods.DisplayToast(getApplicationContext(), "Mobile number is not registered");
                            } else {
                                // Both values are written before the code field appears, so they
                                // are already stored by the time Verify OTP can be tapped.
                                UtilitySharedPreferences.setPrefs(getApplicationContext(), "MobileNumber", MobileNumber);
                                UtilitySharedPreferences.setPrefs(getApplicationContext(), "OperatorResponse", response);
                                et_Otp.setVisibility(View.VISIBLE);
                                btn_VerifyOtp.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            Log.d("Exception", e.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached on HTTP errors, and on timeouts once the one retry is used up.
                        error.printStackTrace();
                        CommonMethods.DisplayToast(getApplicationContext(), "Problem with connection. Please try again later.");
                    }
                });
        // 50 s for the first attempt and 100 s for the one retry, as on the other screens.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // Each tap builds a new queue. The finished listener stops it after its single request, so
        // its dispatcher threads do not keep running.
        RequestQueue requestQueue = Volley.newRequestQueue(LoginActivity.this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }
}
