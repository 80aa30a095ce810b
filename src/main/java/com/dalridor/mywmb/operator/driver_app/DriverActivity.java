/*
 * Runs the driver home screen. On start it reads the saved mobile number and operator count, asks
 * the server which schools that number drives for, and fills a spinner with them. Choosing a
 * school resolves the driver id for that school, and the map and live route tiles later use that
 * id to ask the server for a route count before opening the matching route screen. A floating
 * settings button opens a dialog for GPS settings, push notifications (saved locally and sent to
 * the server), language change, and two external pages. Back and logout either return to the
 * operator-type chooser or confirm leaving to the launcher. DriverId is filled by an asynchronous
 * response, so the route calls only carry a real id after a school lookup has finished.
 */
package com.dalridor.mywmb.operator.driver_app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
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
import com.dalridor.mywmb.operator.driver_app.live_app.LiveRouteDetails;
import com.dalridor.mywmb.operator.driver_app.map_app.MapRouteDetails;
import com.dalridor.mywmb.operator.model.OperateTypeAdapterModel;
import com.dalridor.mywmb.operator.request.SetPushNotificationStatusDriverSent;
import com.dalridor.mywmb.operator.response.SetPushNotificationStatusDriver_StudentParent_SupervisorResponse;
import com.dalridor.mywmb.operator.services.GPSService;
import com.dalridor.mywmb.operator.utils.CommonMethods;
import com.dalridor.mywmb.operator.utils.ConnectionDetector;
import com.dalridor.mywmb.operator.utils.GPSTracker;
import com.dalridor.mywmb.operator.utils.UtilitySharedPreferences;
import com.dalridor.mywmb.operator.webservices.RestClient;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * Implements View.OnClickListener only for the floating settings button. The route tiles are
 * handled by the public MapRouteLinear and LiveRouteLinear methods, which take a View, and nothing
 * in this class registers them.
 */
