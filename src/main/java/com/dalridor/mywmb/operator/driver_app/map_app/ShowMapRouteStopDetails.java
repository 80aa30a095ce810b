/*
 * Shows the stops of one route as a vertical list, the route being chosen by the id and name
 * passed in the launching intent. The extras are read before the toolbar is set up, because the
 * toolbar title is the route name. After Google Play Services and a connection are confirmed, one
 * GET request loads the route's stops and appends one model per stop to the list behind the
 * adapter. The logout icon always asks before sending the user to the home screen, while Back and
 * the Done handler both open a fresh route list screen and close this one.
 */
package com.dalridor.mywmb.operator.driver_app.map_app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dalridor.mywmb.operator.R;
import com.dalridor.mywmb.operator.adapter.ShowStopMapRouteDetailAdapter;
import com.dalridor.mywmb.operator.model.ShowMapRouteDetailModel;
import com.dalridor.mywmb.operator.utils.CommonMethods;
import com.dalridor.mywmb.operator.utils.ConnectionDetector;
import com.dalridor.mywmb.operator.utils.UtilitySharedPreferences;
import com.dalridor.mywmb.operator.webservices.RestClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowMapRouteStopDetails extends AppCompatActivity  {

    String TAG = "ShowMapRouteStopDetail";
    ImageView menuButtonlogoutImageView, logoWithBackPressImageView;
    String new_latitude,new_longitude;
    LatLng pos;
    TextView ActivityTitleTV, schoolname;
    String Route_Name, SchoolName,RouteId;
    Marker customMarker;
    MarkerOptions options;
    PolylineOptions polylineOptions;
    GoogleMap googleMap;
    ShowStopMapRouteDetailAdapter showrouteDetailsAdapter;
    /**
     * Backing list for the stop adapter; filled only by appending in the response handler and
     * never cleared.
     */
    ArrayList<ShowMapRouteDetailModel> ShowMapRouteList = new ArrayList<>();
    RecyclerView rv_showmaproute_list;
    double latitude_value,longitude_value,lat_,long_;
    ArrayList<HashMap<String,String>>showroutedetailslist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_route_details);
        // findViewByIds must run before setupToolbar: it reads Route_Name from the extras, and
        // setupToolbar writes that value into the title, which would otherwise receive null.
        findViewByIds();
        setupToolbar();
    }

    private void findViewByIds(){
        Bundle b = getIntent().getExtras();
        // Without extras both RouteId and Route_Name stay null; the request is still sent, with
        // the text null as routeId, and the title is set from null.
        if (b != null) {
            RouteId = b.getString("Route_Id");
            Route_Name = b.getString("Route_Name");
        }
        SchoolName = UtilitySharedPreferences.getPrefs(getApplicationContext(), "SchoolName");
        schoolname = findViewById(R.id.schoolname);
        schoolname.setText(SchoolName);
        rv_showmaproute_list = findViewById(R.id.rv_showmaproute_list);
        // Without Play Services the stops are not fetched; the screen closes once the error dialog
        // is dismissed.
        if (!isGooglePlayServicesAvailable()) {
            return;
        }
        try {
            ConnectionDetector cd = new ConnectionDetector(ShowMapRouteStopDetails.this);
            boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                getRouteDetailwithStopList();
            }else {
                CommonMethods.DisplayToast(ShowMapRouteStopDetails.this,
                        "No Internet Connection. Please try again later.");
            }
        } catch (Exception ex) {
            String msg = ex.toString();
            Log.d("msg-->",msg);
        }

    }


    /**
     * When the services are not available, the error dialog from Play Services is shown with
     * request code 0, and dismissing it closes this screen.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // Any status other than SUCCESS, such as a missing or outdated Play Services install,
        // takes the error dialog path and stops the fetch.
        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            Dialog errorDialog = GooglePlayServicesUtil.getErrorDialog(status, this, 0);
            errorDialog.setOnDismissListener(dialog -> finish());
            errorDialog.show();
            return false;
        }
    }


    private void getRouteDetailwithStopList(){

        // Example: a route id of 7 from the intent gives ROOT plus
        // Operator/GetDriverMapRouteStop?routeId=7.
        final String fetchstopurl = RestClient.ROOT + "Operator/GetDriverMapRouteStop?routeId="+ RouteId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, fetchstopurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Final URL-->", fetchstopurl);

                        try {
                            // The adapter is built over ShowMapRouteList, the list the loop below
                            // appends to.
                            ShowStopMapRouteDetailAdapter stopListAdapter = new ShowStopMapRouteDetailAdapter(ShowMapRouteList);
                            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                            rv_showmaproute_list.setLayoutManager(mLayoutManager);

                            JSONArray RouteArray = new JSONArray(response);
                            // Each stop object must have Id, RouteId, SerialNumber, Name,
                            // Latitude, Longitude and TimeDelay, since getString throws on a
                            // missing key even for discarded values; only id, name and coordinates
                            // are kept, the coordinates as text. A failing element ends the loop
                            // but keeps the earlier stops, and an empty array leaves the adapter
                            // unattached because it is only set inside the loop.
                            for (int j = 0; j < RouteArray.length(); j++) {
                                JSONObject jObj = RouteArray.getJSONObject(j);
                                String StopId = jObj.getString("Id");
                                jObj.getString("RouteId");
                                jObj.getString("SerialNumber");
                                String Name = jObj.getString("Name");
                                String Latitude = jObj.getString("Latitude");
                                String Longitude = jObj.getString("Longitude");
                                jObj.getString("TimeDelay");
                                ShowMapRouteList.add(new ShowMapRouteDetailModel(StopId,Name,Latitude,Longitude));
                                rv_showmaproute_list.setItemAnimator(new DefaultItemAnimator());
                                rv_showmaproute_list.setAdapter(stopListAdapter);
                                rv_showmaproute_list.setHasFixedSize(true);
                                rv_showmaproute_list.setNestedScrollingEnabled(false);
                            }

                        }catch (JSONException e){
                            Log.d("Exception",e.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Reached for HTTP error statuses or once retries run out; the stop list
                        // is left as it was and only a toast is shown.
                        error.printStackTrace();
                        CommonMethods.DisplayToast(getApplicationContext(),"Problem with connection. Please try again later.");
                    }
                });
        // Same policy as the route list screen: a 50 second first timeout with the default retry
        // count and backoff, and a per-request queue that is stopped once the request finishes,
        // whatever the outcome.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = Volley.newRequestQueue(ShowMapRouteStopDetails.this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }


    private void setupToolbar() {
        menuButtonlogoutImageView = findViewById(R.id.menuButtonlogoutImageView);
        logoWithBackPressImageView = findViewById(R.id.logoWithBackPressImageView);
        ActivityTitleTV = findViewById(R.id.ActivityTitleTV);
        ActivityTitleTV.setText(Route_Name);
        logoWithBackPressImageView.setVisibility(View.GONE);
        menuButtonlogoutImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exitapplication();
            }
        });

    }

    private void exitapplication() {
        // Unlike the route list screen, no stored operator count is checked, so the confirmation
        // always appears; Yes sends the user to the home screen and finishes, No only closes the
        // dialog.
        new AlertDialog.Builder(ShowMapRouteStopDetails.this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.exit)
                .setMessage(R.string.strExit)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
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

    @Override
    public void onBackPressed() {
        // Back opens a new route list screen rather than returning to an earlier one; that screen
        // starts with an empty list and fetches the routes again in its onCreate.
        Intent i = new Intent(this, MapRouteDetails.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        finish();
    }


    /**On click Done button go to previous screen*/

    public void OnClickDone(View view) {
        // Same navigation as Back: a fresh route list screen, the left-push animation, and this
        // activity finished.
        Intent i = new Intent(this, MapRouteDetails.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        finish();
    }
}
