/*
 * Shows the driver's routes as a vertical list, under the school name stored in shared
 * preferences. On creation the toolbar is wired first; then the stored driver id, school name and
 * operator count are read and, when a connection is detected, one GET request loads the routes.
 * Its JSON array becomes row models that fill the list behind the adapter. The logout icon either
 * opens the operator type screen or asks before leaving the app, depending on the stored operator
 * count, and Back always opens the driver screen.
 */
package com.dalridor.mywmb.operator.driver_app.map_app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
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
import android.widget.Toast;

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
import com.dalridor.mywmb.operator.adapter.MapRouteAdapter;
import com.dalridor.mywmb.operator.driver_app.DriverActivity;
import com.dalridor.mywmb.operator.model.MapRouteAdapterModel;
import com.dalridor.mywmb.operator.utils.CommonMethods;
import com.dalridor.mywmb.operator.utils.ConnectionDetector;
import com.dalridor.mywmb.operator.utils.UtilitySharedPreferences;
import com.dalridor.mywmb.operator.webservices.RestClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapRouteDetails extends AppCompatActivity implements View.OnClickListener{
    ImageView menuButtonlogoutImageView,logoWithBackPressImageView;
    TextView ActivityTitleTV,schoolname,tvsetMessage;
    FloatingActionButton BRK_float;
    /**
     * Backing list for the route adapter; rows are only ever appended, never cleared, so each
     * parsed response adds to what is already held.
     */
    ArrayList<MapRouteAdapterModel> MapRouteList = new ArrayList<>();
    /**
     * Filled from shared preferences in findViewByIds; OperatorLength stays text and is parsed
     * only when the logout icon is tapped.
     */
    String SchoolName,DriverId,OperatorLength;
    Integer operator_len;
    RecyclerView rv_maproute;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_route_details);
        // setupToolbar can run first because the logout handler reads OperatorLength only when
        // tapped, and by then findViewByIds has stored it.
        setupToolbar();
        findViewByIds();
    }

    private void findViewByIds(){
        // The driver id is concatenated into the fetch URL as is; if getPrefs returns null, the
        // URL carries the text null.
        DriverId = UtilitySharedPreferences.getPrefs (MapRouteDetails.this,"DriverID");
        SchoolName = UtilitySharedPreferences.getPrefs(getApplicationContext(), "SchoolName");
        OperatorLength = UtilitySharedPreferences.getPrefs(getApplicationContext(),"OperatorLength");
        schoolname = findViewById(R.id.schoolname);
        schoolname.setText(SchoolName);
        rv_maproute = findViewById(R.id.rv_maproute);
        tvsetMessage = findViewById(R.id.tvsetMessage);
        try {
            ConnectionDetector cd = new ConnectionDetector(MapRouteDetails.this);
            boolean isInternetPresent = cd.isConnectingToInternet();
            // The fetch starts only when a connection is reported; otherwise a toast is shown and
            // the list stays empty, with no later retry on this screen.
            if (isInternetPresent) {
                getRouteLists();
            }else {
                CommonMethods.DisplayToast(MapRouteDetails.this,
                        "No Internet Connection. Please try again later.");
            }
        } catch (Exception ex) {
            String msg = ex.toString();
            Log.d("msg-->",msg);
        }
    }

    private void getGPSEnableDisable(){
        LocationManager manager = (LocationManager) getSystemService( Context.LOCATION_SERVICE );

        // Only the GPS provider is checked: enabled gives a short toast, disabled opens the prompt
        // below.
        if ( manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) ) {
            Toast.makeText( this, "GPS is Enabled in your devide", Toast.LENGTH_SHORT).show();
        }else{
            showGPSDisabledAlertToUser();
        }
    }

    private void showGPSDisabledAlertToUser(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled by Back or outside taps, so the user must pick settings
        // or Cancel; settings opens the system location source screen with this activity left
        // underneath.
        alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
                .setCancelable(false)
                .setPositiveButton("Goto Settings Page To Enable GPS",
                        new DialogInterface.OnClickListener(){
                            public void onClick(DialogInterface dialog, int id){
                                Intent callGPSSettingIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(callGPSSettingIntent);
                            }
                        });
        alertDialogBuilder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener(){
                    public void onClick(DialogInterface dialog, int id){
                        dialog.cancel();
                    }
                });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void getRouteLists(){
        // Example: a stored driver id of 12 gives ROOT plus
        // Operator/GetDriverMapRoute?driverId=12, sent as a plain GET.
        final String fetchRoutesurl =  RestClient.ROOT + "Operator/GetDriverMapRoute?driverId="+ DriverId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, fetchRoutesurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Final URL-->", fetchRoutesurl);
                        Log.d("Response", response);

                        try {

                            // The adapter is built over MapRouteList, the list the loop below
                            // appends to.
                            MapRouteAdapter maprouteAdapter = new MapRouteAdapter(MapRouteList);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                            rv_maproute.setLayoutManager(mLayoutManager);

                            // The body must be a top-level JSON array; anything else throws
                            // JSONException, caught below, so the list is never made visible.
                            JSONArray RouteArray = new JSONArray(response);
                            rv_maproute.setVisibility(View.VISIBLE);
                            // Every element must have Id, SchoolId, Name, EndPoint and TotalStops,
                            // since getString throws on a missing key even where the value is
                            // discarded; a bad element ends the loop but keeps the rows already
                            // added. Adapter, animator and fixed size are set on every pass, so an
                            // empty array never attaches the adapter and the list stays blank.
                            for (int j = 0; j < RouteArray.length(); j++) {
                                JSONObject jObj = RouteArray.getJSONObject(j);
                                String RouteId = jObj.getString("Id");
                                jObj.getString("SchoolId");
                                String Name = jObj.getString("Name");
                                jObj.getString("EndPoint");
                                String TotalStops = jObj.getString("TotalStops");
                                MapRouteList.add(new MapRouteAdapterModel(RouteId, Name, TotalStops));
                                rv_maproute.setItemAnimator(new DefaultItemAnimator());
                                rv_maproute.setAdapter(maprouteAdapter);
                                rv_maproute.setHasFixedSize(true);
                            }

                        }catch (JSONException e){
                            Log.d("Exception",e.toString());
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        CommonMethods.DisplayToast(getApplicationContext(),"Problem with connection. Please try again later.");
                    }
                });
        // Initial timeout in milliseconds, so 50 seconds for the first try; DefaultRetryPolicy
        // raises it by the default backoff multiplier on each of the default number of retries.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // A new request queue is created for each fetch and stopped once the fetch has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(MapRouteDetails.this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    private void setupToolbar() {
        menuButtonlogoutImageView = findViewById(R.id.menuButtonlogoutImageView);
        logoWithBackPressImageView = findViewById(R.id.logoWithBackPressImageView);
        ActivityTitleTV = findViewById(R.id.ActivityTitleTV);
        ActivityTitleTV.setText(getString(R.string.maproute));
        logoWithBackPressImageView.setVisibility(View.GONE);
        menuButtonlogoutImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitapplication();
            }
        });

    }

    private void exitapplication() {
        // Example: a stored value of 2 opens the operator type screen and closes this one; 1, 0 or
        // a negative value asks for confirmation first; null or empty does nothing. Text that is
        // not an integer makes Integer.valueOf throw NumberFormatException, which is not caught
        // here.
        if (OperatorLength != null && !OperatorLength.equalsIgnoreCase("")) {
            operator_len = Integer.valueOf(OperatorLength);
            if (operator_len > 1) {
                Intent i = new Intent(getApplicationContext(), OperatorTypeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                finish();
            } else {
                new AlertDialog.Builder(MapRouteDetails.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.exit)
                        .setMessage(R.string.strExit)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            // Yes starts the home screen as a new task and finishes this activity;
                            // No has a null listener and only closes the dialog.
                            public void onClick(DialogInterface dialog, int which) {
                                // Send the user to the home screen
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

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.BRK_float:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not pop the stack: it starts a fresh driver screen with the left-push
        // animation and finishes this one.
        Intent i = new Intent(this,DriverActivity.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        finish();
    }
}
