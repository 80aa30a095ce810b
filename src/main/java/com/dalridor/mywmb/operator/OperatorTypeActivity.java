/*
 * Shows the operator entries stored as a JSON array under the "OperatorResponse" preference in a
 * vertical RecyclerView, after applying a saved "eng" or "hi" locale. onCreate sets the locale,
 * then findViewByIds reads the preferences, hides both containers and calls GetListOfOperator,
 * which fills OperatorTypeList and reveals the list once a row exists. getOperatorSchools and
 * CallApiForOperatorForPerticularSchool send Volley GET requests built from the stored mobile
 * number. Tapping a school row built by the first stores its id under "SchoolId" and calls the
 * second. Back press asks for confirmation, then sends the user to the home screen.
 */
package com.dalridor.mywmb.operator;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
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
import com.dalridor.mywmb.operator.adapter.OperatorTypeAdapter;
import com.dalridor.mywmb.operator.model.OperateTypeAdapterModel;
import com.dalridor.mywmb.operator.utils.CommonMethods;
import com.dalridor.mywmb.operator.utils.ConnectionDetector;
import com.dalridor.mywmb.operator.utils.UtilitySharedPreferences;
import com.dalridor.mywmb.operator.webservices.RestClient;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperatorTypeActivity extends AppCompatActivity {
    private static final String TAG = "Operator Type Activity";
    RecyclerView rv_Operatortype;
    /**
     * Rows handed to the adapter. GetListOfOperator appends to this list, while
     * CallApiForOperatorForPerticularSchool replaces it with a new empty list, so an adapter built
     * earlier keeps the old instance and its rows.
     */
    ArrayList<OperateTypeAdapterModel> OperatorTypeList = new ArrayList<>();
    /**
     * res holds the raw JSON text read from preferences; when it is null GetListOfOperator adds
     * nothing and the list stays hidden. MobileNumber is read once in findViewByIds and goes into
     * both request URLs.
     */
    String OperatorLength, res, Sharedlang = "", MobileNumber;
    JSONArray JsArray, JsArrayOperatorSchool;
    int spinner_pos = 0;
    Spinner SpnSchools;
    /**
     * Copied into each model as it is built, and it turns true only after a row whose OperatorType
     * matches "Parent" has been added. That row and any earlier rows carry the earlier value, and
     * all later rows carry true.
     */
    Boolean IsParentAvailable = false;
    /**
     * Container for the school rows built by getOperatorSchools; it starts hidden and is hidden
     * again when a school is tapped.
     */
    LinearLayout Linear_SchoolNameList;
    Integer operator_len;
    ArrayList<String> SchoolIds, SchoolNamesArr;
    String TokenId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_operator_type);

        //Get a language name from shared preference
        Sharedlang = UtilitySharedPreferences.getPrefs(getApplicationContext(), "lang");
        // A null or empty preference leaves the current configuration unchanged, and any value
        // other than "eng" or "hi" is ignored as well.
        if (Sharedlang != null && !Sharedlang.equalsIgnoreCase("")) {
            //If language selected is eng
            if (Sharedlang.equalsIgnoreCase("eng")) {
                setLocale("eng");
                //If language selected is hi
            } else if (Sharedlang.equalsIgnoreCase("hi")) {
                setLocale("hi");
            }
        }

        findViewByIds();
    }

    /**
     * Builds a Locale from the given code and writes it into this activity's Resources
     * configuration, so later string lookups through these Resources use it; text already placed
     * on views by setContentView is not reloaded here.
     */
    private void setLocale(String lang) {

        Locale myLocale = new Locale(lang);
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        Log.e("", "" + myLocale);
        // Applies the changed locale together with the current display metrics, which
        // updateConfiguration needs as its second argument.
        res.updateConfiguration(conf, dm);

    }

    private void findViewByIds() {

        OperatorLength = UtilitySharedPreferences.getPrefs(getApplicationContext(), "OperatorLength");
        res = UtilitySharedPreferences.getPrefs(getApplicationContext(), "OperatorResponse");
        Log.d("OperatorResponse", OperatorLength);

        MobileNumber = UtilitySharedPreferences.getPrefs(getApplicationContext(), "MobileNumber");

        Linear_SchoolNameList = findViewById(R.id.Linear_SchoolNameList);
        // Both containers start hidden. The list is made visible only inside the parse loop, so an
        // empty or unparsable response leaves it hidden.
        Linear_SchoolNameList.setVisibility(View.GONE);
        rv_Operatortype = findViewById(R.id.rv_Operatortype);
        rv_Operatortype.setVisibility(View.GONE);

        GetListOfOperator();
    }

    /**
     * Parses res as a JSON array of objects with Id, SchoolId, SchoolName, MobileNumber and
     * OperatorType strings, appending one model per element. A missing key throws JSONException,
     * which is printed and ends the loop, so rows added before it stay in the list.
     */
    private void GetListOfOperator() {
        try {
            if (res != null) {
                JsArray = new JSONArray(res);
                // The adapter receives the list object itself, so rows appended later in the loop
                // are part of what it shows.
                OperatorTypeAdapter operatorTypeAdapter = new OperatorTypeAdapter(OperatorTypeList);
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                rv_Operatortype.setLayoutManager(mLayoutManager);

                for (int i = 0; i < JsArray.length(); i++) {

                    JSONObject Jobj = JsArray.getJSONObject(i);
                    String ID        = Jobj.getString("Id");
                    String SchoolId  = Jobj.getString("SchoolId");
                    String SchoolName  = Jobj.getString("SchoolName");

                    // This local variable shadows the field, so the field used in request URLs is
                    // not changed by the stored response.
                    String MobileNumber  = Jobj.getString("MobileNumber");
                    String strOperatorType = Jobj.getString("OperatorType");

                    OperatorTypeList.add(new OperateTypeAdapterModel(ID, SchoolId, SchoolName, MobileNumber, strOperatorType, IsParentAvailable));
                    // These four calls repeat with the same values for each element. After the
                    // loop the view is in the state a single call would leave, and it is visible
                    // only if at least one element parsed.
                    rv_Operatortype.setItemAnimator(new DefaultItemAnimator());
                    rv_Operatortype.setAdapter(operatorTypeAdapter);
                    rv_Operatortype.setHasFixedSize(true);
                    rv_Operatortype.setVisibility(View.VISIBLE);

                    // Example: for types Driver, Parent, Supervisor the three models get false,
                    // false and true.
                    if (strOperatorType.equalsIgnoreCase("Parent")) {
                        IsParentAvailable = true;
                    }

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the schools for MobileNumber, saves the raw body under "GetOperatorSchoolList" and
     * adds one bordered, clickable row per school to Linear_SchoolNameList. Nothing is sent when
     * ConnectionDetector reports no connection, and an exception while building the request shows
     * a "No Internet Connection" toast.
     */
    private void getOperatorSchools() {
        try {
            ConnectionDetector cd = new ConnectionDetector(OperatorTypeActivity.this);
            boolean isInternetPresent = cd.isConnectingToInternet();
            if (isInternetPresent) {
                String get_url = RestClient.ROOT + "Operator/GetOperatorSchools?mobileNumber=" + MobileNumber;
                Log.d("URL --->", get_url);
                StringRequest stringRequest = new StringRequest(Request.Method.GET, get_url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    Log.d("Response", response);

                                    // The body is parsed before it is saved. Text that is not a
                                    // JSON array is logged and the method returns, so the
                                    // preference keeps its earlier value and no rows are added.
                                    JsArrayOperatorSchool = new JSONArray(response);
                                    UtilitySharedPreferences.setPrefs(getApplicationContext(), "GetOperatorSchoolList", response);

                                } catch (Exception e) {
                                    Log.d("Exception", e.toString());
                                    return;
                                }
                                try {
                                    if (JsArrayOperatorSchool != null) {

                                        // A single LayoutParams object is shared by every row:
                                        // full width, wrapped height, and margins of 25, 30, 20
                                        // and 30 pixels (left, top, right, bottom).
                                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
                                                LinearLayout.LayoutParams.MATCH_PARENT, // width of ll
                                                LinearLayout.LayoutParams.WRAP_CONTENT  // height of ll
                                        );
                                        p.setMargins(25, 30, 20, 30);

                                        for (int i = 0; i < JsArrayOperatorSchool.length(); i++) {

                                            JSONObject Jobj = JsArrayOperatorSchool.getJSONObject(i);
                                            // The school's integer Id becomes the TextView's view
                                            // id, and the click handler reads it back with
                                            // getId(). For example, Id 42 is stored as "42" under
                                            // "SchoolId" and passed as schoolIdSelected.
                                            final Integer SchoolId = Jobj.getInt("Id");
                                            final String SchoolName = Jobj.getString("Name");


                                            LinearLayout llChild = new LinearLayout(getApplicationContext());
                                            llChild.setOrientation(LinearLayout.VERTICAL);
                                            llChild.setBackground(getResources().getDrawable(R.drawable.scap_border));
                                            // Existing children of the container are not removed
                                            // here, so each response appends its rows after any
                                            // earlier ones.
                                            Linear_SchoolNameList.addView(llChild, p);

                                            final TextView tvSchoolNAme = new TextView(getApplicationContext());
                                            tvSchoolNAme.setId(SchoolId);
                                            tvSchoolNAme.setText(SchoolName);
                                            tvSchoolNAme.setPadding(20, 20, 20, 20);
                                            tvSchoolNAme.setTextColor(getResources().getColor(R.color.color_black));
                                            tvSchoolNAme.setTextSize(18);
                                            llChild.addView(tvSchoolNAme, 0);

                                            // A tap anywhere on the row hides the whole school
                                            // list, then saves and requests data for this school.
                                            llChild.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {

                                                    Linear_SchoolNameList.setVisibility(View.GONE);
                                                    UtilitySharedPreferences.setPrefs(getApplicationContext(), "SchoolId", String.valueOf(tvSchoolNAme.getId()));
                                                    CallApiForOperatorForPerticularSchool(tvSchoolNAme.getText().toString(), String.valueOf(tvSchoolNAme.getId()));
                                                }
                                            });
                                        }
                                    }

                                } catch (Exception e) {

                                }
                            }
                        },

                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                // Failures, including timeouts after the retry, are only printed,
                                // and the user sees no message.
                                volleyError.printStackTrace();
                            }
                        });

                // With a 50000 ms timeout and Volley's defaults (one retry, multiplier 1), the
                // first attempt waits 50 s. The retry adds 50000 * 1.0, so it waits 100 s. That is
                // up to about 150 s before the error listener runs.
                int socketTimeout = 50000;
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                stringRequest.setRetryPolicy(policy);
                // A new request queue is created on every call and stopped once its request has finished.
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
     * Requests the operators for MobileNumber at schoolIdSelected, which is the school's TextView
     * id as a string. It first replaces OperatorTypeList with a new empty list, and the response
     * body is logged.
     */
    private void CallApiForOperatorForPerticularSchool(final String SchoolNameSelected, final String schoolIdSelected) {
        OperatorTypeList = new ArrayList<OperateTypeAdapterModel>();
        try {
            ConnectionDetector cd = new ConnectionDetector(OperatorTypeActivity.this);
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
                                } catch (Exception e) {
                                    Log.d("Exception", e.toString());
                                }

                            }
                        },

                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError volleyError) {
                                volleyError.printStackTrace();
                            }
                        });

                // Uses the same timeout, retry policy and one-request queue handling as
                // getOperatorSchools.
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


    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the activity closes only through the Yes button.
        // No has a null listener and just dismisses the dialog.
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.exit)
                .setMessage(R.string.strExit)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The HOME intent brings the launcher to the front, and finish() then
                        // removes this activity, so returning to the app does not show it again.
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
