/*
 * Lets a parent follow a child's school bus on a Google Map. On creation it fetches the parent's
 * children by the stored mobile number and fills a spinner. Choosing a child starts a countdown
 * timer that re-requests that child's route trace for the current date and redraws the start, bus,
 * stop and end markers on each tick. The spinner listener stores the chosen id in
 * StudentIdSelected, which the trace and ETA requests read. Exit paths set isPaused and onDestroy
 * sets isCanceled, so the timer stops at its next tick. A settings dialog covers GPS, push
 * notifications, FAQ, About and language; the back and menu buttons branch on the stored
 * OperatorLength.
 */
package com.dalridor.mywmb.operator.parent_app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dalridor.mywmb.operator.OperatorTypeActivity;
import com.dalridor.mywmb.operator.R;
import com.dalridor.mywmb.operator.request.SetPushNotificationStatusStudentParentSent;
import com.dalridor.mywmb.operator.response.SetPushNotificationStatusDriver_StudentParent_SupervisorResponse;
import com.dalridor.mywmb.operator.utils.CommonMethods;
import com.dalridor.mywmb.operator.utils.ConnectionDetector;
import com.dalridor.mywmb.operator.utils.GPSTracker;
import com.dalridor.mywmb.operator.utils.UtilitySharedPreferences;
import com.dalridor.mywmb.operator.webservices.RestClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class ParentActivity extends FragmentActivity implements View.OnClickListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    /**
     * Preference key for the push-notification choice. The switch handler stores "true" or "false"
     * under it, and DialogSetting reads it back to set the switch when the dialog opens.
     */
    public static final String PREFS = "isPushChecked";
    /**
     * CurrentDate is set once in findViewByIds and sent as logDate on every trace request. A
     * screen left open past midnight keeps asking for the date it was opened on.
     */
    String Student,CurrentDate;
    ImageView menuButtonlogoutImageView, logoWithBackPressImageView;
    FloatingActionButton BRK_float;
    private static BitmapDescriptor markerIconBitmapDescriptor;
    TextView  ActivityTitleTV,schoolname;
    String iconFile,RoadApiKey;
    String SchoolName,MobileNumber,OperatorLength;
    /**
     * StudentIdSelected is written only by the spinner's selection listener. The route-trace and
     * ETA requests both read it. RouteID and Route_Name come from the launch extras.
     */
    String RouteID,Latitude,Longitude,path,finalpath,final_student_id,stdName,pathlist,StudentID,StudentIdSelected,StudentNM,Route_Name;
    /**
     * FinalStudent and FinalStudent_ID are parallel lists filled in the same loop. Spinner
     * position i shows name i and maps to id i, so the two must always be cleared and appended
     * together.
     */
    ArrayList<String> FinalStudent_ID,StudentList,FinalStudent;
    Location l;
    Polyline line;
    /**
     * Position the spinner is set back to when it reports nothing selected. As an int field it
     * starts at 0.
     */
    int spinner_pos,TraceRouteLength_Array;
    protected LocationManager locationManager;
    /**
     * One map with "Latitude" and "Longitude" strings is appended for every trace point of every
     * poll. Its last entry is read straight back to centre the camera.
     */
    private ArrayList<HashMap<String, String>> arrayListStopsLogs = new ArrayList<HashMap<String, String>>();
    GoogleMap mMap;
    Spinner spnStudentlist;
    JSONArray TracesRouteArray;
    /**
     * The handler runs delayed camera animations. runnable always holds the most recently posted
     * one, which is what removeCallbacks drops when the bus is not running.
     */
    Handler handler = new Handler();
    Runnable runnable;
    /**
     * Becomes true after the first non-empty trace. The one-time zoom-12 centring therefore
     * happens once per activity instance.
     */
    Boolean blnSetZoomLevel = false;
    public String TAG = "ParentActivity";
    /**
     * Text of the radio button last checked in the language dialog. The Set button compares it
     * with the English and Hindi resource strings.
     */
    String Language_selected = "";

    String new_latitude, new_longitude;
    private Boolean lang_flag = false;
    GPSTracker gpsCheck;
    LocationManager lm;
    LocationListener ll;
    public boolean isDingChecked;
    /**
     * Camera update for the first centring. It is a field so that the delayed runnable can read
     * it.
     */
    CameraUpdate updatePosition;


    double latitude_value;
    double longitude_value;

    ArrayList<String> arraylatlong = null;
    ArrayList<LatLng> placeIdArray = null;
    ArrayList<LatLng> markerPoints;
    ArrayList<Integer> SpinnerStudentID;

    LatLng fromPosition;
    LatLng toPosition;

    Button btn_ETA;

    /**
     * Each timer tick checks isPaused and isCanceled. If either is true, that timer cancels itself
     * instead of sending a request.
     */
    private boolean isPaused = false;

    private boolean isCanceled = false;
    /**
     * Milliseconds left on the timer at the most recent request.
     */
    private long timeRemaining = 0;

    public boolean isGPSEnabled = false;
    /**
     * Mirrors the last state of the push-notification switch.
     */
    Boolean truepush = true;
    private Marker myLocationMarker;
    protected GoogleApiClient mGoogleApiClient;
    Location mLastLocation;
    /**
     * Coordinates of the last fused location from onConnected. They stay 0 until one is found.
     */
    double lat = 0;
    double lng = 0;

    /**
     * Set true by the camera listener the first time the zoom differs from previousZoomLevel.
     * Nothing in this class sets it back, so after that every bus point re-centres the camera.
     */
    private boolean isZooming = false;
    /**
     * Starts at -1, a value a map zoom never has. The first camera change therefore counts as a
     * zoom change whatever its level, for example 12.0 != -1.0.
     */
    private float previousZoomLevel = -1.0f;

    /**
     * Every trace point is appended here on every poll. The list is never cleared, so it grows
     * across ticks.
     */
    ArrayList<LatLng> arrayPoints = null;
    Integer operator_len;
    /**
     * Marker views are inflated once and rendered to a new bitmap by createDrawableFromView each
     * time a marker of that type is added.
     */
    View marker_end;
    View marker_start;
    View marker_bus;
    View marker_student;
    View marker_routestop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before setupToolbar and findViewByIds because both look up views
        // in this layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent);
        setupToolbar();
        findViewByIds();

        // lang_flag is read from the launch intent with a default of true. It is only logged here.
        lang_flag = getIntent().getBooleanExtra("lang_flag", true);
        Log.d("lang _falg value:",lang_flag+"");
    }

    /**
     * One-time setup. It reads GPS state, intent extras and stored preferences, binds views,
     * requests the map asynchronously, inflates the marker layouts, and fetches the child list
     * when online. The map is null until onMapReady runs.
     */
    private void findViewByIds() {
        // Key for the Roads API request built in runSnapToRoad.
        RoadApiKey = getResources().getString(R.string.roadapikey);

        // If the provider lookup throws, the exception is only printed and isGPSEnabled stays
        // false.
        try {

            locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            Log.d("GPS enanble",isGPSEnabled+"");

        }catch(Exception e){
            e.printStackTrace();
        }


        // These lists must exist before the child-list response arrives, because its handler
        // clears and fills them.
        FinalStudent_ID = new ArrayList<String>();
        FinalStudent = new ArrayList<String>();
        arrayPoints = new ArrayList<LatLng>();
        placeIdArray = new ArrayList<LatLng>();
        arraylatlong = new ArrayList<String>();

        Bundle extras = getIntent().getExtras();
        // Without extras, RouteID and Route_Name stay null.
        if(extras != null){
            RouteID =  extras.getString("BusRoute_Id");
            Route_Name = extras.getString("Route_Name");
        }

        // If the GPS provider is on, this reads the current coordinates; otherwise it shows the
        // GPSTracker settings prompt.
        gpsCheckONOFF();

        SchoolName = UtilitySharedPreferences.getPrefs(getApplicationContext(), "SchoolName");
        MobileNumber = UtilitySharedPreferences.getPrefs(this, "MobileNumber");
        // OperatorLength decides whether exiting shows a confirmation or returns to
        // OperatorTypeActivity.
        OperatorLength = UtilitySharedPreferences.getPrefs(getApplicationContext(), "OperatorLength");

        schoolname = findViewById(R.id.schoolname);
        schoolname.setText(SchoolName);

        Date cDate = new Date();
        // Formats the date as four-digit year, month and day joined by hyphens, which is the form
        // passed as logDate.
        CurrentDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
        BRK_float = findViewById(R.id.BRK_float);
        BRK_float.setOnClickListener(this);

        spnStudentlist  = findViewById(R.id.spnStudentlist);
        //Getting the instance of Google Map
        SupportMapFragment  supportMapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.parentmap);
        // mMap is assigned only later, in onMapReady.
        supportMapFragment.getMapAsync(this);

        LayoutInflater layoutInflaterAndroid = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the view has no layout params until createDrawableFromView
        // gives it WRAP_CONTENT.
        marker_start = layoutInflaterAndroid.inflate(R.layout.custom_startmarker_layout, null);

        marker_end = layoutInflaterAndroid.inflate(R.layout.custom_endmarker_layout, null);

        marker_student = layoutInflaterAndroid.inflate(R.layout.custom_studentmarker_layout, null);

        marker_bus = layoutInflaterAndroid.inflate(R.layout.custom_busmarker_layout, null);

        marker_routestop = layoutInflaterAndroid.inflate(R.layout.custom_routemarker_layout, null);


        StudentList = new ArrayList<String>();
        SpinnerStudentID = new ArrayList<Integer>();
        ConnectionDetector cd = new ConnectionDetector(this);
        Boolean isInternetPresent = cd.isConnectingToInternet();
        // When offline, the spinner never gets a selection listener. No child is then selected and
        // polling never starts in this instance.
        if (isInternetPresent) {
            GetChildrenListValues();
        }else{
            CommonMethods.DisplayToast(ParentActivity.this, "Please check Internet Connection");

        }

        btn_ETA = findViewById(R.id.btn_ETA);
        btn_ETA.setOnClickListener(this);
        // The ETA button stays hidden until a trace request returns at least one point.
        btn_ETA.setVisibility(View.GONE);

        lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // The listener only records each reported location in l. The other callbacks do nothing.
        ll = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                l = location;
            }
            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onProviderDisabled(String provider) {
            }
        };
    }
    /**
     * Uses GPSTracker for coordinates only when the GPS provider is enabled, and keeps them as
     * doubles and as strings. Otherwise it asks the user to enable location through GPSTracker's
     * settings alert.
     */
    private void gpsCheckONOFF() {

            LocationManager locmanager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            boolean statusOfGPS = locmanager.isProviderEnabled(LocationManager.GPS_PROVIDER);

            gpsCheck = new GPSTracker(ParentActivity.this);
            if (statusOfGPS) {
                longitude_value = gpsCheck.getLongitude();
                latitude_value = gpsCheck.getLatitude();
                new_latitude = Double.toString(latitude_value);
                new_longitude = Double.toString(longitude_value);

                Log.d(TAG,"Curent_latitude ::::" +Double.toString(latitude_value)+ "\n");
                Log.d(TAG,"Current_longitude::::::" +Double.toString(longitude_value)+ "\n");

            } else {
                gpsCheck.showsettingalert();
            }

    }

    /**
     * The client calls back this activity. connect() is asynchronous, and onConnected places the
     * current-location marker once the connection is up.
     */
    private void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
        mGoogleApiClient.connect();
    }



    /**
     * Returns the position of the first item whose toString matches searchString, ignoring case. A
     * null search, an empty spinner or no match gives -1. Example: items "ALPHA", "BETA" with
     * "beta" give 1.
     */
    private int getIndex(Spinner spinner, String searchString) {
        if(searchString==null || spinner.getCount()==0)
            return -1;

        int index = -1;

        for (int i=0;i<spinner.getCount();i++){
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(searchString)){
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Requests the parent's children by mobile number. The response must be a JSON array of
     * objects with "Id" and "Name". Names are upper-cased into FinalStudent and ids go into
     * FinalStudent_ID at the same index, then the spinner is rebound to the names.
     */
    private void GetChildrenListValues() {

        String fetchRoutesurl = RestClient.ROOT + "Operator/GetChildrenList?mobileNumber=" +MobileNumber;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, fetchRoutesurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    JSONArray jsonarr = new JSONArray(response);
                    int jArrayLength =  jsonarr.length();

                    // The lists are cleared only after the array has parsed. A response that is
                    // not an array leaves the previous lists untouched.
                    FinalStudent.clear();
                    FinalStudent_ID.clear();
                    try {
                        Log.d("Final URL-->",fetchRoutesurl);
                        // A missing key in any element throws inside this loop. The outer lists
                        // then keep the entries added so far, but the spinner is not rebound.
                        for (int j = 0; j < jArrayLength; j++) {

                            JSONObject jobj = jsonarr.getJSONObject(j);
                            Log.d("Response",response);
                            final_student_id = jobj.getString("Id");
                            Log.d("SchoolId", final_student_id);
                            stdName = jobj.getString("Name");
                            Log.d("Name", stdName);

                            FinalStudent.add(stdName.toUpperCase());
                            FinalStudent_ID.add(final_student_id);

                        }
                        // Clearing the adapter first makes the spinner drop its old items before
                        // the new list is attached.
                        spnStudentlist.setAdapter(null);
                        spnStudentlist.setSelection(0);
                        spnStudentlist.setAdapter(new ArrayAdapter(ParentActivity.this.getApplicationContext(), R.layout.spinner_item, FinalStudent));


                        // Android spinners report their initial selection once laid out. The first
                        // child's polling therefore starts without the user touching the spinner.
                        spnStudentlist.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                                // Child 0 of the spinner is the view showing the current
                                // selection, so this recolours the visible text.
                                TextView myText = (TextView) adapterView.getChildAt(0);
                                myText.setTextColor(ParentActivity.this.getResources().getColor(R.color.monsoon));

                                StudentNM = adapterView.getItemAtPosition(pos).toString();
                                // pos is valid for FinalStudent_ID because the adapter was built
                                // from FinalStudent, which has the same length and order.
                                StudentIdSelected = FinalStudent_ID.get(pos);
                                Log.d(TAG, "Student" +StudentIdSelected);
                                Log.d("Student Selected",FinalStudent_ID.get(pos));

                                // Starts a new polling timer for the child just selected.
                                getCountAPIStart();

                            }
                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                                // Posting defers the reselection until the spinner finishes its
                                // current layout and selection pass.
                                spnStudentlist.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        spnStudentlist.setSelection(spinner_pos);
                                        Log.d(TAG, "Student" +spinner_pos) ;

                                    }
                                });
                            }
                        });

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                catch(JSONException e) {
                    e.printStackTrace();
                    Log.d("Exception", e.toString());
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String msg = error.toString();
                // Any network or HTTP failure shows the same generic toast, and the spinner stays
                // as it was.
                CommonMethods.DisplayToast(getApplicationContext(), "Problem with connection. Please try again later.");
                Log.d("Error Message:",msg);

            }
        });

        // 50-second socket timeout, with Volley's default retry count and backoff multiplier.
        int socketTimeout = 50000;//50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // A new queue is created and started for each call, with its own worker threads, which stop
        // once the request has finished.
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);

    }


    /**
     * Starts a timer for the selected child. 10,800,000 ms at 10,000 ms intervals allows up to
     * 1,080 ticks. CountDownTimer's first tick runs right after start(), so the first trace
     * request goes out immediately.
     */
    private void getCountAPIStart() {
        // Both flags are reset so a timer started after an earlier pause or cancel actually runs.
        isPaused = false;
        isCanceled = false;

        // Refresh the route trace every 10 seconds for up to 3 hours
        new CountDownTimer(10800000, 10000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // Calling cancel inside onTick stops further ticks. Because the flags are only
                // checked here, stopping takes effect up to 10 seconds after they are set.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    GetOperatorRouteStopsMap();

                    timeRemaining = millisUntilFinished;
                }
            }

            // When the three hours run out, polling simply ends. A new spinner selection is needed
            // to start it again.
            @Override
            public void onFinish() {

            }
        }.start();

    }

    /** A screen finished by a language change or by the system stops polling at the next tick. */
    @Override
    protected void onDestroy() {
        isCanceled = true;
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap gMap) {

        mMap = gMap;

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
            buildGoogleApiClient();
        }


    }

    /**
     * Returns a listener that compares each camera zoom with the last one seen and records the new
     * level. The bus-follow code in GetOperatorRouteStopsMap reuses that level.
     */
    private GoogleMap.OnCameraChangeListener getCameraChangeListener() {
        return new GoogleMap.OnCameraChangeListener()
        {
            @Override
            public void onCameraChange(CameraPosition position)
            {
                Log.d("Zoom", "Zoom: " + position.zoom);

                // Exact float comparison. Panning at the same zoom does not change isZooming, but
                // any zoom difference sets it.
                if (previousZoomLevel != position.zoom) {
                    isZooming = true;
                }

                previousZoomLevel = position.zoom;

                Log.d("Zoomed Level", previousZoomLevel+"");

            }

        };
    }

    /**
     * Renders a layout view to a bitmap for use as a marker icon. It lays the view out within the
     * screen's pixel size, creates an ARGB_8888 bitmap of its measured size, and draws the view
     * into it. context must be an Activity because of the cast. A zero measured width or height
     * makes Bitmap.createBitmap throw.
     */
    public static Bitmap createDrawableFromView(Context context, View view) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.layout(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels);
        view.buildDrawingCache();
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        return bitmap;
    }
    /**
     * Polls the selected child's route trace for CurrentDate. An empty array clears the map, hides
     * ETA and cancels the pending camera move. Otherwise the map is cleared and redrawn. Each
     * point gets a marker by its MarkerType, the first poll centres the camera once, and bus
     * points re-centre it after the user has zoomed.
     */
    private void GetOperatorRouteStopsMap() {

        String fetchRoutesurl = RestClient.ROOT + "Operator/GetRouteTraceStudent?studentId=" +StudentIdSelected+ "&logDate=" +CurrentDate;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, fetchRoutesurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {

                    TracesRouteArray = new JSONArray(response);
                    TraceRouteLength_Array =  TracesRouteArray.length();
                    String CordinatesArray;

                    // An empty array means no trace for this child and date, so the map is cleared
                    // and the user is told the bus is not running.
                    if (TracesRouteArray.length() == 0)
                    {
                        mMap.clear();
                        btn_ETA.setVisibility(View.GONE);
                        Log.d("NullResponse",response);

                        CommonMethods.DisplayToast(getApplicationContext(), "Bus is not Running");
                        // Drops only the most recently posted camera runnable, the one held in the
                        // runnable field.
                        handler.removeCallbacks(runnable);

                    }

                    else
                    {
                        try {
                            btn_ETA.setVisibility(View.VISIBLE);

                            // The map is cleared before redrawing so markers from the previous
                            // tick do not pile up. This also removes the current-location marker
                            // added in onConnected.
                            mMap.clear();

                            Log.d("Final URL-->",fetchRoutesurl);
                            Log.d("Response",response);


                            for (int j = 0; j < TraceRouteLength_Array; j++) {

                                JSONObject jobj = TracesRouteArray.getJSONObject(j);
                                // "Cordinates" is a string that holds its own JSON object, so it
                                // is parsed a second time to get "Latitude" and "Longitude".
                                CordinatesArray = jobj.getString("Cordinates");
                                final JSONObject LonLatCoordinates = new JSONObject(CordinatesArray);
                                Latitude = LonLatCoordinates.getString("Latitude");
                                Longitude = LonLatCoordinates.getString("Longitude");
                                // getBoolean and getString throw on a missing key. The inner catch
                                // then ends the loop, and markers already added this tick stay on
                                // the map.
                                Boolean IsStop = jobj.getBoolean("IsStop");
                                Boolean IsTrace = jobj.getBoolean("IsTrace");
                                String MarkerType = jobj.getString("MarkerType");
                                String MarkerTitle = jobj.getString("MarkerTitle");

                                Log.d("CordinatesArray", jobj.getString("Cordinates") + "");
                                Log.d("LonLatCoordinLatitude", LonLatCoordinates.getString("Latitude") + "");
                                Log.d("LonLatCoordinlongitude", LonLatCoordinates.getString("Longitude") + "");
                                Log.d("IsStop", jobj.getBoolean("IsStop") + "");
                                Log.d("IsTrace", jobj.getBoolean("IsTrace") + "");
                                Log.d("Map double_latitude", Double.parseDouble(Latitude)+ "");
                                Log.d("Map double_longitude", Double.parseDouble(Longitude) + "");

                                //For plotting route
                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("Latitude", Latitude);
                                map.put("Longitude", Longitude);

                                // parseDouble throws NumberFormatException on a non-numeric
                                // coordinate, which the inner catch also absorbs.
                                LatLng location = new LatLng(Double.parseDouble(Latitude), Double.parseDouble(Longitude));
                                arrayPoints.add(location);

                                arrayListStopsLogs.add(map);

                                // The map appended just above is the last entry, so SourceLocation
                                // always equals this point's location.
                                LatLng SourceLocation = new LatLng(Double.parseDouble(arrayListStopsLogs.get(arrayListStopsLogs.size()-1).get("Latitude")), Double.parseDouble(arrayListStopsLogs.get(arrayListStopsLogs.size() - 1).get("Longitude")));

                                PolylineOptions options = new PolylineOptions().width(8).color(ParentActivity.this.getApplicationContext().getResources().getColor(R.color.lightblue)).geodesic(true);

                                for (int z = 0; z < arrayPoints.size(); z++) {

                                    LatLng point = arrayPoints.get(z);

                                    options.add(point);


                                }


                                //For plotting marker
                                if (MarkerType.equalsIgnoreCase("start")) {

                                    mMap.addMarker(new MarkerOptions()
                                            .position(location)
                                            .title(MarkerTitle)
                                            .icon(BitmapDescriptorFactory
                                                    .fromBitmap(createDrawableFromView(ParentActivity.this, marker_start))));

                                }
                                else if (MarkerType.equalsIgnoreCase("bus")) {
                                    mMap.addMarker(new MarkerOptions()
                                            .position(location)
                                            .title(MarkerTitle)
                                            .icon(BitmapDescriptorFactory
                                                    .fromBitmap(createDrawableFromView(ParentActivity.this, marker_bus))));

                                }
                                else if (MarkerType.equalsIgnoreCase("student stop")) {
                                    mMap.addMarker(new MarkerOptions()
                                            .position(location)
                                            .title(MarkerTitle)
                                            .icon(BitmapDescriptorFactory
                                                    .fromBitmap(createDrawableFromView(ParentActivity.this, marker_student))));

                                }
                                else if (MarkerType.equalsIgnoreCase("route stop")) {
                                    mMap.addMarker(new MarkerOptions()
                                            .position(location)
                                            .title(MarkerTitle)
                                            .icon(BitmapDescriptorFactory
                                                    .fromBitmap(createDrawableFromView(ParentActivity.this, marker_routestop))));

                                }
                                else if (MarkerType.equalsIgnoreCase("end")) {
                                    mMap.addMarker(new MarkerOptions()
                                            .position(location)
                                            .title(MarkerTitle)
                                            .icon(BitmapDescriptorFactory
                                                    .fromBitmap(createDrawableFromView(ParentActivity.this, marker_end))));

                                }


                                System.out.println(mMap.getCameraPosition().zoom);


                                // Only the first point of the first non-empty trace triggers this.
                                // The camera animates to that point at zoom 12 one second later,
                                // and it never happens again in this instance.
                                if (!blnSetZoomLevel) {
                                    updatePosition = CameraUpdateFactory.newLatLngZoom(SourceLocation, 12.0f);
                                    blnSetZoomLevel = true;

                                    runnable = new Runnable() {
                                        public void run() {
                                            try {
                                                // Any exception from the animation, for example from
                                                // a map in an unusable state, is swallowed.
                                                mMap.animateCamera(updatePosition);

                                            } catch (Exception e) {

                                            }
                                        }
                                    };
                                    handler.postDelayed(runnable, 1000);

                                }

                                Log.d("mMap", location + "");

                                // The same listener type is set again for every point, replacing
                                // the previous instance. The zoom state lives in fields, so it
                                // carries over.
                                mMap.setOnCameraChangeListener(getCameraChangeListener());


                                // Non-short-circuit &, so MarkerType is compared even when
                                // isZooming is false. The result is the same as &&.
                                if (isZooming & MarkerType.equalsIgnoreCase("bus")) {
                                    String BusLatitude = LonLatCoordinates.getString("Latitude");
                                    String BusLongitude = LonLatCoordinates.getString("Longitude");
                                    LatLng buslatLng = new LatLng(Double.parseDouble(BusLatitude), Double.parseDouble(BusLongitude));
                                    Log.d("buslatLng", buslatLng + "");
                                    // This local shadows the updatePosition field. The runnable
                                    // below captures the local, so the first-centring update is
                                    // not overwritten. Example: after a pinch to 15.5, a bus point
                                    // animates to that bus position at 15.5 one second later.
                                    CameraUpdate updatePosition = CameraUpdateFactory.newLatLngZoom(buslatLng, previousZoomLevel);
                                    // Overwrites the runnable field, so a later removeCallbacks
                                    // can only drop this newest post.
                                    runnable = new Runnable() {
                                        public void run() {
                                            try {
                                                mMap.animateCamera(updatePosition);
                                            } catch (Exception e) {

                                            }
                                        }
                                    };
                                    handler.postDelayed(runnable, 1000);

                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();


                        }

                    }

                }
                catch(Exception e) {
                    e.printStackTrace();
                    Log.d("Exception", e.toString());
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                CommonMethods.DisplayToast(getApplicationContext(), "Problem with connection. Please try again later.");

            }
        });

        int socketTimeout = 50000;//50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);

    }
    /**
     * Sends finalpath to the Roads API snapToRoads endpoint with interpolation on and the key from
     * resources. On success the raw response body is stored in the path field.
     */
    private String runSnapToRoad(String finalpath) {
        String fetchRoutesurl = "https://roads.googleapis.com/v1/snapToRoads?path=" +finalpath+ "&interpolate=true&key=" +RoadApiKey;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, fetchRoutesurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                System.out.println("response"+response);
                path = response;

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                String msg = error.toString();
                CommonMethods.DisplayToast(getApplicationContext(), "Problem with connection. Please try again later.");
                Log.d("Error Message:",msg);

            }
        });

        int socketTimeout = 50000;//50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);

        return path;
    }
    /**
     * Sets the title text and hides the back-logo image. The menu button runs the same exit logic
     * as exitapplication.
     */
    private void setupToolbar() {
        menuButtonlogoutImageView =  findViewById(R.id.menuButtonlogoutImageView);
        logoWithBackPressImageView = findViewById(R.id.logoWithBackPressImageView);
        ActivityTitleTV = findViewById(R.id.ActivityTitleTV);
        ActivityTitleTV.setText(getString(R.string.watchmybus));
        logoWithBackPressImageView.setVisibility(View.GONE);

        menuButtonlogoutImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitapplication();

            }
        });
    }

    /**
     * Three cases. A null or empty OperatorLength asks for confirmation before going home. A value
     * above 1 returns straight to OperatorTypeActivity. Any other number asks for confirmation. A
     * non-empty, non-numeric value makes Integer.valueOf throw. Example: "2" goes to the operator
     * picker; "1" shows the dialog.
     */
    private void exitapplication() {

        Log.d("exitfrom","Parent");

        if (OperatorLength==null || OperatorLength.equalsIgnoreCase("")){
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.exit).setMessage(R.string.strExit).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // A HOME intent with NEW_TASK brings the launcher to the front before this
                    // activity finishes. Polling stops only on Yes; No leaves the map updating.
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    isPaused = true;
                    ParentActivity.this.finish();
                }
            }).setNegativeButton(R.string.no, null).show();
        }
        else {
            operator_len = Integer.valueOf(OperatorLength);
            if (operator_len>1){
                // Polling is flagged to stop before this screen is left for the operator picker.
                isPaused = true;
                Intent i = new Intent(getApplicationContext(), OperatorTypeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                ParentActivity.this.finish();

            }else {
                // Same confirmation and home-screen exit as the empty-preference case.
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.exit).setMessage(R.string.strExit).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        isPaused = true;
                        ParentActivity.this.finish();
                    }
                }).setNegativeButton(R.string.no, null).show();
            }

        }

    }

    @Override
    public void onClick(View v) {
        // Views are dispatched by id. Both the floating button and the ETA button register this
        // activity as their listener.
        switch (v.getId()) {
            case R.id.BRK_float:
                DialogSetting();
                break;

            case R.id.btn_ETA:
                getStudentETAlist();
                break;


            default:
                break;
        }

    }

    /**
     * Requests the ETA for the selected child. The response is a JSON object with "Status" and
     * "Message", and the server's Message is toasted whatever the status. The button is visible
     * only after a non-empty trace, which needs a selection, so StudentIdSelected is set when this
     * runs.
     */
    private void getStudentETAlist() {

        String fetchRoutesurl = RestClient.ROOT + "Operator/GetStudentETA?studentId=" + StudentIdSelected;

        StringRequest stringRequest = new StringRequest(Request.Method.GET, fetchRoutesurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("Final URL-->",fetchRoutesurl);
                Log.d("Response",response);
                try {

                    JSONObject jobj = new JSONObject(response);
                    Boolean Status = jobj.getBoolean("Status");
                    String Message = jobj.getString("Message");

                    if (Status){
                        CommonMethods.DisplayToast(getApplicationContext(), Message);
                    }
                    else {
                        CommonMethods.DisplayToast(getApplicationContext(), Message);
                    }

                }
                catch(JSONException e) {
                    e.printStackTrace();
                    Log.d("Exception", e.toString());
                }



            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                String msg = error.toString();
                CommonMethods.DisplayToast(getApplicationContext(), "Problem with connection. Please try again later.");
                Log.d("Error Message:",msg);

            }
        });

        int socketTimeout = 50000;//50 seconds
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);

    }

    /**
     * Builds the settings popup. Both switches get their initial state before their listeners are
     * attached, so opening the dialog sends no request and shows no prompt. The language entry
     * closes this dialog and opens the language picker. FAQ and About open their URLs in a viewer
     * activity.
     */
    private void DialogSetting() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.popup_setting);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        gpsCheck = new GPSTracker(ParentActivity.this);

        final TextView view1  = dialog.findViewById(R.id.tv_locator_service);
        final TextView view2  = dialog.findViewById(R.id.tv_PushNotification);
        final TextView tv_FAQ  = dialog.findViewById(R.id.tv_FAQ);
        final TextView tv_AboutUs  = dialog.findViewById(R.id.tv_AboutUs);
        final TextView tv_changelang  = dialog.findViewById(R.id.tv_changelang);


        boolean isGPSLocationServiceenable = gpsCheck.isGPSLocationServiceenable();
        Log.d("isGPSLocerviceenable",isGPSLocationServiceenable+"");
        final  SwitchCompat switchButton_locator_service = dialog.findViewById(R.id.switchButton_locator_service);
        final SwitchCompat switchButton_PushNotification = dialog.findViewById(R.id.switchButton_PushNotification);

        // Push defaults to checked. It changes only if the stored value is "true" or "false",
        // compared ignoring case.
        switchButton_PushNotification.setChecked(true);
        final String true_push = UtilitySharedPreferences.getPrefs(getApplicationContext(),PREFS);

        tv_changelang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Change the language here
                dialog.dismiss();
                ChangeLanguage();

            }});


        if (isGPSLocationServiceenable){
            switchButton_locator_service.setChecked(true);
        }
        else{
            switchButton_locator_service.setChecked(false);
        }

        if (true_push.equalsIgnoreCase("true")){
            switchButton_PushNotification.setChecked(true);
        }

        else if (true_push.equalsIgnoreCase("false")) {
            switchButton_PushNotification.setChecked(false);
        }

        tv_FAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(getString(R.string.faq_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        tv_AboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri uri = Uri.parse(getString(R.string.wbm_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // Either direction closes the dialog and shows the settings alert. The switch cannot
        // change location services itself, so the user must do it in the prompt.
        switchButton_locator_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    dialog.dismiss();
                    gpsCheck.showsettingalert();
                } else {
                    dialog.dismiss();
                    gpsCheck.showsettingalert();
                }
            }
        });

        // Saves the choice, updates truepush and sends it to the server. The setChecked calls here
        // repeat the current state, and CompoundButton does not fire its listener when the state
        // is unchanged, so there is no recursion.
        switchButton_PushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    UtilitySharedPreferences.setPrefs(getApplicationContext(), PREFS, "true");
                    switchButton_PushNotification.setChecked(true);
                    SetPushNotificationStatusStudentParent(true);
                    truepush = true;
                } else {
                    switchButton_PushNotification.setChecked(false);
                    UtilitySharedPreferences.setPrefs(getApplicationContext(), PREFS, "false");
                    truepush = false;
                    SetPushNotificationStatusStudentParent(false);

                }
            }
        });
        dialog.show();
    }


    /**
     * Opens a radio-button picker. When Set is pressed and the selection matches the English or
     * Hindi resource string, the default locale and base resources are switched, the language code
     * is stored under "lang", and this activity is restarted. If the text matches neither string,
     * Set does nothing and the dialog stays open.
     */
    private void ChangeLanguage() {

        final Dialog dialoglang = new Dialog(ParentActivity.this);
        dialoglang.setTitle(R.string.change_lang);
        dialoglang.setCanceledOnTouchOutside(true);
        final Button btn_set;
        dialoglang.setContentView(R.layout.popup_multilang);

        final RadioGroup rg = dialoglang.findViewById(R.id.radio_group);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int childCount = group.getChildCount();
                for (int x = 0; x < childCount; x++) {
                    // Every child of the radio group must be a RadioButton, or this cast throws.
                    RadioButton btn = (RadioButton) group.getChildAt(x);
                    if (btn.getId() == checkedId) {
                        Language_selected = btn.getText().toString();
                        Log.e("selected RadioButton->", btn.getText().toString());
                    }
                }
            }
        });

        btn_set = dialoglang.findViewById(R.id.set);
        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Language_selected.equalsIgnoreCase(getResources().getString(R.string.english))){
                    String languageToLoad = "eng";
                    Locale locale = new Locale(languageToLoad);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    // Changing the base context's configuration affects resources loaded
                    // afterwards. The new ParentActivity instance started below is the one that
                    // shows the new language.
                    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                    UtilitySharedPreferences.setPrefs(getApplicationContext(),"lang",languageToLoad);
                    Intent i = new Intent(getApplicationContext(), ParentActivity.class);
                    i.putExtra("lang_flag","eng");
                    startActivity(i);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                    // Finishing leads to onDestroy, which cancels this instance's polling. The new
                    // instance starts its own polling when its spinner reports a selection.
                    ParentActivity.this.finish();
                    dialoglang.dismiss();


                }else if (Language_selected.equalsIgnoreCase(getResources().getString(R.string.hindi))){
                    String languageToLoad = "hi";
                    Locale locale = new Locale(languageToLoad);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
                    UtilitySharedPreferences.setPrefs(getApplicationContext(),"lang",languageToLoad);
                    Intent i = new Intent(getApplicationContext(), ParentActivity.class);
                    i.putExtra("lang_flag","hi");
                    startActivity(i);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                    ParentActivity.this.finish();
                    dialoglang.dismiss();
                }
            }});
        dialoglang.show();
    }


    @Override
    public void onBackPressed() {
        Log.d("exitfrom","Parent");

        if (OperatorLength==null || OperatorLength.equalsIgnoreCase("")){
            new AlertDialog.Builder(ParentActivity.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.exit).setMessage(R.string.strExit).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_HOME);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    isPaused = true;
                    ParentActivity.this.finish();

                }
            }).setNegativeButton(R.string.no, null).show();
        }
        else {
            operator_len = Integer.valueOf(OperatorLength);
            if (operator_len>1){
                isPaused = true;
                Intent i = new Intent(getApplicationContext(), OperatorTypeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);

                ParentActivity.this.finish();

            }else {
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.exit).setMessage(R.string.strExit).setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        isPaused = true;
                        ParentActivity.this.finish();
                    }
                }).setNegativeButton(R.string.no, null).show();

            }

        }


    }

    /**
     * Sends the parent's mobile number and the push flag through the Retrofit client. A true
     * status toasts the server's message and a false status toasts a fixed one. A network failure
     * toasts the error text. When offline, nothing is sent, although the caller has already saved
     * the preference.
     */
    private void SetPushNotificationStatusStudentParent(final Boolean isPushChecked) {

        try {

            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            Boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {

                final SetPushNotificationStatusStudentParentSent pushStatusToBeSent = new SetPushNotificationStatusStudentParentSent();

                pushStatusToBeSent.setMobileNumber(MobileNumber);
                pushStatusToBeSent.setPushNotificationActive(isPushChecked);

                RestClient.get().SetPushNotificationStatusStudentParent(pushStatusToBeSent, new retrofit.Callback<SetPushNotificationStatusDriver_StudentParent_SupervisorResponse>() {
                    @Override
                    public void success(SetPushNotificationStatusDriver_StudentParent_SupervisorResponse pushStatusResponse, retrofit.client.Response response) {

                        try {

                            // A null status fails when unboxed in the if, and the catch below
                            // absorbs that.
                            Boolean status = pushStatusResponse.getStatus();
                            String message = pushStatusResponse.getMessage();

                            if (status) {
                                CommonMethods.DisplayToast(getApplicationContext(), message);

                            } else {
                                CommonMethods.DisplayToast(getApplicationContext(), "Problem in sending message.");

                            }
                        }

                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {

                        String message = error.toString();
                        CommonMethods.DisplayToast(getApplicationContext(), message);

                    }
                });
            }
            else {

                CommonMethods.DisplayToast(getApplicationContext(), "Please check your internet connection");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

            if (mLastLocation != null) {
                lat = mLastLocation.getLatitude();
                lng = mLastLocation.getLongitude();
                LatLng loc = new LatLng(lat,lng);

                mMap.addMarker(new MarkerOptions().position(loc));
                CameraUpdate updatePosition = CameraUpdateFactory.newLatLng(loc);
                CameraUpdate updateZoom = CameraUpdateFactory.zoomBy(9);

                //Specify here zoom level for default location
                mMap.moveCamera(updatePosition);
                mMap.animateCamera(updateZoom);

            }
        }



    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

}
