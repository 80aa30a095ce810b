/*
 * Shows one route's stops to a driver and reports the bus position to the server while the route
 * runs. On open it reads the driver and school from preferences and the route from the intent,
 * then empties a local SQLite table. It downloads the stop list with Volley, adds a bordered row
 * per stop, and stores each stop with IsArrived 'false'. Start asks the server whether the route
 * can start, then locks the home key and runs a 10-second timer. Each tick reads the first
 * unarrived stop from the table, takes a GPS fix and posts a tracking update. Stop and BreakDown
 * send a final update and return to LiveRouteDetails.
 */
package com.dalridor.mywmb.operator.driver_app.live_app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dalridor.mywmb.operator.R;
import com.dalridor.mywmb.operator.adapter.ShowLiveRouteDetailsAdapter;
import com.dalridor.mywmb.operator.model.LiveRouteAdapterModel;
import com.dalridor.mywmb.operator.request.SetDriverRouteBreakdownSent;
import com.dalridor.mywmb.operator.request.UpdateDriverRouteTrackingSent;
import com.dalridor.mywmb.operator.response.SetDriverRouteBreakdownResponse;
import com.dalridor.mywmb.operator.response.UpdateDriverRouteTrackingResponse;
import com.dalridor.mywmb.operator.services.GPSService;
import com.dalridor.mywmb.operator.utils.CommonMethods;
import com.dalridor.mywmb.operator.utils.ConnectionDetector;
import com.dalridor.mywmb.operator.utils.UtilitySharedPreferences;
import com.dalridor.mywmb.operator.webservices.RestClient;

import io.github.homelocker.lib.HomeKeyLocker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * One click listener serves the Start, BreakDown and Stop buttons and dispatches on the view id.
 */
public class ShowLiveRouteStopDetails extends AppCompatActivity implements View.OnClickListener {

