/*
 * Shows the logged-in driver's live routes as a list. On create it sets up the toolbar and reads
 * the driver id, school name and operator count from shared preferences. If the device is online,
 * it sends a Volley GET for the driver's live routes and turns each JSON entry into a
 * MapRouteAdapterModel shown through LiveRouteAdapter. The logout icon opens the operator-type
 * screen when more than one operator is recorded, or otherwise asks to leave to the home screen.
 * Back always opens DriverActivity.
 */
package com.dalridor.mywmb.operator.driver_app.live_app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalridor.mywmb.operator.OperatorTypeActivity;
import com.dalridor.mywmb.operator.R;
import com.dalridor.mywmb.operator.adapter.LiveRouteAdapter;
import com.dalridor.mywmb.operator.driver_app.DriverActivity;
import com.dalridor.mywmb.operator.model.MapRouteAdapterModel;
import com.dalridor.mywmb.operator.utils.CommonMethods;
import com.dalridor.mywmb.operator.utils.ConnectionDetector;
import com.dalridor.mywmb.operator.utils.UtilitySharedPreferences;
import com.dalridor.mywmb.operator.webservices.RestClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveRouteDetails extends AppCompatActivity implements View.OnClickListener {
    ImageView logoWithBackPressImageView,menuButtonlogoutImageView;
    TextView ActivityTitleTV;

    ArrayList<HashMap<String, String>> busdetailslist;
    FloatingActionButton BRK_float;
    TextView schoolname,tvsetMessage;
    String DriverId;
    String SchoolId,SchoolName,OperatorLength;
    RecyclerView rv_liveroute;
    /**
     * Only ever appended to in the response handler, and the adapter is built over this same list
     * object.
     */
    ArrayList<MapRouteAdapterModel> LiveRouteList = new ArrayList<>();
    Integer operator_len;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_route_details);
        setupToolbar();
        findViewByIds();

    }
    private void setupToolbar() {

        menuButtonlogoutImageView = findViewById(R.id.menuButtonlogoutImageView);

        logoWithBackPressImageView = findViewById(R.id.logoWithBackPressImageView);

        ActivityTitleTV = findViewById(R.id.ActivityTitleTV);
        ActivityTitleTV.setText(getString(R.string.liveroute));

        // The back logo is hidden; going back is handled only by onBackPressed.
        logoWithBackPressImageView.setVisibility(View.GONE);
        menuButtonlogoutImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                exitapplication();

            }
        });

    }

    private void findViewByIds() {
        // Read before the fetch because getRouteLists puts it straight into the request URL.
        DriverId = UtilitySharedPreferences.getPrefs(this, "DriverID");

        SchoolName = UtilitySharedPreferences.getPrefs(getApplicationContext(), "SchoolName");
        schoolname = findViewById(R.id.schoolname);

        OperatorLength = UtilitySharedPreferences.getPrefs(getApplicationContext(), "OperatorLength");

        schoolname.setText(SchoolName);

        busdetailslist = new ArrayList<>();
        rv_liveroute = findViewById(R.id.rv_liveroute);
        tvsetMessage= findViewById(R.id.tvsetMessage);


        try {

            ConnectionDetector cd = new ConnectionDetector(this);
            boolean isInternetPresent = cd.isConnectingToInternet();

            // When offline a toast is shown, no request is made, and the list stays empty and
            // without an adapter.
            if (isInternetPresent) {

                getRouteLists();


            } else {

                CommonMethods.DisplayToast(this,"No Internet Connection. Please try again later.");

            }
        } catch (Exception ex) {
            String msg =ex.toString();
            Log.d("msg-->", msg);

        }

    }

    private void exitapplication() {

        // A null or empty OperatorLength makes the logout tap do nothing, and a non-numeric value
        // makes Integer.valueOf throw NumberFormatException. For example, "2" opens the
        // operator-type screen, while "1" or "0" shows the exit dialog.
        if((OperatorLength!= null) && (!OperatorLength.equalsIgnoreCase(""))){
            operator_len = Integer.valueOf(OperatorLength);

            if (operator_len> 1){

                Intent i = new Intent(getApplicationContext(), OperatorTypeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                finish();
            }else{
                new AlertDialog.Builder(LiveRouteDetails.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.exit)
                        .setMessage(R.string.strExit)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // "Yes" sends the user to the launcher's home screen and finishes
                                // this activity; "No" (null listener) just closes the dialog.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }

                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
            }
        }


    }

    private void getRouteLists() {


        // The driver id is appended unencoded as a query parameter; for example, id 15 gives ROOT
        // + "Operator/GetDriverLiveRoute?driverId=15".
        String fetchRoutesurl = RestClient.ROOT+"Operator/GetDriverLiveRoute?driverId="+DriverId;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, fetchRoutesurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Final URL-->",fetchRoutesurl);

                        try {

                            // Created before parsing so that entries appended to LiveRouteList
                            // below are shown once the adapter is attached.
                            final LiveRouteAdapter liverouteAdapter = new LiveRouteAdapter(LiveRouteList);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                            rv_liveroute.setLayoutManager(mLayoutManager);

                            // The body must be a JSON array; otherwise a JSONException is logged
                            // and the list and visibility stay as they were. If a later entry
                            // fails, the entries already added remain.
                            JSONArray RouteArray = new JSONArray(response);
                            Log.d("Response", response);
                            rv_liveroute.setVisibility(View.VISIBLE);

                            for (int j = 0; j < RouteArray.length(); j++) {
                                JSONObject jObj = RouteArray.getJSONObject(j);
                                String RouteId = jObj.getString("Id");
                                // SchoolId and EndPoint are read and discarded, but getString
                                // throws when a key is missing, so an entry without them aborts
                                // parsing.
                                jObj.getString("SchoolId");
                                String Name = jObj.getString("Name");
                                jObj.getString("EndPoint");
                                String TotalStops = jObj.getString("TotalStops");

                                LiveRouteList.add(new MapRouteAdapterModel(RouteId, Name, TotalStops));

                                // Runs once per entry with the same adapter, so repeating it is
                                // harmless; an empty array never attaches an adapter and leaves an
                                // empty but visible list.
                                rv_liveroute.setItemAnimator(new DefaultItemAnimator());
                                rv_liveroute.setAdapter(liverouteAdapter);
                                rv_liveroute.setHasFixedSize(true);
                            }


                        } catch (JSONException e) {
                            Log.d("Exception",e.toString());

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        CommonMethods.DisplayToast(getApplicationContext(), "Problem with connection. Please try again later.");

                    }
                });

        // Allows 50 s per attempt, with Volley's default retry count and backoff multiplier.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);


        // A new request queue is built on every call and stopped once its request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);

    }

    @Override
    public void onClick(View view) {
        // The switch has no cases, so any click routed to this listener does nothing.
        switch (view.getId()) {


        }

    }
    @Override
    public void onBackPressed() {

        // Back always starts a fresh DriverActivity and finishes this one, rather than returning
        // to whatever screen came before.
        Intent i = new Intent(this, DriverActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        finish();

    }
}
