/*
 * Shows a supervisor a live map of one bus route's tracking session and offers an ETA lookup.
 * onCreate reads the route and session ids from the launching intent, then asks for the map
 * asynchronously. Once the map is ready, a CountDownTimer polls the route-trace service every ten
 * seconds. Each reply clears the map and redraws a custom marker for every point, and it centres
 * the camera on the bus. The isCanceled flag, set on back press or destroy, stops the timer at its
 * next tick, while the ETA button fires a separate one-off request.
 */
package com.dalridor.mywmb.operator.supervisor_app;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.dalridor.mywmb.operator.OperatorTypeActivity;
import com.dalridor.mywmb.operator.R;
import com.dalridor.mywmb.operator.services.GPSService;
import com.dalridor.mywmb.operator.utils.CommonMethods;
import com.dalridor.mywmb.operator.utils.UtilitySharedPreferences;
import com.dalridor.mywmb.operator.webservices.RestClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the ETA button, its own map-ready callback and its
 * own location-change listener.
 */
public class MapsActivitySupervisor extends FragmentActivity implements
		View.OnClickListener, GoogleMap.OnMyLocationChangeListener,
		OnMapReadyCallback {

	GoogleMap mMap;
	ArrayList<LatLng> markerPoints;
	/**
	 * Holds one latitude/longitude string pair per trace point received; it is never cleared, so
	 * it keeps growing across polls.
	 */
	private ArrayList<HashMap<String, String>> arrayListStopsLogs = new ArrayList<HashMap<String, String>>();
	/**
	 * Collects every trace point position from every poll; like arrayListStopsLogs it is only
	 * appended to, so it holds the points of all responses so far.
	 */
	ArrayList<LatLng> arrayPoints = null;
	/**
	 * When either flag is true at a timer tick, the timer cancels itself, and polling only
	 * restarts through getCountAPIStart.
	 */
	private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Set true by the camera change listener once the zoom changes; nothing shown resets it, so
     * after that every bus marker re-centres the camera.
     */
    private boolean isZooming=false;
	Polyline line;
	CameraUpdate updatePosition;
	ImageView menuButtonlogoutImageView, logoWithBackPressImageView;
	TextView schoolname;
	Button btn_ETA;
	TextView ActivityTitleTV;
	String RouteID, Route_Name,TrackingSession,Latitude,Longitude,CurrentDate;
	JSONArray TracesRouteArray;
	int TraceRouteLength_Array;
	String SchoolName;
	Runnable runnable;
	String new_latitude;
    String new_longitude;
	Marker customMarker;
	Handler handler = new Handler();
	View marker_start, marker_end, marker_student, marker_routestop,marker_bus,marker_;
	/**
	 * Ensures the zoom-17 jump onto the bus happens once per activity instance rather than on
	 * every poll.
	 */
	Boolean blnSetZoomLevel = false;
	public String TAG = "mapsActivitySupervisor";
	String OperatorLength;
    Integer operator_len;
	/**
	 * Starts at -1, a zoom no camera reports, so the first camera change always counts as a zoom
	 * change and records the real level.
	 */
	private float previousZoomLevel=-1;
	Double start_Latitude, start_Longitude;
	private long timeRemaining = 0;
	/** GPS ********/
	GPSService mGPSService;
	double longitude_value;
	double latitude_value;
	

	/**
	 * Lays out the screen before setupToolbar runs, because the toolbar title reads Route_Name,
	 * which findViewByIds fills from the intent extras.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);
		findViewByIds();
		setupToolbar();
	}

	/**
	 * Besides finding views, this checks GPS, reads the intent extras and preferences, starts
	 * loading the map and inflates the five marker layouts that later become bitmap icons.
	 */
	private void findViewByIds() {
		
		gpsCheckONOFF();

		// Without extras, RouteID and TrackingSession stay null and the request URLs carry the
		// literal text "null" for them.
		Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	RouteID = extras.getString("BusRoute_Id");
        	Route_Name = extras.getString("Route_Name");
        	TrackingSession = extras.getString("TrackingSession_Id");  
            }
        SchoolName= UtilitySharedPreferences.getPrefs(getApplicationContext(), "SchoolName");
        OperatorLength = UtilitySharedPreferences.getPrefs(getApplicationContext(), "OperatorLength");
        
		// The date is fixed once here, so a screen left open past midnight keeps querying the day
		// it was opened.
		Date cDate = new Date();
    	CurrentDate = new SimpleDateFormat("yyyy-MM-dd").format(cDate);
		
		schoolname = findViewById(R.id.schoolname);
		schoolname.setText(SchoolName);
		
		btn_ETA = findViewById(R.id.btn_ETA);
		btn_ETA.setOnClickListener(this);
		// Hidden until a poll returns at least one trace point.
		btn_ETA.setVisibility(View.GONE);

		arrayPoints = new ArrayList<LatLng>();
		markerPoints = new ArrayList<LatLng>();

		SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
				.findFragmentById(R.id.map);
		// mMap stays null until onMapReady runs, which then starts polling.
		supportMapFragment.getMapAsync(this);

		// Each inflated marker view is kept and re-rendered into a fresh bitmap for every marker
		// drawn on every poll.
		marker_start = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.custom_startmarker_layout, null);
		marker_end = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.custom_endmarker_layout, null);
		marker_student = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.custom_studentmarker_layout, null);
		marker_bus = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.custom_busmarker_layout, null);
		marker_routestop = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.custom_routemarker_layout, null);

	}
	
	/**
	 * Creates the GPS helper and reads one fix; if none is available the user is prompted to
	 * enable GPS and told with a toast, otherwise the coordinates are stored as doubles and
	 * strings.
	 */
	private void gpsCheckONOFF() {
		/***************************** GPS Section ****************************************/
        mGPSService = new GPSService(this);
        mGPSService.getLocation();
        
        if (!mGPSService.isLocationAvailable) {
        	mGPSService.askUserToOpenGPS();
        	Toast.makeText(this, "Your location is not available, please try again.", Toast.LENGTH_SHORT).show();
        } else {

            // Getting location co-ordinates
            longitude_value = mGPSService.getLongitude();
            // Double.toString gives the full decimal form, for example 12.5 becomes "12.5".
            latitude_value = mGPSService.getLatitude();
            new_latitude = Double.toString(latitude_value);
            new_longitude = Double.toString(longitude_value);
            Log.d(TAG, "Curent_latitude ::::" + Double.toString(latitude_value) + "\n");
            Log.d(TAG, "Current_longitude::::::" + Double.toString(longitude_value) + "\n");

        }

        /****************************************************************************/
    }

	/** Polling starts once the map is ready, since every reply draws on it. */
	@Override
	public void onMapReady(GoogleMap mMap) {
		// The parameter shadows the field, so the explicit this is what stores the ready map for
		// the response handlers.
		this.mMap = mMap;
		getCountAPIStart();

	}

	/** A screen closed by the menu's exit or by the system stops polling at the next tick. */
	@Override
	protected void onDestroy() {
		isCanceled = true;
		super.onDestroy();
	}

	// count api start

	private void getCountAPIStart() {
		// Both flags are reset here so a fresh timer is not cancelled on its first tick by a stale
		// flag.
		isPaused = false;
        isCanceled = false;

		// 3 × 60 × 60 × 1000 = 10,800,000 ms, so polling lasts at most three hours, at one request
		// every 10,000 ms, about 1,080 requests.
		long timeCountInMilliSeconds = 3 * 60 * 60 * 1000;
		long countInterval=10000;
		

		// The timer is not kept in a field, so the only way to stop it is through the flags
		// checked in onTick.
		new CountDownTimer(timeCountInMilliSeconds, countInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Cancelling inside onTick takes effect at most one interval, ten seconds, after a
                // flag is set.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                	// Each tick fires a new request without waiting for the last one, so with the
                	// 50-second timeout several polls can be in flight at once.
                	GetOperatorRouteStopsMap();
                    timeRemaining = millisUntilFinished;
                  
                }
            }

            @Override
            public void onFinish() {
            }
        } .start();
	}

	// call Route traces WEB API
	private void GetOperatorRouteStopsMap() {
		
		// Example: RouteID "7", CurrentDate in yyyy-MM-dd form and session "3" give
		// ...Operator/GetRouteTrace?routeId=7&logDate=<date>&trackingSession=3.
		String fetchRoutesurl = RestClient.ROOT + "Operator/GetRouteTrace?routeId=" + RouteID
				+ "&logDate=" + CurrentDate + "&trackingSession=" + TrackingSession;

		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				fetchRoutesurl, new Response.Listener<String>() {
					@SuppressWarnings("deprecation")
					@Override
					public void onResponse(String response) {

						try {

							// The body must be a JSON array; anything else throws here and is only
							// logged by the outer catch, leaving the map as it was.
							TracesRouteArray = new JSONArray(response);
							TraceRouteLength_Array = TracesRouteArray.length();

							Log.d("NullResponse",""+ TracesRouteArray.length());
							// An empty array hides the ETA button but does not clear the map, so
							// markers from the last non-empty reply stay visible.
							if (TracesRouteArray.length() == 0) {
								btn_ETA.setVisibility(View.GONE);
								Log.d("NullResponse","");
							} else {
								
								try {
								
								btn_ETA.setVisibility(View.VISIBLE);

								Log.d("Final URL-->", fetchRoutesurl);
								Log.d("Response", response);

								// Removing all markers first means each poll shows only the
								// current reply's markers, not duplicates from earlier polls.
								mMap.clear();

								for (int j = 0; j < TraceRouteLength_Array; j++) {

									// A JSONException on any element jumps to the inner catch and
									// stops the loop, so markers added for earlier elements remain
									// while later ones are skipped.
									JSONObject jobj = TracesRouteArray.getJSONObject(j);

									// for source Cordinates object
									String CordinatesArray = jobj.getString("Cordinates");
									// The Cordinates field is read as a string and parsed again as
									// an object, so the server sends it either as a nested object
									// or as JSON text holding Latitude and Longitude.
									JSONObject LonLatCoordinates = new JSONObject(CordinatesArray);
									Latitude = LonLatCoordinates.getString("Latitude");
									Longitude = LonLatCoordinates.getString("Longitude");

									// getBoolean accepts real booleans or the strings
									// "true"/"false" and throws JSONException for anything else or
									// a missing key.
									Boolean IsStop = jobj.getBoolean("IsStop");
									Boolean IsTrace = jobj.getBoolean("IsTrace");
									String MarkerType = jobj.getString("MarkerType");
									String MarkerTitle = jobj
											.getString("MarkerTitle");
									
									Log.d("CordinatesArray", "" + jobj.getString("Cordinates"));
									Log.d("LonLatCoordinLatitude", "" + LonLatCoordinates.getString("Latitude"));
									Log.d("LonLatCoordinlongitude", "" + LonLatCoordinates.getString("Longitude"));
									Log.d("IsStop", "" + jobj.getBoolean("IsStop"));
									Log.d("IsTrace", "" + jobj.getBoolean("IsTrace"));
									
									/*
									 * Latitude :- Latitude of Marker Longitude
									 * :- Longitude of Marker MarkerType :- Type
									 * of Marker MarkerTitle :- Title of Marker
									 */

									Double double_latitude = Double
											.parseDouble(Latitude);
									Double double_longitude = Double
											.parseDouble(Longitude);

									Log.d("Map double_latitude", "" + double_latitude);
									Log.d("Map double_longitude", "" + double_longitude);
									// create position for marker
									LatLng latLng = new LatLng(double_latitude,
											double_longitude);
									// add points for polyline
									arrayPoints.add(latLng);
									// The pair is stored as the original strings, and new_position
									// below parses back the entry just added, so it equals latLng.
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("Latitude", Latitude);
									map.put("Longitude",Longitude);
									// add value in arraylist
									arrayListStopsLogs.add(map);
									LatLng new_position = new LatLng(
											Double.parseDouble(arrayListStopsLogs
													.get(arrayListStopsLogs.size() - 1)
													.get("Latitude")),
											Double.parseDouble(arrayListStopsLogs
													.get(arrayListStopsLogs.size() - 1)
													.get("Longitude")));

									// Polyline options built from all points so far
									PolylineOptions polylineOptions = new PolylineOptions()
											.width(8)
											.color(getApplicationContext().getResources().getColor(R.color.lightblue))
											.geodesic(true);
									// The options copy every point gathered so far, across all
									// polls, not just this reply's.
									for (int z = 0; z < arrayPoints.size(); z++) {
										LatLng point = arrayPoints.get(z);
										polylineOptions.add(point);
									}

									// Marker types are compared case-insensitively, so "Route
									// Stop" matches "route stop"; a type outside the five listed
									// adds no marker, though its point is still recorded above.
									if (MarkerType.equalsIgnoreCase("start")) {
										mMap.addMarker(new MarkerOptions()
												.position(latLng)
												.title(MarkerTitle)
												.icon(BitmapDescriptorFactory
														.fromBitmap(createDrawableFromView(
																MapsActivitySupervisor.this,
																marker_start))));
									} else if (MarkerType.equalsIgnoreCase("bus")) {
										mMap.addMarker(new MarkerOptions()
												.position(latLng)
												.title(MarkerTitle)
												.icon(BitmapDescriptorFactory
														.fromBitmap(createDrawableFromView(
																MapsActivitySupervisor.this,
																marker_bus))));
									} else if (MarkerType
											.equalsIgnoreCase("student stop")) {
										mMap.addMarker(new MarkerOptions()
												.position(latLng)
												.title(MarkerTitle)
												.icon(BitmapDescriptorFactory
														.fromBitmap(createDrawableFromView(
																MapsActivitySupervisor.this,
																marker_student))));
									} else if (MarkerType
											.equalsIgnoreCase("route stop")) {
										mMap.addMarker(new MarkerOptions()
												.position(latLng)
												.title(MarkerTitle)
												.icon(BitmapDescriptorFactory
														.fromBitmap(createDrawableFromView(
																MapsActivitySupervisor.this,
																marker_routestop))));
									} else if (MarkerType
											.equalsIgnoreCase("end")) {
										mMap.addMarker(new MarkerOptions()
												.position(latLng)
												.title(MarkerTitle)
												.icon(BitmapDescriptorFactory
														.fromBitmap(createDrawableFromView(
																MapsActivitySupervisor.this,
																marker_end))));
									}
									
									System.out.println(mMap.getCameraPosition().zoom);
									// Only bus entries move the camera; with several bus entries
									// in one reply, each one schedules its own camera move.
									if( MarkerType.equalsIgnoreCase("bus")){
						            	
					    		   	String BusLatitude = LonLatCoordinates.getString("Latitude");
									String BusLongitude = LonLatCoordinates.getString("Longitude");
									
									LatLng buslatLng = new LatLng(Double.parseDouble(BusLatitude), Double.parseDouble(BusLongitude));	
									Log.d("buslatLng", ""+buslatLng);
									CameraUpdateFactory.newLatLngZoom(buslatLng, previousZoomLevel);
									
									// Zoom to the bus only the first time
									if(!blnSetZoomLevel){
										// The first bus seen gets zoom 17 regardless of the map's
										// current zoom.
										updatePosition = CameraUpdateFactory
												.newLatLngZoom(
														buslatLng, 17);

										blnSetZoomLevel = true;
										
										// The runnable is posted on the main-thread handler, and
										// any exception from animateCamera is caught and ignored
										// so a failed move cannot break polling.
										runnable = new Runnable() {

											@Override
											public void run() {

												try {
													mMap.animateCamera(updatePosition);

												} catch (final Exception e) {
													
												}

											}

										};
										// The one-second delay lets the markers just added render
										// before the camera starts moving.
										handler.postDelayed(runnable, 1000);
						            }
									                    
								}
									Log.d("mMap", ""+latLng);
									// The same listener type is installed again on each element;
									// each new one replaces the last, and all update the same
									// fields.
									mMap.setOnCameraChangeListener(getCameraChangeListener());
									
					            	 // Once the user or the first zoom has changed the zoom, later
					            	 // bus positions are followed at that recorded level, for
					            	 // example 14.5 stays 14.5 instead of jumping back to 17.
					            	 if(isZooming)
					            	 {
									if( MarkerType.equalsIgnoreCase("bus")){
					            	
					    		   	String BusLatitude = LonLatCoordinates.getString("Latitude");
									String BusLongitude = LonLatCoordinates.getString("Longitude");
									
									LatLng buslatLng = new LatLng(Double.parseDouble(BusLatitude), Double.parseDouble(BusLongitude));	
									Log.d("buslatLng", ""+buslatLng);
									// Declared final because the anonymous runnable captures it;
									// the shared runnable field is overwritten, but each posted
									// runnable keeps its own captured update.
									final CameraUpdate busUpdatePosition = CameraUpdateFactory
											.newLatLngZoom(
													buslatLng, previousZoomLevel);

										runnable = new Runnable() {

											@Override
											public void run() {

												try {
													mMap.animateCamera(busUpdatePosition);

												} catch (final Exception e) {
													
												}

											}

										};
										handler.postDelayed(runnable, 1000);
									                    
								}
					            	 }
					            	 
					            	 
								}

							} catch (JSONException e) {
								// Per-element parse errors are only printed; the ETA button has
								// already been made visible for this reply.
								e.printStackTrace();
							}

							}
						} catch (JSONException e) {

							e.printStackTrace();

							Log.d("Exception", e.toString());
						}

					}

					
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				String msg = error.toString();

				// Any network, timeout or HTTP error shows the same toast; polling continues, so a
				// lasting outage repeats this toast every ten seconds.
				CommonMethods.DisplayToast(getApplicationContext(),
						"Problem with connection. Please try again later.");

				Log.d("Error Message:", msg);

			}

		});
		
		

		// Each attempt may wait 50,000 ms, and the library's default retry count and backoff
		// multiplier apply on top of it.
		int socketTimeout = 50000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,

		DefaultRetryPolicy.DEFAULT_MAX_RETRIES,

		DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

		stringRequest.setRetryPolicy(policy);

		// A new request queue is created on every poll and every ETA request, and stopped once that
		// request has finished.
		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

		requestQueue.add(stringRequest);

	}

	/**
	 * Builds a listener that records the latest zoom level in previousZoomLevel and sets isZooming
	 * once the zoom differs from the last recorded value, including the first change away from -1.
	 */
	private GoogleMap.OnCameraChangeListener getCameraChangeListener()
	{
	    return new GoogleMap.OnCameraChangeListener()
	    {
	        @Override
	        public void onCameraChange(CameraPosition position)
	        {
	            Log.d("Zoom", "Zoom: " + position.zoom);
	            // Float inequality is exact, so any tiny zoom difference after a pan or animation
	            // also sets isZooming.
	            if(previousZoomLevel!=position.zoom){
	            	isZooming=true;
	            }
	            // Updated on every camera change, zoom or pan, so it always holds the most recent
	            // zoom.
	            previousZoomLevel= position.zoom;
	            Log.d("Zoomed Level", ""+previousZoomLevel);
	        }
	    };
	}

	// ************************************************************************************************************
	public static Bitmap createDrawableFromView(Context context, View view) {
		// The context must be an Activity, since the cast is needed to reach its window manager;
		// any other context throws ClassCastException.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		// WRAP_CONTENT params let the view report its natural size, which sets the bitmap's width
		// and height below.
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		// The screen width and height are passed straight as measure specs and used as layout
		// bounds, with the measured size taken as the icon size.
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		view.buildDrawingCache();
		// A fresh ARGB_8888 bitmap is made each call, so every marker on every poll gets its own
		// icon bitmap, with transparency.
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}

	// Tool bar

	private void setupToolbar() {

		// The logo doubling as a back button is hidden here, leaving the menu icon as the exit
		// control.
		menuButtonlogoutImageView = findViewById(R.id.menuButtonlogoutImageView);
		logoWithBackPressImageView = findViewById(R.id.logoWithBackPressImageView);

		logoWithBackPressImageView.setVisibility(View.GONE);

		ActivityTitleTV = findViewById(R.id.ActivityTitleTV);
		// Route_Name is null when the intent had no extras, and the title is then left empty.
		ActivityTitleTV.setText(Route_Name);

		menuButtonlogoutImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				exitapplication();
			}
		});

	}

	/**
	 * Decides where the exit menu leads: an operator count above one returns to
	 * OperatorTypeActivity without asking, while a count of one or less, or no stored count, asks
	 * for confirmation and then shows the home screen. For example, "3" opens the type picker, and
	 * "1", "" or a missing preference shows the dialog. A non-numeric stored value makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	private void exitapplication() {

		if (OperatorLength != null && !OperatorLength.equalsIgnoreCase("")) {
            operator_len = Integer.valueOf(OperatorLength);

            if (operator_len > 1) {
                Intent i = new Intent(getApplicationContext(), OperatorTypeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                finish();

            } else {
                // A "no" answer, given a null listener, only closes the dialog and keeps the map
                // and polling running.
                new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.exit)
                        .setMessage(R.string.strExit)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // ACTION_MAIN with CATEGORY_HOME brings up the launcher;
                                // FLAG_ACTIVITY_NEW_TASK starts it outside this app's task, and
                                // finish then ends this screen, which runs onDestroy and stops
                                // polling.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }

                        }).setNegativeButton(R.string.no, null).show();
            }

        }else {
            // Same confirmation as the single-operator case, used when no operator count is
            // stored.
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.exit)
                    .setMessage(R.string.strExit)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }

                    }).setNegativeButton(R.string.no, null).show();
        }
	}

	@Override
	public void onClick(View v) {

		// Only the ETA button is handled; clicks from any other view fall to the default branch
		// and do nothing.
		switch (v.getId()) {

		case R.id.btn_ETA:
			getOperatorETAlist();
			break;
		default:
			break;
		}

	}
	
	/**
	 * Sends a single GET for the route's ETA with the same timeout and retry setup as polling,
	 * showing the server's Message when Status is true and a fixed notice otherwise.
	 */
	private void getOperatorETAlist() {
			
		// Unlike the trace URL, this one carries no date, only the route and tracking session.
		String fetchRoutesurl = RestClient.ROOT + "Operator/GetOperatorETA?routeId=" + RouteID
				+ "&trackingSession=" + TrackingSession;

		StringRequest stringRequest = new StringRequest(Request.Method.GET,
				fetchRoutesurl, new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						
						Log.d("Final URL-->", fetchRoutesurl);
						Log.d("Response", response);

						
						
						try {

							JSONObject jobj = new JSONObject(response);

							// Both keys are required; a missing Status or Message throws
							// JSONException, which is only logged, so the user sees no toast.
							Boolean Status = jobj
									.getBoolean("Status");
							String Message = jobj
									.getString("Message");

							if (Status) {
								CommonMethods.DisplayToast(getApplicationContext(), Message);
								
							}else {
								
								CommonMethods.DisplayToast(getApplicationContext(), "Route Is Inactive or Stop has Already reached");
							}

						} catch (JSONException e) {

							e.printStackTrace();

							Log.d("Exception", e.toString());
						}
						
					}
				}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				String msg = error.toString();

				CommonMethods.DisplayToast(getApplicationContext(),
						"Problem with connection. Please try again later.");

				Log.d("Error Message:", msg);

			}

		});
		
		int socketTimeout = 50000;
		RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,

		DefaultRetryPolicy.DEFAULT_MAX_RETRIES,

		DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

		stringRequest.setRetryPolicy(policy);

		RequestQueue requestQueue = Volley.newRequestQueue(this);
		requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

		requestQueue.add(stringRequest);

	}
	

	/**
	 * Goes to BusDetailsList rather than the previous screen, and setting isCanceled first stops
	 * the polling timer at its next tick.
	 */
	@Override
	public void onBackPressed() {
		isCanceled = true;
		Intent intent = new Intent(this,BusDetailsList.class);
		startActivity(intent);
		overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
		finish();

	}

	/**
	 * Drops a plain marker at each reported position, moves the camera there and then animates to
	 * zoom 15; it relies on mMap being set already.
	 */
	@Override
	public void onMyLocationChange(Location location) {
		double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        LatLng latLng = new LatLng(latitude, longitude);

        // These markers are removed by the next poll's mMap.clear, so only the latest trace
        // markers and any later location markers remain.
        mMap.addMarker(new MarkerOptions().position(latLng));
        mMap.moveCamera(CameraUpdateFactory.newLatLng(latLng));
        mMap.animateCamera(CameraUpdateFactory.zoomTo(15));

		
	}

}
