/*
 * Shows a supervisor the live bus routes for one of their schools, and hosts a settings popup. On
 * start it fetches the schools for the stored mobile number and fills a spinner. Each spinner
 * selection saves the school, looks up that school's operators and, for a Supervisor entry,
 * fetches live routes into the RecyclerView. The school name and id lists are parallel and shared
 * between the fetch and the selection listener, and Busdetailslist is reset on each selection and
 * filled by the route response. The floating button opens settings for location, push
 * notifications, language, FAQ and about pages, while back and the toolbar button share one exit
 * rule based on the stored operator count.
 */
package com.dalridor.mywmb.operator.supervisor_app;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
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
import com.dalridor.mywmb.operator.OperatorTypeActivity;
import com.dalridor.mywmb.operator.R;
import com.dalridor.mywmb.operator.adapter.BusDetailsAdapter;
import com.dalridor.mywmb.operator.model.BusDetailAdapterModel;
import com.dalridor.mywmb.operator.model.OperateTypeAdapterModel;
import com.dalridor.mywmb.operator.request.SetPushNotificationStatusSupervisorSent;
import com.dalridor.mywmb.operator.response.SetPushNotificationStatusDriver_StudentParent_SupervisorResponse;
import com.dalridor.mywmb.operator.utils.CommonMethods;
import com.dalridor.mywmb.operator.utils.ConnectionDetector;
import com.dalridor.mywmb.operator.utils.GPSTracker;
import com.dalridor.mywmb.operator.utils.UtilitySharedPreferences;
import com.dalridor.mywmb.operator.webservices.RestClient;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class BusDetailsList extends AppCompatActivity implements View.OnClickListener{
    RecyclerView rv_buslist;
    private static final String TAG = "SupervisorActivity";
    /**
     * Read once in findViewByIds and only logged; the settings popup checks GPS again through
     * GPSTracker.
     */
    public boolean isGPSEnabled = false;
    protected LocationManager locationManager;
    /**
     * Position that onNothingSelected restores; nothing in this class assigns it, so it stays 0,
     * the first school.
     */
    int spinner_pos=0;
    /**
     * Route rows for the selected school; replaced with a new list on each spinner selection,
     * appended to by the route response, and handed to the adapter.
     */
    ArrayList<BusDetailAdapterModel> Busdetailslist= new ArrayList<>();
    FloatingActionButton BRK_float;
    ImageView menuButtonlogoutImageView, logoWithBackPressImageView;
    TextView ActivityTitleTV,tvsetMessage;
    GPSTracker gpsCheck;
    Spinner Spn_schoolname;
    /**
     * Read from the launching intent with a default of true and only logged.
     */
    private Boolean lang_flag=false;
    String Language_selected="";
    String MobileNumber;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
     ArrayList<OperateTypeAdapterModel> OperatorTypeList= new ArrayList<>();
    /**
     * Id of the Supervisor entry from the operator lookup; getSupervisorLiveRouteLists reads it,
     * so it must be set before that call.
     */
    String SupervisorId; String SchoolName;
    /**
     * School names shown in the spinner, kept index-aligned with FinalSchool_ID so that a spinner
     * position maps to the id at the same index.
     */
    ArrayList<String>FinalSchool;
    ArrayList<String>FinalSchool_ID;
      /**
       * Id of the selected school, copied from FinalSchool_ID; it stays empty until the first
       * selection.
       */
      String SchoolId="";
    /**
     * Stored count of operator types as text; back and logout parse it to choose between the
     * operator type screen and the exit dialog.
     */
    String OperatorLength;
    Integer operator_len;
    Boolean truepush =true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bus_details_list);
        lang_flag = this.getIntent().getBooleanExtra("lang_flag", true);
        Log.d("lang _falg value:", lang_flag+"");
        // The toolbar is set up first, then findViewByIds runs, which also starts the school fetch
        // that drives the rest of the screen.
        setupToolbar();
        findViewByIds();
    }

    private void findViewByIds() {
        SchoolName= UtilitySharedPreferences.getPrefs(getApplicationContext(), "SchoolName");
        OperatorLength = UtilitySharedPreferences.getPrefs(getApplicationContext(), "OperatorLength");
        MobileNumber = UtilitySharedPreferences.getPrefs(this, "MobileNumber");
          Spn_schoolname = findViewById(R.id.Spn_schoolname);

        // The lists must exist before getSchoolList clears and fills them.
        FinalSchool_ID= new ArrayList<>();
        FinalSchool =new ArrayList<>();
        // Called before rv_buslist and tvsetMessage are looked up; this works because Volley
        // delivers the response on the main thread after onCreate returns, by which time those
        // views are set.
        getSchoolList();

        rv_buslist = findViewById(R.id.rv_buslist);
        BRK_float=findViewById(R.id.BRK_float);
        tvsetMessage=findViewById(R.id.tvsetMessage);
        BRK_float.setOnClickListener(this);
        // GPS state is only read and logged here; any failure getting the service is printed and
        // ignored.
        try {
            locationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
            isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Log.d("GPS enanble", isGPSEnabled+"");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the supervisor's schools, caches the raw JSON under GetOperatorSchoolList and
     * rebuilds the spinner, whose selection listener then loads routes. With no connection nothing
     * is sent and the spinner keeps its old state; the catch shows the no-internet toast for any
     * exception raised while building or queuing the request.
     */
    private void getSchoolList() {
        // Cleared so that a repeated call does not append to earlier names and ids.
        FinalSchool.clear(); FinalSchool_ID.clear();
        try {
            ConnectionDetector cd = new ConnectionDetector(BusDetailsList.this);
            boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                // The operatorType parameter limits the school list to the supervisor role.
                String get_url = RestClient.ROOT + "Operator/GetOperatorSchools?mobileNumber=" + MobileNumber + "&operatorType=supervisor";
                Log.d("URL --->", get_url);
                StringRequest stringRequest = new StringRequest(Request.Method.GET, get_url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("Response", response);
                        UtilitySharedPreferences.setPrefs(getApplicationContext(), "GetOperatorSchoolList", response);

                        try {
                            JSONArray JsArrayOperatorSchool = new JSONArray(response);
                            int array_len = JsArrayOperatorSchool.length();
                            // Each entry adds its name and id at the same index. Example:
                            // [{"Id":5,"Name":"A"},{"Id":9,"Name":"B"}] gives FinalSchool
                            // ["A","B"] and FinalSchool_ID ["5","9"], so selecting position 1
                            // later yields SchoolId "9".
                            for (int i = 0; i < array_len; i++) {
                                JSONObject Jobj = JsArrayOperatorSchool.getJSONObject(i);
                                Integer SchoolId = Jobj.getInt("Id");
                                String SchoolName = Jobj.getString("Name");
                                FinalSchool.add(SchoolName);
                                FinalSchool_ID.add(String.valueOf(SchoolId));
                            }
                        } catch (JSONException e) {

                            // A parse error stops the loop; schools added before it stay and are
                            // still shown in the spinner.
                            e.printStackTrace();
                        }
                        Log.d("SchoolsList", FinalSchool.toString());

                        // The old adapter is detached and the position reset to 0 before the
                        // rebuilt list is attached.
                        Spn_schoolname.setAdapter(null);
                        Spn_schoolname.setSelection(0);

                        Spn_schoolname.setAdapter(new ArrayAdapter<String>(getApplicationContext(), R.layout.spinner_item, FinalSchool));
                        Spn_schoolname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                            // Android reports the initial selection once the adapter is set, so
                            // the first school's routes load without user action; later selections
                            // repeat the same steps for the chosen position.
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                                ((TextView) adapterView.getChildAt(0)).setTextColor(getResources().getColor(R.color.monsoon));
                                // This writes the SchoolName field, which findViewByIds filled
                                // from preferences; pos indexes both parallel lists.
                                SchoolName = adapterView.getItemAtPosition(pos).toString();
                                SchoolId=FinalSchool_ID.get(pos);

                                Log.d(TAG, "SchoolSelected" + SchoolName);
                                Log.d("SchoolIdSelected", FinalSchool_ID.get(pos));
                                // The selection is persisted under SchoolName and SchoolId, so
                                // findViewByIds reads the last choice back on the next start.
                                UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolName", SchoolName);
                                UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolId", SchoolId);

                                // A fresh list drops the previous school's routes before the new
                                // fetch appends to it.
                                Busdetailslist =new ArrayList<>();
                                Busdetailslist.clear();
                                if (rv_buslist != null) {
                                    rv_buslist.removeAllViewsInLayout();
                                }
                                CallApiForOperatorForPerticularSchool(SchoolName,SchoolId);
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {
                                // Posting defers the reselect until after the current layout pass.
                                Spn_schoolname.post(new Runnable() {
                                    public void run() {
                                        Spn_schoolname.setSelection(spinner_pos);
                                        Log.d(TAG, "Student" + spinner_pos);
                                    }
                                });
                            }
                        });
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                    }
                });
                // 50-second socket timeout, with Volley's default retry count and backoff
                // multiplier.
                int socketTimeout = 50000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);

                // Each call creates its own request queue for this single request; it stops once the request
                // has finished.
                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                requestQueue.add(stringRequest);

            }

        } catch (Exception ex) {
            ex.printStackTrace();
            CommonMethods.DisplayToast(getApplicationContext(), "No Internet Connection");
        }    }

    /**
     * Looks up the operators registered for the mobile number at the chosen school;
     * schoolNameSelected is not part of the request. Entries are handled in order: a Supervisor
     * entry stores its id and starts a route fetch, and any other type hides the list and shows
     * the assign-supervisor message.
     */
    private void CallApiForOperatorForPerticularSchool(String schoolNameSelected, String schoolIdSelected) {
        OperatorTypeList=new ArrayList<>();
        try {
            ConnectionDetector cd = new ConnectionDetector(BusDetailsList.this);
            boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                String get_url = RestClient.ROOT + "Operator/GetOperatorBySchool?mobileNumber=" + MobileNumber + "&schoolId=" + schoolIdSelected;
                Log.d("URL --->", get_url);
                StringRequest stringRequest = new StringRequest(Request.Method.GET, get_url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            Log.d("Response", response);
                            JSONArray Jarry = new JSONArray(response);
                            for (int k = 0; k < Jarry.length(); k++) {
                                JSONObject jsonObject = Jarry.getJSONObject(k);
                                String OperatorType = jsonObject.getString("OperatorType");
                                String Id = jsonObject.getString("Id");

                                // Because entries run in order and the route fetch is
                                // asynchronous, a non-supervisor entry shows the message at once,
                                // and a route response arriving later sets visibility again.
                                // Example: [Driver, Supervisor] first shows the message, then the
                                // route result replaces it.
                                if (OperatorType.equalsIgnoreCase("Supervisor")) {
                                    SupervisorId = Id;
                                    UtilitySharedPreferences.setPrefs(getApplicationContext(), "SupervisorID", SupervisorId);
                                    getSupervisorLiveRouteLists();
                                }else{
                                    rv_buslist.setVisibility(View.GONE);
                                    tvsetMessage.setVisibility(View.VISIBLE);
                                    tvsetMessage.setText(getString(R.string.please_assign_supervisor));
                                }
                            }
                        }catch (Exception e){
                            // Parse errors are only logged; the list and message keep whatever
                            // state they had.
                            Log.d("Exception",e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        volleyError.printStackTrace();
                    }
                });
                int socketTimeout = 50000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);

                RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
                requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
                requestQueue.add(stringRequest);
            }

        } catch (Exception e) {
            Log.d("Exception",e.toString());
            CommonMethods.DisplayToast(getApplicationContext(), "No Internet Connection");
        }    }

    /**
     * Fetches the live routes for SupervisorId and fills Busdetailslist. Unlike the other fetches
     * it has no connectivity check, so an offline failure reaches the error listener's toast.
     */
    private void getSupervisorLiveRouteLists() {
        // A random value in the query gives every request a distinct URL, so Volley never reuses a
        // cached response for an identical URL.
        String UUIDCODE = UUID.randomUUID().toString();
        final String fetchRoutesurl = RestClient.ROOT + "Operator/GetSupervisorLiveRoute?" + "_=" +UUIDCODE + "&supervisorId=" + SupervisorId;
        final StringRequest stringRequest = new StringRequest(Request.Method.GET, fetchRoutesurl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("Final URL-->", fetchRoutesurl);
                Log.d("Response", response);
                try {
                    // The adapter is built on Busdetailslist, which the loop below fills.
                    BusDetailsAdapter busDetailsAdapter = new BusDetailsAdapter(Busdetailslist);
                    RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                    rv_buslist.setLayoutManager(mLayoutManager);
                    // Rows already in the layout are cleared before the refill.
                    rv_buslist.removeAllViewsInLayout();
                    JSONArray RouteArray=new JSONArray(response);
                    // An empty array shows the no-route message instead of the list.
                    if (RouteArray.length() > 0) {
                        rv_buslist.setVisibility(View.VISIBLE);
                        tvsetMessage.setVisibility(View.GONE);

                        for (int j = 0; j < RouteArray.length(); j++) {
                            JSONObject jObj = RouteArray.getJSONObject(j);
                            // The values are discarded, but getString still throws if a key is
                            // absent, so each of these keys must be present or parsing stops at
                            // this route.
                            jObj.getString("Id");
                            jObj.getString("SchoolId");
                            String RouteId = jObj.getString("RouteId");

                            JSONObject RouteJObj = jObj.getJSONObject("Route");
                            RouteJObj.getString("SchoolId");
                            String Name = RouteJObj.getString("Name");
                            RouteJObj.getString("EndPoint");
                            String TotalStops = RouteJObj.getString("TotalStops");
                            // getBoolean accepts only a boolean or the strings "true"/"false"; any
                            // other value throws and ends parsing.
                            Boolean IsBreakdown = jObj.getBoolean("IsBreakdown");
                            String RouteBreakDownId = jObj.getString("RouteBreakDownId");
                            Boolean IsRouteStarted = jObj.getBoolean("IsRouteStarted");
                            String TrackingSession = jObj.getString("TrackingSession");

                            // One model per route, in response order; TotalStops, RouteBreakDownId
                            // and TrackingSession are kept as strings.
                            Busdetailslist.add(new BusDetailAdapterModel(RouteId, Name, TotalStops, IsBreakdown, RouteBreakDownId, IsRouteStarted, TrackingSession));
                            rv_buslist.setItemAnimator(new DefaultItemAnimator());
                            rv_buslist.setAdapter(busDetailsAdapter);
                            rv_buslist.setHasFixedSize(true);
                        }
                    }else{
                        rv_buslist.setVisibility(View.GONE);
                        tvsetMessage.setVisibility(View.VISIBLE);
                        tvsetMessage.setText(getString(R.string.nomaprouteassign));
                    }
                }catch (Exception e){
                    // Routes parsed before a JSON error stay in Busdetailslist; the error is only
                    // logged.
                    Log.d("Exception",e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                CommonMethods.DisplayToast(getApplicationContext(), "Problem with connection. Please try again later.");
            }

        });
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // This queue uses the activity context, while the other fetches use the application
        // context.
        RequestQueue requestQueue = Volley.newRequestQueue(BusDetailsList.this);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);

    }


    /**
     * Sets up the toolbar.
     */
    private void setupToolbar() {
        menuButtonlogoutImageView = findViewById(R.id.menuButtonlogoutImageView);
        logoWithBackPressImageView = findViewById(R.id.logoWithBackPressImageView);
        ActivityTitleTV = findViewById(R.id.ActivityTitleTV);
        ActivityTitleTV.setText(getString(R.string.watchmybus));
        menuButtonlogoutImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                exitapplication();
            }
        });
    }

    /**
     * Leaves the supervisor screen: with a stored operator count above 1 it returns to
     * OperatorTypeActivity, otherwise it asks before going home. Example: "2" opens the operator
     * type screen, while "1" or an empty value shows the exit dialog. A non-numeric value makes
     * Integer.valueOf throw, and nothing here catches it.
     */
    private void exitapplication() {
        Log.d("exitfrom","Supervisor");
        if(OperatorLength!=null && !OperatorLength.equalsIgnoreCase("")) {
            operator_len = Integer.valueOf(OperatorLength);
            if (operator_len > 1) {
                Intent i = new Intent(getApplicationContext(), OperatorTypeActivity.class);
                startActivity(i);
                overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                finish();
            }else
                new AlertDialog.Builder(BusDetailsList.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.exit)
                        .setMessage(R.string.strExit)
                        .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Yes brings the home screen forward and finishes this activity;
                                // No only closes the dialog.
                                Intent intent = new Intent(Intent.ACTION_MAIN);
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.no, null)
                        .show();
        }else

            new AlertDialog.Builder(BusDetailsList.this)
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

    /**
     * Only the floating button is routed here, and it opens the settings popup.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.BRK_float:
                DialogSetting();
                break;
        }

    }

    /**
     * Builds the settings popup and sets each switch from the current state before attaching
     * listeners, so the initial setChecked calls do not fire them or send a push-status request.
     * Each row is then wired to its action.
     */
    private void DialogSetting() {
        final Dialog dialogSetting = new Dialog(this);
        dialogSetting.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogSetting.setCanceledOnTouchOutside(true);
        dialogSetting.setContentView(R.layout.popup_setting);
        dialogSetting.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Kept in a field so the locator switch listener can show its settings alert.
        gpsCheck = new GPSTracker(this);

        TextView view1=dialogSetting.findViewById(R.id.tv_locator_service);
        TextView view2=dialogSetting.findViewById(R.id.tv_PushNotification);
        TextView tv_changelang=dialogSetting.findViewById(R.id.tv_changelang);
        TextView tv_FAQ=dialogSetting.findViewById(R.id.tv_FAQ);
        TextView tv_AboutUs=dialogSetting.findViewById(R.id.tv_AboutUs);

        boolean isGPSLocationServiceenable = gpsCheck.isGPSLocationServiceenable();
        Log.d("isGPSLocerviceenable",""+isGPSLocationServiceenable);
        final SwitchCompat switchButton_locator_service = dialogSetting.findViewById(R.id.switchButton_locator_service);
        final SwitchCompat switchButton_PushNotification = dialogSetting.findViewById(R.id.switchButton_PushNotification);
        // Push defaults to on; only a stored "true" or "false" changes it, so any other stored
        // text leaves it checked.
        switchButton_PushNotification.setChecked(true);

        String true_push= UtilitySharedPreferences.getPrefs(getApplicationContext(),"isPushChecked");
        // The locator switch mirrors whether GPS location service is currently on.
        if(isGPSLocationServiceenable)
            switchButton_locator_service.setChecked(true);
        else
            switchButton_locator_service.setChecked(false);

        if (true_push.equalsIgnoreCase("true"))
            switchButton_PushNotification.setChecked(true);
        else if (true_push.equalsIgnoreCase("false"))
            switchButton_PushNotification.setChecked(false);

        // Closes the popup before opening the language dialog, so the two are never shown
        // together.
        tv_changelang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSetting.dismiss();
                ChangeLanguage();
            }
        });

        tv_FAQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogSetting.dismiss();
                // The FAQ and about rows open URLs from string resources with ACTION_VIEW.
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

        // Both states do the same thing, closing the popup and showing GPSTracker's settings
        // alert, so toggling only leads the user to the system setting.
        switchButton_locator_service.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked) {
                    dialogSetting.dismiss();
                    gpsCheck.showsettingalert();

                }
                else {
                    dialogSetting.dismiss();
                    gpsCheck.showsettingalert();

                }
            }
        });
        // The preference is saved whether or not the server call succeeds: before the request when
        // turning on, after it when turning off. Calling setChecked with the state the switch
        // already has does not fire this listener again.
        switchButton_PushNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if(isChecked) {
                    UtilitySharedPreferences.setPrefs(getApplicationContext(), "isPushChecked", "true");
                    switchButton_PushNotification.setChecked(true);
                    SetPushNotificationStatusSupervisor(true);
                    truepush=true;

                }
                else {
                    switchButton_PushNotification.setChecked(false);
                    SetPushNotificationStatusSupervisor(false);
                    UtilitySharedPreferences.setPrefs(getApplicationContext(), "isPushChecked", "false");
                    truepush=false;


                }
            }
        });

        dialogSetting.show();
    }

    /**
     * Lets the user pick English or Hindi, applies the locale, and restarts this activity so its
     * views reload in the new language.
     */
    private void ChangeLanguage() {
        final Dialog dialoglang = new Dialog(this);
        dialoglang.setTitle(R.string.change_lang);
        dialoglang.setCanceledOnTouchOutside(true);
        dialoglang.setContentView(R.layout.popup_multilang);
        RadioGroup rg = dialoglang.findViewById(R.id.radio_group);
        // Stores the label of the checked button; the Set button compares it with the localized
        // english and hindi strings.
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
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
        final Button btn_set = dialoglang.findViewById(R.id.set);
        btn_set.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Language_selected starts empty, so pressing Set before choosing matches neither
                // branch and does nothing.
                if (Language_selected.equalsIgnoreCase(getResources().getString(R.string.english))) {
                    String languageToLoad = "eng";
                    Locale locale = new Locale(languageToLoad);
                    // Sets the default locale and updates the base context's resources so that the
                    // restarted activity inflates with the new strings; the code is also saved
                    // under "lang".
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                    UtilitySharedPreferences.setPrefs(getApplicationContext(), "lang", languageToLoad);

                    // A new instance of this activity is started and this one finished, which
                    // reruns onCreate and the school fetch.
                    Intent intent = new Intent(getApplicationContext(), BusDetailsList.class);
                    intent.putExtra("lang_flag", "eng");
                    startActivity(intent);
                    overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    finish();
                    dialoglang.dismiss();

                } else if (Language_selected.equalsIgnoreCase(getResources().getString(R.string.hindi)))
                {
                    String languageToLoad = "hi";
                    Locale locale = new Locale(languageToLoad);
                    Locale.setDefault(locale);
                    Configuration config = new Configuration();
                    config.locale = locale;
                    getBaseContext().getResources().updateConfiguration(config,
                            getBaseContext().getResources().getDisplayMetrics());
                    UtilitySharedPreferences.setPrefs(getApplicationContext(), "lang", languageToLoad);

                    Intent intent = new Intent(getApplicationContext(), BusDetailsList.class);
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

    /**
     * Follows the same rule as exitapplication: a count above 1 goes back to OperatorTypeActivity,
     * otherwise the exit confirmation is shown.
     */
    @Override
    public void onBackPressed() {
        Log.d("exitfrom","Supervisor");
        if(OperatorLength!=null && !OperatorLength.equalsIgnoreCase("")) {
            operator_len = Integer.valueOf(OperatorLength);
        if (operator_len > 1) {
            Intent i = new Intent(getApplicationContext(), OperatorTypeActivity.class);
            startActivity(i);
            overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
            finish();
        }
        else
            new AlertDialog.Builder(BusDetailsList.this)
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
                    .show();}
        else

            new AlertDialog.Builder(BusDetailsList.this)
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



    /**
     * Sends the push setting for MobileNumber through RestClient's asynchronous call and reports
     * the outcome in a toast. When offline it only shows the connection toast and sends nothing.
     */
    private void SetPushNotificationStatusSupervisor(Boolean isPushChecked) {

        try {

            ConnectionDetector cd = new ConnectionDetector(getApplicationContext());
            boolean isInternetPresent = cd.isConnectingToInternet();

            if (isInternetPresent) {
                SetPushNotificationStatusSupervisorSent pushStatusToBeSent = new SetPushNotificationStatusSupervisorSent();
                pushStatusToBeSent.setMobileNumber(MobileNumber);
                pushStatusToBeSent.setPushNotificationActive(isPushChecked);

                RestClient.get().SetPushNotificationStatusSupervisor(pushStatusToBeSent, new retrofit.Callback<SetPushNotificationStatusDriver_StudentParent_SupervisorResponse>() {
                    @Override
                    public void success(SetPushNotificationStatusDriver_StudentParent_SupervisorResponse pushStatusResponse, retrofit.client.Response response) {
                        try {
                            // A null status fails when unboxed in the if below; the catch prints
                            // it and no toast is shown.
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
                        // On failure, the error's string form is shown as the toast text.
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