    RecyclerView rv_showliveroute;
    ShowLiveRouteDetailsAdapter showLiverouteDetailsAdapter;
    ArrayList<HashMap<String, String>> showliveroutedetailslist;
    ArrayList<LiveRouteAdapterModel> ShowMapRouteList = new ArrayList<>();
    /**
     * The Arriving_* fields hold the stop the bus is heading to. FetchTopSqliteListdata writes
     * them and displayUpdateDriverRouteTrackingData reads them, and they stay null until a fetch
     * finds a row. StopId, SerialNumber and the other stop fields are shadowed by locals of the
     * same name in the stop-list response handler.
     */
    String DriverId, RouteId, SchoolId, StopId, SerialNumber, RouteName, StopRouteId, Latitude, Longitude, SchoolName, Arriving_StopId, Arriving_SerialNumber, Arriving_StopName, Arriving_StopLatitudes, Arriving_StopLongitude;
    ImageView menuButtonlogoutImageView, logoWithBackPressImageView;
    TextView schoolname, ActivityTitleTV;
    private static Dialog mHomeProgressDialog;
    Button Start, BreakDown, Stop;
    private boolean isPaused = false;
    /**
     * Set by StopCounterTimer and onDestroy. The running CountDownTimer checks it on each tick and
     * cancels itself when it is set.
     */
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    GPSService mGPSService;
    double latitude_value, longitude_value;
    /**
     * String forms of the last GPS fix. They are null until the first fix, and a tick without a
     * fix leaves the earlier values in place; both the tracking request and the breakdown request
     * send them.
     */
    String new_latitude, new_longitude;
    /**
     * Empty until the driver confirms Start. It then holds a fresh UUID that every tracking and
     * breakdown request of this run carries, and StopCounterTimer clears it again.
     */
    String TrackingSession = "";
    String TAG = "ShowLiveRouteDetail";
    /**
     * True while a route runs, so onBackPressed refuses to leave the screen.
     */
    Boolean flag_back = false;
    LinearLayout llParent, llChild;
    /**
     * Sent as true until the first tracking reply that carries data, then false for every later
     * request of this screen.
     */
    Boolean IsRouteStarted = true;
    HomeKeyLocker homeKeyLocker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // findViewByIds must run before setupToolbar, because it reads RouteName from the intent
        // extras and setupToolbar puts that name in the title.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_live_route_detail);
        findViewByIds();
        setupToolbar();
    }

    private void findViewByIds() {
        DriverId = UtilitySharedPreferences.getPrefs(getApplicationContext(), "DriverID");
        SchoolId = UtilitySharedPreferences.getPrefs(getApplicationContext(), "SchoolId");
        SchoolName = UtilitySharedPreferences.getPrefs(getApplicationContext(), "SchoolName");
        schoolname = findViewById(R.id.schoolname);
        schoolname.setText(SchoolName);
        Log.d("DriverId", DriverId);

        // With no extras, RouteId and RouteName stay null and the stop URL is built with that
        // value.
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            RouteId = extras.getString("Route_Id");
            RouteName = extras.getString("Route_name");
        }
        // The table is emptied before the stops are requested, because the response handler
        // inserts into it.
        createDatabaseforLiveRoute();

        try {
            ConnectionDetector cd = new ConnectionDetector(ShowLiveRouteStopDetails.this);
            Boolean isInternetPresent = cd.isConnectingToInternet();
            // Without a connection nothing is fetched, so no stop rows are drawn and the table
            // stays empty.
            if (isInternetPresent) {
                getRouteDetailwithStopList();
            } else {
                CommonMethods.DisplayToast(ShowLiveRouteStopDetails.this, "No Internet Connection. Please try again later.");
            }
        } catch (Exception ex) {
            String msg = ex.toString();
            Log.d("msg-->", msg);
        }
        Start = findViewById(R.id.Start);
        BreakDown = findViewById(R.id.BreakDown);
        Stop = findViewById(R.id.Stop);
        Start.setOnClickListener(this);
        BreakDown.setOnClickListener(this);
        Stop.setOnClickListener(this);

        homeKeyLocker = new HomeKeyLocker();
    }

    /**
     * Runs on each creation of this screen and leaves an empty stop table with the column layout
     * the rest of the class reads. Any SQLite error is only printed, and the screen carries on.
     */
    private void createDatabaseforLiveRoute() {
        try {
            SQLiteDatabase database = this.openOrCreateDatabase("WMB.db", MODE_PRIVATE, null);
            // Dropping first removes the previous route's stops and any older layout of the table
            // before it is created again.
            database.execSQL("DROP TABLE IF EXISTS " + "GetDriverLiveRouteStopTABLE" + ";");
            // SerialNumber is the INTEGER PRIMARY KEY and STOPID is UNIQUE. If the server sends a
            // stop twice, INSERT OR REPLACE overwrites the existing row instead of adding a second
            // one. Column order here also fixes the cursor indexes read in
            // FetchTopSqliteListdata.
            database.execSQL("CREATE TABLE IF NOT EXISTS " + "GetDriverLiveRouteStopTABLE" + " (SerialNumber INTEGER PRIMARY KEY, STOPID VARCHAR UNIQUE,Name VARCHAR,Latitude VARCHAR,Longitude VARCHAR,IsArrived VARCHAR" + ");");
            database.execSQL("DELETE FROM " + "GetDriverLiveRouteStopTABLE" + ";");
            database.close();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    /*Method to get RouteDetails along with Stop List.*/
    private void getRouteDetailwithStopList() {
        // The route id goes in as a query parameter on the service root from RestClient.
        final String fetchstopurl = RestClient.ROOT + "Operator/GetDriverLiveRouteStop?routeId=" + RouteId;
        // Volley delivers both callbacks on the main thread, so the handler below can add views
        // directly.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, fetchstopurl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Final URL-->", fetchstopurl);
                        try {
                            // Expects a JSON array of stop objects. getString throws if a key is
                            // missing, which jumps to the catch below, so stops handled before the
                            // bad one keep their rows and table entries.
                            JSONArray RouteArray = new JSONArray(response);
                            llParent = findViewById(R.id.llParent);
                            llParent.setGravity(Gravity.CENTER);
                            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            // Margins are in pixels, and the one params object is shared by every
                            // row.
                            p.setMargins(25, 30, 20, 30);
                            for (int j = 0; j < RouteArray.length(); j++) {
                                JSONObject jObj = RouteArray.getJSONObject(j);
                                String StopId = jObj.getString("Id");
                                String StopRouteId = jObj.getString("RouteId");
                                String SerialNumber = jObj.getString("SerialNumber");
                                String Name = jObj.getString("Name");
                                String Latitude = jObj.getString("Latitude");
                                String Longitude = jObj.getString("Longitude");
                                String TimeDelay = jObj.getString("TimeDelay");

                                llChild = new LinearLayout(getApplicationContext());
                                llChild.setOrientation(LinearLayout.HORIZONTAL);
                                llChild.setBackground(getResources().getDrawable(R.drawable.scap_border));
                                // The row's view id is the stop's numeric Id, which lets the
                                // tracking reply find this row with findViewById and paint it
                                // green. getInt throws for a non-numeric Id.
                                llChild.setId(jObj.getInt("Id"));
                                llChild.setPadding(20, 20, 20, 20);
                                llParent.addView(llChild, p);

                                TextView tvstopname = new TextView(getApplicationContext());
                                tvstopname.setText(Name.toUpperCase());
                                tvstopname.setPadding(30, 0, 30, 0);
                                tvstopname.setTextColor(getResources().getColor(R.color.titlecolor));
                                tvstopname.setTextSize(18);
                                tvstopname.setGravity(Gravity.CENTER);
                                // Both text views are inserted at index 0, so the serial added
                                // next pushes the name to the right. For serial 3 and name "Main
                                // Gate" the row reads "3." then "MAIN GATE".
                                llChild.addView(tvstopname, 0);

                                TextView tvserial = new TextView(getApplicationContext());
                                tvserial.setText(SerialNumber + ".");
                                tvserial.setPadding(30, 0, 30, 0);
                                tvserial.setTextColor(getResources().getColor(R.color.colorPrimary));
                                tvserial.setTextSize(18);
                                tvserial.setGravity(Gravity.START);
                                llChild.addView(tvserial, 0);


                                // The database is opened and closed once per stop.
                                SQLiteDatabase database = ShowLiveRouteStopDetails.this.openOrCreateDatabase("WMB.db", MODE_PRIVATE, null);
                                try {
                                    // Values are bound as strings, and IsArrived is the text
                                    // 'false', which is the value the lookup query filters on. A
                                    // repeated SerialNumber or STOPID replaces the earlier row.
                                    database.execSQL("INSERT OR REPLACE INTO " + "GetDriverLiveRouteStopTABLE" + " "
                                            + "(SerialNumber,STOPID,Name,Latitude,Longitude,IsArrived)" +
                                            " VALUES(?,?,?,?,?,'false');",
                                            new Object[]{SerialNumber, StopId, Name, Latitude, Longitude});

                                } catch (Exception ex) {
                                    // A failed insert is logged and the loop goes on with the next
                                    // stop.
                                    Log.d("Exception-->", "" + ex.getMessage());
                                }
                                database.close();
                            }//ends Json For Loop.


                        } catch (JSONException e) {
                            Log.d("Exception", e.toString());
                        }


                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        // A request error only shows a toast; the stop list stays empty until the
                        // screen is opened again.
                        CommonMethods.DisplayToast(getApplicationContext(), "Problem with connection. Please try again later.");

                    }
                });
        // Each attempt may wait 50,000 ms, and Volley's default retry count and backoff multiplier
        // apply on top of that.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // A new RequestQueue is created for this single request and stopped once it has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(ShowLiveRouteStopDetails.this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    /**
     * Sets the title to RouteName and hides the logout icon on this screen.
     */
    private void setupToolbar() {
        menuButtonlogoutImageView = findViewById(R.id.menuButtonlogoutImageView);
        logoWithBackPressImageView = findViewById(R.id.logoWithBackPressImageView);
        ActivityTitleTV = findViewById(R.id.ActivityTitleTV);
        ActivityTitleTV.setText(RouteName);
        menuButtonlogoutImageView.setVisibility(View.GONE);
    }


    /**
     * Asks for confirmation, then brings up the home screen and finishes this activity. No does
     * nothing.
     */
    private void exitapplication() {

        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.exit)
                .setMessage(R.string.strExit)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // An ACTION_MAIN intent with CATEGORY_HOME opens the launcher, and finish
                        // then removes this screen.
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
    public void onClick(View view) {


        switch (view.getId()) {
            case R.id.Start:
                // Start does not begin at once: CallAPIForAvailability shows the confirmation
                // dialog only when the server allows the route.
                CallAPIForAvailability();
                Log.d(TAG, "Start");

                break;

            case R.id.Stop:
                Log.d(TAG, "STOP::::");
                AskStopRoute();
                break;

            case R.id.BreakDown:
                Log.d(TAG, "BreakDown::::");
                AskBreakDownRoute();
                break;
            default:
                break;
        }
    }

    /**
     * A non-cancelable Yes/No dialog for starting the route. Yes switches the buttons to the
     * running set, makes a new TrackingSession, locks the home key and starts the tick timer.
     */
    private void AskStartStopRoute() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_alerterror);

        TextView Error_Title = dialog.findViewById(R.id.title_err);
        TextView MessageErr = dialog.findViewById(R.id.message_err);
        TextView positive_btn = dialog.findViewById(R.id.positive_btn);
        TextView negative_btn = dialog.findViewById(R.id.negative_btn);

        Error_Title.setText(R.string.watchmybus);
        MessageErr.setText(R.string.confirmationstart);
        positive_btn.setText(R.string.yes);
        negative_btn.setText(R.string.no);
        positive_btn.setVisibility(View.VISIBLE);
        negative_btn.setVisibility(View.VISIBLE);


        positive_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * Activating Home Key Button.
                 */
                dialog.dismiss();
                flag_back = true;
                Start.setVisibility(View.GONE);
                BreakDown.setVisibility(View.VISIBLE);
                Stop.setVisibility(View.VISIBLE);
                // Set before getCountStart, so the first tick's request already carries the new
                // session.
                TrackingSession = UUID.randomUUID().toString();
                // The home key stays locked while the route runs. Stop, BreakDown and closing the
                // screen (onDestroy) unlock it.
                homeKeyLocker.lock(ShowLiveRouteStopDetails.this);
                // The first tick runs right after the timer starts, so the first position goes out
                // at once.
                getCountStart();

            }
        });

        negative_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // No leaves the screen in its idle state, with only Start visible.
                Start.setVisibility(View.VISIBLE);
                BreakDown.setVisibility(View.GONE);
                Stop.setVisibility(View.GONE);

            }
        });
        dialog.show();
    }

    //This method will display Confirmation Alert for user before Stop the Route.
    private void AskStopRoute() {
        // A non-cancelable Yes/No dialog for ending the route. Yes restores the idle buttons,
        // frees the home key and hands over to StopCounterTimer. No leaves the route running.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_alerterror);

        TextView Error_Title = dialog.findViewById(R.id.title_err);
        TextView MessageErr = dialog.findViewById(R.id.message_err);
        TextView positive_btn = dialog.findViewById(R.id.positive_btn);
        TextView negative_btn = dialog.findViewById(R.id.negative_btn);

        Error_Title.setText(R.string.watchmybus);
        MessageErr.setText(R.string.confirmationstop);
        positive_btn.setText(R.string.yes);
        negative_btn.setText(R.string.no);
        positive_btn.setVisibility(View.VISIBLE);
        negative_btn.setVisibility(View.VISIBLE);

        positive_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * De-activating Home Key Button.
                 */
                dialog.dismiss();
                // Clearing the flag lets onBackPressed leave the screen again.
                flag_back = false;

                Start.setVisibility(View.VISIBLE);
                BreakDown.setVisibility(View.GONE);
                Stop.setVisibility(View.GONE);

                // The home key is unlocked before StopCounterTimer finishes this activity.
                homeKeyLocker.unlock();
                StopCounterTimer();

            }
        });

        negative_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dialog.dismiss();
                // No keeps the running set of buttons, so the route goes on.
                Start.setVisibility(View.GONE);
                BreakDown.setVisibility(View.VISIBLE);
                Stop.setVisibility(View.VISIBLE);

            }
        });
        dialog.show();
    }

    /*Check whether Route is Available or not */
    private void CallAPIForAvailability() {
        try {
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            // check for Internet status
            if (isInternetPresent) {
                final UpdateDriverRouteTrackingSent routeStatusToBeSent = new UpdateDriverRouteTrackingSent();
                routeStatusToBeSent.setRouteId(RouteId);
                routeStatusToBeSent.setDriverId(DriverId);
                Log.d("RouteId", RouteId);
                Log.d("DriverId", DriverId);
                RestClient.get().CheckRouteStatus(routeStatusToBeSent, new Callback<UpdateDriverRouteTrackingResponse>() {


                    @Override
                    public void success(UpdateDriverRouteTrackingResponse routeStatusResponse, retrofit.client.Response response) {
                        try {
                            // If the status is null, unboxing it in the if throws, and the catch
                            // below prints the error without showing anything.
                            Boolean status = routeStatusResponse.getStatus();
                            ArrayList Data = routeStatusResponse.getData();
                            if (status) {
                                AskStartStopRoute();

                            } else {
                                // Route cannot be started; show the server messages.
                                JSONArray jsonArray = new JSONArray(Data);
                                for (int k = 0; k < jsonArray.length(); k++) {
                                    JSONObject jObj = jsonArray.getJSONObject(k);
                                    String Message = jObj.getString("Message");
                                    CommonMethods.DisplayToast(getApplicationContext(), Message);

                                }

                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        String message = error.toString();
                        CommonMethods.DisplayToast(getApplicationContext(), message);

                        // The progress dialog is dismissed only if one is showing, and the static
                        // reference is then cleared.
                        if (mHomeProgressDialog != null && mHomeProgressDialog.isShowing()) {
                            mHomeProgressDialog.dismiss();
                            mHomeProgressDialog.cancel();
                            mHomeProgressDialog = null;
                        }
                    }
                });
            } else {
                CommonMethods.DisplayToast(getApplicationContext(), "Please check your internet connection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //This method will display Confirmation Alert for user before reporting a Breakdown of the Route.
    private void AskBreakDownRoute() {
        // A non-cancelable Yes/No dialog for reporting a breakdown. Yes ends the run like Stop
        // does and also sends a breakdown report. No leaves the route running.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_alerterror);

        TextView Error_Title = dialog.findViewById(R.id.title_err);
        TextView MessageErr = dialog.findViewById(R.id.message_err);
        TextView positive_btn = dialog.findViewById(R.id.positive_btn);
        TextView negative_btn = dialog.findViewById(R.id.negative_btn);

        Error_Title.setText(R.string.watchmybus);
        MessageErr.setText(R.string.confirmationbreakdown);
        positive_btn.setText(R.string.yes);
        negative_btn.setText(R.string.no);
        positive_btn.setVisibility(View.VISIBLE);
        negative_btn.setVisibility(View.VISIBLE);

        positive_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                /**
                 * De-activating Home Key Button.
                 */
                dialog.dismiss();
                flag_back = false;
                Start.setVisibility(View.VISIBLE);
                BreakDown.setVisibility(View.GONE);
                Stop.setVisibility(View.GONE);
                // The breakdown request is built here, before StopCounterTimer clears
                // TrackingSession, so the report still carries this run's session and the last
                // coordinates.
                SetDriverRouteBreakdownMethod();
                homeKeyLocker.unlock();
                StopCounterTimer();
            }
        });

        negative_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                Start.setVisibility(View.GONE);
                BreakDown.setVisibility(View.VISIBLE);
                Stop.setVisibility(View.VISIBLE);
            }
        });
        dialog.show();
    }

    /**
     * Ends a run. It marks the timer for cancelling at its next tick and sends a last tracking
     * update with IsRouteStopped true, using the last known stop and position. It then opens
     * LiveRouteDetails and finishes, so the reply may arrive after this screen is gone.
     */
    private void StopCounterTimer() {
        isCanceled = true;
        Boolean IsRouteStopped = true;
        displayUpdateDriverRouteTrackingData(IsRouteStopped);
        // Cleared only after the final request has been built with the session, so that update
        // still carries it.
        TrackingSession = "";
        Intent i = new Intent(getApplicationContext(), LiveRouteDetails.class);
        startActivity(i);
        overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
        finish();
    }

    /** A screen closed or recreated (e.g. on rotation) stops its timer at the next tick and frees the home key. */
    @Override
    protected void onDestroy() {
        // Closing or recreating the screen marks the timer for cancelling at its next tick and
        // frees the home key.
        isCanceled = true;
        homeKeyLocker.unlock();
        super.onDestroy();
    }

    /**
     * Posts a breakdown for this school, route and driver with the last GPS strings and the
     * current session. The coordinates are null if no fix was taken yet. The server message is
     * toasted whether the status is true or false, and failures toast the error text.
     */
    private void SetDriverRouteBreakdownMethod() {
        try {
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            // check for Internet status
            if (isInternetPresent) {
                final SetDriverRouteBreakdownSent breakdownToBeSent = new SetDriverRouteBreakdownSent();

                breakdownToBeSent.setSchoolId(SchoolId);
                breakdownToBeSent.setRouteId(RouteId);
                breakdownToBeSent.setDriverId(DriverId);
                breakdownToBeSent.setLatitude(new_latitude);
                breakdownToBeSent.setLongitude(new_longitude);
                breakdownToBeSent.setTrackingSession(TrackingSession);

                Log.d("SchoolId", SchoolId);
                Log.d("RouteId", RouteId);
                Log.d("DriverId", DriverId);
                RestClient.get().SetDriverRouteBreakdown(breakdownToBeSent, new Callback<SetDriverRouteBreakdownResponse>() {


                    @Override
                    public void success(SetDriverRouteBreakdownResponse breakdownResponse, retrofit.client.Response response) {
                        try {
                            Boolean status = breakdownResponse.getStatus();
                            String message = breakdownResponse.getMessage();
                            if (status) {

                                CommonMethods.DisplayToast(getApplicationContext(), message);

                            } else {

                                CommonMethods.DisplayToast(getApplicationContext(), message);

                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        String message = error.toString();
                        CommonMethods.DisplayToast(getApplicationContext(), message);

                        if (mHomeProgressDialog != null && mHomeProgressDialog.isShowing()) {
                            mHomeProgressDialog.dismiss();
                            mHomeProgressDialog.cancel();
                            mHomeProgressDialog = null;
                        }
                    }
                });
            } else {
                CommonMethods.DisplayToast(getApplicationContext(), "Please check your internet connection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Method to send Driver Latitude and Longitude to server.
    private void getCountStart() {
        // Both flags are cleared so the ticks of the new timer do work instead of cancelling it.
        isPaused = false;
        isCanceled = false;

        // The timer runs for 10,800,000 ms (3 hours) with a tick every 10,000 ms (10 s), which is
        // about 1,080 ticks.
        long millisInFuture = 10800000;
        long countDownInterval = 10000;

        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Once isCanceled is set, the next tick cancels the timer, so tracking stops
                // within one 10-second interval.
                if (!isPaused && !isCanceled) {
                    // The target stop is refreshed before the position is sent, so each update
                    // names the current next stop.
                    FetchTopSqliteListdata();
                    Boolean IsRouteStopped = false;
                    gpsCheckONOFF(IsRouteStopped);
                    timeRemaining = millisUntilFinished;
                }

                else
                    cancel();
            }

            // When the 3 hours run out, the ticks just end; flags, buttons and the home-key lock
            // are left as they are.
            public void onFinish() {
            }
        }.start();
    }

    /**
     * Loads the first row whose IsArrived is 'false' into the Arriving_* fields. The query has no
     * ORDER BY, so which row comes first is up to SQLite's scan order. Cursor indexes follow the
     * CREATE TABLE order: 0 SerialNumber, 1 STOPID, 2 Name, 3 Latitude, 4 Longitude.
     */
    private void FetchTopSqliteListdata() {
        SQLiteDatabase database = ShowLiveRouteStopDetails.this.openOrCreateDatabase("WMB.db", MODE_PRIVATE, null);
        // LIMIT 1 lets the loop below run at most once. If every stop is marked arrived, no row
        // matches and the fields keep the last stop's values.
        Cursor cursor = database.rawQuery("SELECT * FROM " + "GetDriverLiveRouteStopTABLE" + " where IsArrived= 'false' " + "LIMIT 1", null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            Log.d(TAG, "Arriving Stop-->" + cursor.getString(1) + "\n" + cursor.getString(0)
                    + "\n" + cursor.getString(3) + "\n" + cursor.getString(4));

            Arriving_StopId = cursor.getString(1);
            Arriving_SerialNumber = cursor.getString(0);
            // The name is upper-cased the same way the stop rows show it.
            Arriving_StopName = cursor.getString(2).toUpperCase();
            Arriving_StopLatitudes = cursor.getString(3);
            Arriving_StopLongitude = cursor.getString(4);
            cursor.moveToNext();
        }
        cursor.close();
        database.close();
    }

    //Method to check Gps Status, get current Latitude and Longitude, log them and send them to the server.
    private void gpsCheckONOFF(Boolean IsRouteStopped) {
        // A new GPSService is created and asked for a location on every tick.
        mGPSService = new GPSService(this);
        mGPSService.getLocation();

        // Without a fix, the user is asked to turn on GPS and a toast is shown. No update is sent
        // this tick, and new_latitude and new_longitude keep their earlier values.
        if (mGPSService.isLocationAvailable == false) {
            mGPSService.askUserToOpenGPS();
            Toast.makeText(this, "Your location is not available, please try again.", Toast.LENGTH_SHORT).show();
        } else {

            // Getting location co-ordinates
            longitude_value = mGPSService.getLongitude();
            latitude_value = mGPSService.getLatitude();

            // Stored as strings because the request fields take the coordinates as text.
            new_latitude = Double.toString(latitude_value);
            new_longitude = Double.toString(longitude_value);

            Log.d(TAG, "Curent_latitude ::::" + Double.toString(latitude_value) + "\n");
            Log.d(TAG, "Current_longitude::::::" + Double.toString(longitude_value) + "\n");


            displayUpdateDriverRouteTrackingData(IsRouteStopped);
        }

    }

    /**
     * Builds the tracking request from the shared fields and posts it. The client always sends
     * IsStopArrived false, and arrival comes back in the reply data. Each reply entry with Status
     * true updates the table, toasts its message and, when IsStopArrived is true, turns that
     * stop's row green.
     */
    private void displayUpdateDriverRouteTrackingData(Boolean IsRouteStopped) {
        Boolean IsStopArrived = false;
        try {
            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            // check for Internet status
            if (isInternetPresent) {
                final UpdateDriverRouteTrackingSent trackingToBeSent = new UpdateDriverRouteTrackingSent();

                trackingToBeSent.setSchoolId(SchoolId);
                trackingToBeSent.setRouteId(RouteId);
                trackingToBeSent.setDriverId(DriverId);
                trackingToBeSent.setTrackingSession(TrackingSession);
                trackingToBeSent.setLatitude(new_latitude);
                trackingToBeSent.setLongitude(new_longitude);
                // Arriving_StopId must hold a numeric id. If no stop was ever fetched it is null,
                // so Integer.valueOf throws, the outer catch logs it and no update is sent.
                trackingToBeSent.setStopId(Integer.valueOf(Arriving_StopId));
                trackingToBeSent.setStopName(Arriving_StopName);
                trackingToBeSent.setStopSerialNumber(Arriving_SerialNumber);
                trackingToBeSent.setIsStopArrived(IsStopArrived);
                trackingToBeSent.setIsRouteStarted(IsRouteStarted);
                trackingToBeSent.setDestinationLatitude(Arriving_StopLatitudes);
                trackingToBeSent.setDestinationLongitude(Arriving_StopLongitude);
                trackingToBeSent.setIsRouteStopped(IsRouteStopped);

                RestClient.get().UpdateDriverRouteTracking(trackingToBeSent, new Callback<UpdateDriverRouteTrackingResponse>() {


                    @Override
                    public void success(UpdateDriverRouteTrackingResponse trackingResponse, retrofit.client.Response response) {
                        try {


                            trackingResponse.getStatus();
                            ArrayList Data = trackingResponse.getData();
                            Log.d("Data", "" + Data);
                            // Empty or missing data leaves IsRouteStarted unchanged, so later
                            // requests still report the route as started.
                            if (Data != null && Data.size() > 0) {
                                JSONArray datas = new JSONArray(Data);
                                IsRouteStarted = false;

                                for (int i = 0; i < datas.length(); i++) {
                                    // Each entry has its own try, so a malformed entry or a stop
                                    // with no matching row is logged and the remaining entries are
                                    // still handled.
                                    try {
                                        JSONObject Jobj = datas.getJSONObject(i);
                                        Boolean Status_done = Jobj.getBoolean("Status");
                                        String message = Jobj.getString("Message");
                                        Integer Arrived_StopId = Jobj.getInt("StopId");
                                        Boolean Arrived_IsStopArrived = Jobj.getBoolean("IsStopArrived");
                                        String Distance = Jobj.getString("Distance");
                                        String ArrivalTime = Jobj.getString("ArrivalTime");

                                        if (Status_done) {
                                            // Writing the flag to the table moves
                                            // FetchTopSqliteListdata on to the next stop. Only
                                            // entries with Status true are stored.
                                            UpdateSqliteTable(String.valueOf(Arrived_StopId), Arrived_IsStopArrived);
                                            CommonMethods.DisplayToast(getApplicationContext(), message);

                                            if (Arrived_IsStopArrived) {
                                                // Finds the row given this stop id when the stop
                                                // list was built. If no view has that id, ll is null
                                                // and the exception goes to the per-entry catch.
                                                LinearLayout ll = ShowLiveRouteStopDetails.this.findViewById(Arrived_StopId);
                                                int id = ll.getId();
                                                ll.setBackgroundColor(getResources().getColor(R.color.green));
                                                Log.d(TAG, "Color Id " + id);
                                            } else {
                                                Log.d(TAG, "Is Stop Arrived" + Arrived_IsStopArrived);
                                            }

                                        } else {
                                            // Entries with Status false are only logged; the table
                                            // and the screen stay as they are.
                                            Log.d("UpdateStatus-->", "" + message);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }


                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                    }

                    @Override
                    public void failure(RetrofitError error) {
                        String message = error.toString();
                        CommonMethods.DisplayToast(getApplicationContext(), message);

                        if (mHomeProgressDialog != null && mHomeProgressDialog.isShowing()) {
                            mHomeProgressDialog.dismiss();
                            mHomeProgressDialog.cancel();
                            mHomeProgressDialog = null;
                        }
                    }
                });
            } else {
                CommonMethods.DisplayToast(getApplicationContext(), "Please check your internet connection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Marks one stop in the table and reloads the target stop right away. The flag is written as
     * the text of the Boolean, so a reply with StopId 42 and IsStopArrived true stores 'true' for
     * STOPID '42', and the 'false' filter then skips it. An unknown stop id updates no row.
     */
    private void UpdateSqliteTable(String arrived_stopId, Boolean arrived_isStopArrived) {
        SQLiteDatabase database = ShowLiveRouteStopDetails.this.openOrCreateDatabase("WMB.db", MODE_PRIVATE, null);
        try {
            database.execSQL("UPDATE " + "GetDriverLiveRouteStopTABLE" + " " + "SET IsArrived = ? "
                    + "WHERE STOPID = ?;",
                    new Object[]{String.valueOf(arrived_isStopArrived), arrived_stopId});

        } catch (Exception ex) {
            Log.d("Exception-->", "" + ex.getMessage());
        }
        database.close();
        // Reloading here moves the Arriving_* fields to the next unarrived stop before the next
        // tick sends them.
        FetchTopSqliteListdata();
    }

    @Override
    public void onBackPressed() {

        if (!flag_back) {
            Intent i = new Intent(this, LiveRouteDetails.class);
            startActivity(i);
            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            finish();
        } else {

            CommonMethods.DisplayToast(getApplicationContext(), "Can not go Back ");
        }

    }
}