public class DriverActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * Created again each time the settings dialog opens. It supplies the GPS on/off state for the
     * switch and the settings alert shown when that switch is toggled.
     */
    GPSTracker gpsCheck;
    LinearLayout MapRouteLinear, LiveRouteLinear;
    FloatingActionButton BRK_float;
    TextView ActivityTitleTV;
    ImageView logoWithBackPressImageView, menuButtonlogoutImageView;
    AlertDialog alertDialog;
    private static final String TAG = "DriverActivity";
    /**
     * DriverId stays null until a school's operator lookup returns a "Driver" entry. Until then
     * the route-count URLs carry the text "null". SchoolId starts empty and is replaced on every
     * spinner selection.
     */
    String DriverId, SchoolName, SchoolId = "", MobileNumber, OperatorLength;
    Spinner Spn_schoolname;
    /**
     * This class never changes it, so onNothingSelected always puts the spinner back on the first
     * school.
     */
    int spinner_pos = 0;
    protected LocationManager locationManager;
    private Boolean lang_flag = false;
    String Language_selected = "";
    /**
     * Parallel lists: index i of FinalSchool is the display name whose server id sits at index i
     * of FinalSchool_ID. The spinner position indexes both, so they must always be filled and
     * cleared together.
     */
    ArrayList<String> FinalSchool, FinalSchool_ID;
    ArrayList<OperateTypeAdapterModel> OperatorTypeList = new ArrayList<OperateTypeAdapterModel>();
    //GPS Variables
    public boolean isGPSEnabled = false;
    public static final String PREFS = "isPushChecked";
    public boolean isDingChecked;
    /**
     * Filled only when GPSService reports an available location; otherwise they stay null.
     */
    String new_latitude, new_longitude;
    String TokenId;
    GPSService mGPSService;
    /**
     * Mirrors the last state chosen on the push switch.
     */
    Boolean truepush = true;
    Integer operator_len;

    /**
     * The layout must be set before setupToolbar and findViewByIds, because both look up views
     * from it.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver);
        // getBooleanExtra falls back to true when the intent carries no such extra.
        lang_flag = getIntent().getBooleanExtra("lang_flag", true);
        Log.d("lang _falg value:", "" + lang_flag);
        this.setupToolbar();
        // Besides binding views, this starts the school request and the one-time location read.
        findViewByIds();
    }


    /**
     * Reads MobileNumber and OperatorLength from preferences first. getSchoolList builds its URL
     * from MobileNumber, and the back and logout logic branches on OperatorLength. It then binds
     * the spinner and the settings button and takes one location reading.
     */
    private void findViewByIds() {

        MobileNumber = UtilitySharedPreferences.getPrefs(this, "MobileNumber");
        OperatorLength = UtilitySharedPreferences.getPrefs(getApplicationContext(), "OperatorLength");


        Spn_schoolname = findViewById(R.id.Spn_schoolname);
        // The lists must exist before getSchoolList runs, because it clears them straight away and
        // its response handler adds to them.
        FinalSchool_ID = new ArrayList<String>();
        FinalSchool = new ArrayList<String>();
        getSchoolList();


        BRK_float = findViewById(R.id.BRK_float);
        BRK_float.setOnClickListener(this);
        // Any exception from the location manager or GPSService is only printed, so the screen
        // still opens without a location.
        try {
            locationManager = (LocationManager) getApplicationContext()
                    .getSystemService(Context.LOCATION_SERVICE);
            // Only logged here. get_current_location does its own availability check through
            // GPSService.
            isGPSEnabled = locationManager
                    .isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.d("GPS enanble", "" + isGPSEnabled);
            get_current_location();


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Requests the schools registered for this mobile number as a driver and caches the raw reply
     * under "GetOperatorSchoolList". It fills the parallel name and id lists and rebinds the
     * spinner, whose selection listener starts the per-school driver lookup. With no connection
     * nothing is sent and no message is shown. The toast below appears only if building or queuing
     * the request throws.
     */
    private void getSchoolList() {
        // Cleared so that a repeated call replaces the lists instead of appending a second copy of
        // every school.
        FinalSchool.clear();
        FinalSchool_ID.clear();
        try {


            ConnectionDetector cd = new ConnectionDetector(this);
            boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                String get_url = RestClient.ROOT + "Operator/GetOperatorSchools?mobileNumber=" + MobileNumber + "&operatorType=driver";
                Log.d("URL --->", get_url);
                StringRequest stringRequest = new StringRequest(Request.Method.GET, get_url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {

                                Log.d("Response", response);
                                // Stored before parsing, so even a reply that fails to parse is
                                // cached.
                                UtilitySharedPreferences.setPrefs(getApplicationContext(), "GetOperatorSchoolList", response);

                                try {
                                    // Expects a top-level array of objects with an integer "Id"
                                    // and a string "Name". For example,
                                    // [{"Id":7,"Name":"A"},{"Id":9,"Name":"B"}] gives FinalSchool
                                    // ["A","B"] and FinalSchool_ID ["7","9"].
                                    JSONArray JsArrayOperatorSchool = new JSONArray(response);
                                    int array_len = JsArrayOperatorSchool.length();
                                    for (int i = 0; i < array_len; i++) {

                                        JSONObject Jobj = JsArrayOperatorSchool.getJSONObject(i);
                                        Integer SchoolId = Jobj.getInt("Id");
                                        String SchoolName = Jobj.getString("Name");
                                        FinalSchool.add(SchoolName);
                                        FinalSchool_ID.add(String.valueOf(SchoolId));
                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.d("SchoolsList", FinalSchool.toString());
                                // Detaches the previous adapter before the new list is bound.
                                Spn_schoolname.setAdapter(null);
                                //Settting default value to 0th position of spinner
                                Spn_schoolname.setSelection(0);
                                // Once its adapter has items, a Spinner reports an initial
                                // selection of position 0. That runs the first school's driver
                                // lookup without any tap. With an empty list there is no
                                // selection, and DriverId keeps its earlier value.
                                Spn_schoolname.setAdapter(new ArrayAdapter<>(getApplicationContext(), R.layout.spinner_item, FinalSchool));
                                Spn_schoolname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                                    @Override
                                    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                                        ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.monsoon));
                                        SchoolName = adapterView.getItemAtPosition(pos).toString();
                                        // The same position picks the matching id from the
                                        // parallel list, e.g. pos 1 gives "9" in the example
                                        // above.
                                        SchoolId = FinalSchool_ID.get(pos);

                                        Log.d(TAG, "SchoolSelected" + SchoolName);

                                        Log.d("SchoolIdSelected", FinalSchool_ID.get(pos));

                                        // Persisted under "SchoolName" and "SchoolId" so the
                                        // choice outlives this activity.
                                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolName", SchoolName);
                                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolId", SchoolId);
                                        // Every selection, including the automatic first one,
                                        // starts a new lookup that may overwrite DriverId.
                                        CallApiForOperatorForPerticularSchool(SchoolName, SchoolId);

                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {
                                        Spn_schoolname.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                Spn_schoolname.setSelection(spinner_pos);
                                                Log.d(TAG, "Student" + spinner_pos);
                                            }
                                        });


                                    }
                                });

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                volleyError.printStackTrace();
                            }

                        });


                // Waits 50 s for the first attempt. Volley's default retry count is 1 and its
                // backoff multiplier is 1, so the retry waits 50000 + 50000 × 1 = 100000 ms. A
                // request can therefore take about 150 s before the error listener runs.
                int socketTimeout = 50000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
                // A fresh queue is built for each call. The finished listener stops it after its
                // single request, so its worker threads do not stay alive.
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                requestQueue.add(stringRequest);


            }

        } catch (Exception ex) {
            ex.printStackTrace();
            CommonMethods.DisplayToast(getApplicationContext(), "No Internet Connection");
        }

    }

    /**
     * Asks which operator records this mobile number has at the chosen school and keeps the Id of
     * an entry whose OperatorType is "Driver" in any letter case. It saves that Id to DriverId and
     * to the "DriverID" preference. If several entries match, the last one wins. If none match,
     * DriverId keeps its previous value, which may belong to an earlier school. The school name
     * argument is not used in the request.
     */
    private void CallApiForOperatorForPerticularSchool(String schoolNameSelected, String schoolIdSelected) {

        OperatorTypeList = new ArrayList<OperateTypeAdapterModel>();
        try {

            ConnectionDetector cd = new ConnectionDetector(this);
            boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {

                String get_url = RestClient.ROOT + "Operator/GetOperatorBySchool?mobileNumber=" + MobileNumber + "&schoolId=" + schoolIdSelected;
                Log.d("URL --->", get_url);
                StringRequest stringRequest = new StringRequest(Request.Method.GET, get_url,
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                try {
                                    Log.d("Response", response);

                                    JSONArray Jarry = new JSONArray(response);

                                    // Example:
                                    // [{"OperatorType":"Supervisor","Id":"4"},{"OperatorType":"driver","Id":"9"}]
                                    // sets DriverId to "9". getString also returns a numeric Id
                                    // such as 9 as the text "9".
                                    for (int k = 0; k < Jarry.length(); k++) {
                                        JSONObject jsonObject = Jarry.getJSONObject(k);

                                        String OperatorType = jsonObject.getString("OperatorType");
                                        String Id = jsonObject.getString("Id");

                                        if (OperatorType.equalsIgnoreCase("Driver")) {
                                            DriverId = Id;
                                            UtilitySharedPreferences.setPrefs(getApplicationContext(), "DriverID", DriverId);
                                        }
                                    }

                                } catch (Exception e) {
                                    Log.d("Exception", e.toString());
                                }


                            }
                        },
                        new Response.ErrorListener() {
                            // Only printed; no toast is shown and DriverId is left unchanged.
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                volleyError.printStackTrace();
                            }

                        });


                // Uses the same 50 s timeout and single retry as the school request.
                int socketTimeout = 50000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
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
     * Takes a single reading when the screen is built. If GPSService has no location, it asks the
     * user to enable GPS and shows a toast. Otherwise it stores the coordinates as strings.
     */
    private void get_current_location() {
        mGPSService = new GPSService(this);
        mGPSService.getLocation();

        // isLocationAvailable is read immediately after getLocation(), so it reflects only what
        // that call produced.
        if (mGPSService.isLocationAvailable == false) {

            mGPSService.askUserToOpenGPS();

            Toast.makeText(this, "Your location is not available, please try again.", Toast.LENGTH_SHORT).show();

        } else {
            // Getting location co-ordinates
            double latitude_value = mGPSService.getLatitude();
            double longitude_value = mGPSService.getLongitude();
            Log.d("Current_longitude::::::", Double.toString(longitude_value));
            Log.d("Curent_latitude ::::", Double.toString(latitude_value));
            new_longitude = Double.toString(longitude_value);
            new_latitude = Double.toString(latitude_value);
        }


    }


    /**
     * Public handler taking the tapped View. It only starts the server check, which decides
     * whether the map route screen opens.
     */
    public void MapRouteLinear(View view) {

        GetDriverMapRouteCount();

    }

    /**
     * Asks the server how many map routes are assigned to DriverId. A positive count opens
     * MapRouteDetails and finishes this activity; any other number shows a non-cancelable alert.
     * There is no connectivity check here, so an offline request fails into the error listener's
     * toast.
     */
    private void GetDriverMapRouteCount() {
        final String fetchRoutesurl = RestClient.ROOT + "Operator/GetDriverMapRouteCount?driverId=" + DriverId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, fetchRoutesurl,
                new Response.Listener<String>() {
                    // Fields of the listener object itself, overwritten on each response.
                    String status, Message;

                    @Override
                    public void onResponse(String response) {

                        Log.d("Final URL-->", fetchRoutesurl);
                        Log.d("Response", response);
                        try {
                            JSONObject job = new JSONObject(response);
                            status = job.getString("Status");
                            Message = job.getString("Message");

                            // "Message" holds the route count as text: for example "3" opens the
                            // map route screen and "0" shows the no-route dialog. "Status" is read
                            // but does not affect the choice. A response missing either key, or
                            // whose "Message" is not a number, is logged and nothing is shown.
                            if (Message != null && Integer.valueOf(Message) > 0) {
                                // Finishing right after starting removes this screen from the back
                                // stack, so going back from the route screen does not return here.
                                Intent i = new Intent(getApplicationContext(), MapRouteDetails.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.push_left_enter, R.anim.push_right_exit);
                                finish();
                            } else {
                                final Dialog dialog = new Dialog(DriverActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                // Back presses and outside taps cannot close the alert; only its
                                // OK button does.
                                dialog.setCancelable(false);
                                dialog.setContentView(R.layout.popup_alerterror);
                                TextView Error_Title = dialog.findViewById(R.id.title_err);
                                TextView MessageErr = dialog.findViewById(R.id.message_err);
                                TextView positive_btn = dialog.findViewById(R.id.positive_btn);
                                Error_Title.setText(R.string.alert);
                                MessageErr.setText(R.string.nomaprouteassign);
                                positive_btn.setText(R.string.ok);
                                // Made visible explicitly, so the button shows whatever visibility
                                // the popup layout gives it.
                                positive_btn.setVisibility(View.VISIBLE);
                                positive_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }

                        } catch (JSONException | NumberFormatException e) {

                            Log.d("Exception", e.toString());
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


        // Same timeout and retry policy as the school request. The queue again stops itself after
        // this one request.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());

        requestQueue.add(stringRequest);


    }


    /**
     * Public handler taking the tapped View. It only starts the live route count check.
     */
    public void LiveRouteLinear(View view) {

        GetDriverLiveRouteCount();

    }

    /**
     * Works like the map route check, but for live routes. A "Message" such as "2" opens
     * LiveRouteDetails and finishes this activity, while "0" or "-1" shows the no-live-route
     * alert. A missing key or non-numeric text is only logged, and nothing appears.
     */
    private void GetDriverLiveRouteCount() {
        final String fetchRoutesurl = RestClient.ROOT + "Operator/GetDriverLiveRouteCount?driverId=" + DriverId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, fetchRoutesurl,
                new Response.Listener<String>() {
                    // Per-listener fields, overwritten on each response; status is read but never
                    // decides the outcome.
                    String status, Message;

                    @Override
                    public void onResponse(String response) {

                        Log.d("Final URL-->", fetchRoutesurl);
                        Log.d("Response", response);
                        try {
                            JSONObject job = new JSONObject(response);
                            status = job.getString("Status");
                            Message = job.getString("Message");

                            if (Message != null && Integer.valueOf(Message) > 0) {
                                Intent i = new Intent(getApplicationContext(), LiveRouteDetails.class);
                                startActivity(i);
                                overridePendingTransition(R.anim.push_left_enter, R.anim.push_right_exit);
                                finish();
                            } else {
                                final Dialog dialog = new Dialog(DriverActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setCancelable(false);
                                dialog.setContentView(R.layout.popup_alerterror);
                                TextView Error_Title = dialog.findViewById(R.id.title_err);
                                TextView MessageErr = dialog.findViewById(R.id.message_err);
                                TextView positive_btn = dialog.findViewById(R.id.positive_btn);
                                Error_Title.setText(R.string.alert);
                                MessageErr.setText(R.string.noliveroute);
                                positive_btn.setText(R.string.ok);
                                positive_btn.setVisibility(View.VISIBLE);
                                positive_btn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }

                        } catch (JSONException | NumberFormatException e) {

                            Log.d("Exception", e.toString());
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        String msg = error.toString();
                        CommonMethods.DisplayToast(getApplicationContext(), "Problem with connection. Please try again later.");
                        Log.d("Error Message:", msg);
                    }

                });


        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);


    }


    /**
     * Hides the back-press logo, sets the screen title, and makes the menu image run the same exit
     * logic as the back button.
     */
    private void setupToolbar() {
            /*Creating Toolbar using toolbar object*/
        menuButtonlogoutImageView = findViewById(R.id.menuButtonlogoutImageView);
        logoWithBackPressImageView = findViewById(R.id.logoWithBackPressImageView);
        logoWithBackPressImageView.setVisibility(View.GONE);
        ActivityTitleTV = findViewById(R.id.ActivityTitleTV);
        ActivityTitleTV.setText(getString(R.string.watchmybus));

        menuButtonlogoutImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                exitapplication();
            }


        });
    }

    /**
     * Uses the same branching as onBackPressed. With a missing or empty OperatorLength, or a value
     * of 1 or less, it asks for confirmation and leaves to the launcher. With a value above 1,
     * such as "2", it opens OperatorTypeActivity so another operator role can be chosen.
     */
    private void exitapplication() {
        Log.d("exitfrom", "Driver");

        if (OperatorLength == null || OperatorLength.equalsIgnoreCase("")) {
            new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setTitle(R.string.exit)
                    .setMessage(R.string.strExit)
                    .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // A MAIN intent in the HOME category brings up the launcher, and
                            // finish() then closes this screen. The app process is not ended.
                            Intent intent = new Intent(Intent.ACTION_MAIN);
                            intent.addCategory(Intent.CATEGORY_HOME);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            finish();
                        }

                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        } else {
            // Integer.valueOf accepts only a decimal integer string such as "2"; any other text
            // throws NumberFormatException from this handler.
            operator_len = Integer.valueOf(OperatorLength);
            if (operator_len > 1) {
                Intent i = new Intent(getApplicationContext(), OperatorTypeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                finish();
            } else {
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

                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
            }

        }


    }

    /**
     * Only the floating settings button is handled; clicks from any other view id do nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.BRK_float: {
                DialogSetting();
            }
            break;


        }
    }

    /**
     * Builds a new settings dialog on every tap. Both switches get their starting state before any
     * listener is attached, so those initial setChecked calls cannot send a push update or open
     * the GPS alert.
     */
    private void DialogSetting() {
        final Dialog dialogSetting = new Dialog(this);
        dialogSetting.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSetting.setCanceledOnTouchOutside(true);
        dialogSetting.setContentView(R.layout.popup_setting);
        // A transparent window background lets the popup layout's own background show without the
        // default dialog frame.
        dialogSetting.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        gpsCheck = new GPSTracker(this);
        TextView view1 = dialogSetting.findViewById(R.id.tv_locator_service);
        TextView view2 = dialogSetting.findViewById(R.id.tv_PushNotification);
        TextView tv_changelang = dialogSetting.findViewById(R.id.tv_changelang);
        TextView tv_FAQ = dialogSetting.findViewById(R.id.tv_FAQ);
        TextView tv_AboutUs = dialogSetting.findViewById(R.id.tv_AboutUs);
        boolean isGPSLocationServiceenable = gpsCheck.isGPSLocationServiceenable();
        Log.d("isGPSLocerviceenable", "" + isGPSLocationServiceenable);
        final SwitchCompat switchButton_locator_service = dialogSetting.findViewById(R.id.switchButton_locator_service);
        final SwitchCompat switchButton_PushNotification = dialogSetting.findViewById(R.id.switchButton_PushNotification);
        // Starts checked. It is unchecked below only when the stored value is "false", so any
        // other stored value leaves it on.
        switchButton_PushNotification.setChecked(true);

        // Same key as the PREFS constant, written by the push switch listener below.
        String true_push = UtilitySharedPreferences.getPrefs(getApplicationContext(), "isPushChecked");
        // Reflects whether GPS was enabled at the moment the dialog opened.
        if (isGPSLocationServiceenable) {
            switchButton_locator_service.setChecked(true);
        } else {
            switchButton_locator_service.setChecked(false);
        }
        if (true_push.equalsIgnoreCase("true")) {
            switchButton_PushNotification.setChecked(true);
        } else if (true_push.equalsIgnoreCase("false")) {
            switchButton_PushNotification.setChecked(false);
        }

        /**
         * Function For Change Language
         * ************************************************
         */

        tv_changelang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSetting.dismiss();
                ChangeLanguage();
            }
        });
        // Both links open the device's viewer for an address kept in string resources, after
        // closing the settings dialog.
        tv_FAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSetting.dismiss();
                Uri uri = Uri.parse(getString(R.string.faq_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        tv_AboutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSetting.dismiss();
                Uri uri = Uri.parse(getString(R.string.wbm_url));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // Either direction closes the dialog and shows the GPS settings alert. The switch itself
        // does not turn GPS on or off; the user does that from the alert.
        switchButton_locator_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    dialogSetting.dismiss();
                    gpsCheck.showsettingalert();
                } else {
                    dialogSetting.dismiss();
                    gpsCheck.showsettingalert();
                }
            }
        });
        // The preference is saved whether or not the server update succeeds, because the update is
        // asynchronous and its result only produces a toast.
        switchButton_PushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    UtilitySharedPreferences.setPrefs(getApplicationContext(), "isPushChecked", "true");
                    // Setting a CompoundButton to its current state does not fire this listener
                    // again, so this call cannot recurse.
                    switchButton_PushNotification.setChecked(true);
                    SetPushNotificationStatusDriver(true);
                    truepush = true;
                } else {
                    switchButton_PushNotification.setChecked(false);
                    SetPushNotificationStatusDriver(false);
                    UtilitySharedPreferences.setPrefs(getApplicationContext(), "isPushChecked", "false");
                    truepush = false;
                }

            }
        });
        dialogSetting.show();

    }
   /**
     *    Function for for Change Language
     *********************************************************
     */

    private void ChangeLanguage() {

        final Dialog dialoglang = new Dialog(this);
        dialoglang.setTitle(R.string.change_lang);
        dialoglang.setCanceledOnTouchOutside(true);
        dialoglang.setContentView(R.layout.popup_multilang);

        RadioGroup rg = dialoglang.findViewById(R.id.radio_group);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Find the radio button that is now checked

                int childCount = group.getChildCount();
                for (int x = 0; x < childCount; x++) {
                    RadioButton btn = (RadioButton) group.getChildAt(x);
                    if (btn.getId() == checkedId) {
                        Language_selected = btn.getText().toString();
                        Log.e("selected RadioButton->", btn.getText().toString());
                    }
                }
            }
        });
        Button btn_set = dialoglang.findViewById(R.id.set);

        btn_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Compares the visible label with string resources in the current locale, so the
                // radio labels must use exactly these strings.
                if (Language_selected.equalsIgnoreCase(getResources().getString(R.string.english))) {
                    String languageToLoad = "eng";

                    Locale locale = new Locale(languageToLoad);
                    // Changes the default locale and the base context's resource configuration,
                    // saves the code under "lang", and then restarts this screen so its views
                    // inflate with the new strings.
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                    UtilitySharedPreferences.setPrefs(getApplicationContext(), "lang", languageToLoad);
                    // A new DriverActivity runs onCreate again, so the school list is fetched
                    // again and DriverId is resolved afresh.
                    Intent intent = new Intent(getApplicationContext(), DriverActivity.class);
                    intent.putExtra("lang_flag", "eng");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    finish();
                    dialoglang.dismiss();

                } else if (Language_selected.equalsIgnoreCase(getResources().getString(R.string.hindi))) {
                    // Same steps as the English branch, but with the "hi" code.
                    String languageToLoad = "hi";
                    Locale locale = new Locale(languageToLoad);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                    UtilitySharedPreferences.setPrefs(getApplicationContext(), "lang", languageToLoad);
                    Intent intent = new Intent(getApplicationContext(), DriverActivity.class);
                    intent.putExtra("lang_flag", "hi");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    finish();
                    dialoglang.dismiss();
                }
            }
        });
        dialoglang.show();
    }

    @Override


    public void onBackPressed() {

        Log.d("exitfrom", "Driver");

        if (OperatorLength == null || OperatorLength.equalsIgnoreCase("")) {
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

                    })
                    .setNegativeButton(R.string.no, null)
                    .show();
        } else {
            // Parses the saved operator count, e.g. "3" gives 3 and opens the chooser. As in
            // exitapplication, text that is not an integer throws here.
            operator_len = Integer.valueOf(OperatorLength);
            if (operator_len > 1) {
                Intent i = new Intent(getApplicationContext(), OperatorTypeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                finish();
            } else {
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

                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
            }

        }
    }

    /**
     * Sends the mobile number and the chosen push flag through the Retrofit client. A true status
     * shows the server's message, a false status shows a generic failure toast, and a transport
     * failure shows the error's text. Offline, it only shows a toast; the caller has already saved
     * the new state locally.
     */
    private void SetPushNotificationStatusDriver(Boolean isPushChecked) {


        try {

            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                SetPushNotificationStatusDriverSent pushStatusToBeSent = new SetPushNotificationStatusDriverSent();

                pushStatusToBeSent.setMobileNumber(MobileNumber);
                pushStatusToBeSent.setPushNotificationActive(isPushChecked);

                RestClient.get()
                        .SetPushNotificationStatusDriver(
                                pushStatusToBeSent,
                                new Callback<SetPushNotificationStatusDriver_StudentParent_SupervisorResponse>() {
                                    @Override
                                    public void success(
                                            SetPushNotificationStatusDriver_StudentParent_SupervisorResponse pushStatusResponse,
                                            retrofit.client.Response response) {
                                        try {
                                            // Status is a Boolean. A null value fails when unboxed
                                            // in the if below, and the catch only prints that
                                            // exception.
                                            Boolean status = pushStatusResponse.getStatus();
                                            String message = pushStatusResponse.getMessage();
                                            if (status) {


                                                CommonMethods.DisplayToast(getApplicationContext(), message);

                                            } else {

                                                CommonMethods.DisplayToast(getApplicationContext(), "Problem in sending message.");

                                            }


                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        // The toast shows RetrofitError's string form, not a fixed
                                        // message.
                                        String message = error.toString();
                                        CommonMethods.DisplayToast(getApplicationContext(), message);
                                    }
                                });
            } else {
                CommonMethods.DisplayToast(getApplicationContext(), "Please check your internet connection");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
