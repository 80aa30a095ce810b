/*
 * Shows a supervisor's list of buses as RecyclerView rows and handles two taps on each row.
 * Binding writes each row's route id, breakdown id, tracking session and started flag into its
 * TextViews, and the click handlers read them back from those views, so the views hold the row's
 * data. Tapping the card of a running bus opens the supervisor map screen and finishes the current
 * activity. Tapping the breakdown icon opens a dialog whose Send or Deny button fires a one-off
 * Volley GET and toasts the server's reply. The context captured when a row is created is shared
 * by binding, dialogs, toasts and requests.
 */
package com.dalridor.mywmb.operator.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.dalridor.mywmb.operator.R;
import com.dalridor.mywmb.operator.model.BusDetailAdapterModel;
import com.dalridor.mywmb.operator.supervisor_app.MapsActivitySupervisor;
import com.dalridor.mywmb.operator.utils.CommonMethods;
import com.dalridor.mywmb.operator.webservices.RestClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BusDetailsAdapter extends RecyclerView.Adapter<BusDetailsAdapter.MyViewHolder> {
    private static final String TAG = "BusDetailsAdapter";
    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first row is created;
     * binding, dialogs, toasts, request queues and activity starts all read it afterwards.
     */
    Context context;
    /**
     * Written by the card click from the row's tracking session view just before it is put into
     * the map screen's intent.
     */
    String TrackingSession;
    String RouteId;
    private static Dialog mHomeProgressDialog;
    /**
     * Held by reference as passed in, not copied; binding and getItemCount read it directly, so
     * the caller must notify the adapter after changing it.
     */
    private ArrayList<BusDetailAdapterModel> BusDetailDetailList;
    String RouteBreakDown_Id;


    public BusDetailsAdapter(ArrayList<BusDetailAdapterModel> BusDetailDetailList) {
        this.BusDetailDetailList = BusDetailDetailList;
    }

    /**
     * Rows are inflated without attaching to the parent because RecyclerView attaches them itself;
     * the context taken here is the one later cast to Activity on a card click.
     */
    @Override
    public BusDetailsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_busdetailslist, parent, false);
        context = parent.getContext();
        return new BusDetailsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final BusDetailsAdapter.MyViewHolder holder, final int position) {
        // Position indexes straight into the list, so the list must still hold more than position
        // items when RecyclerView binds.
        BusDetailAdapterModel ShowBusListmodel = BusDetailDetailList.get(position);
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(context, R.anim.fadeinanim);
        Animation myFadeOutAnimation = AnimationUtils.loadAnimation(context, R.anim.fadeoutanim);
        holder.txtname.setText(ShowBusListmodel.getName());
        holder.txtRouteId.setText(ShowBusListmodel.getRouteId());
        holder.txtRouteBreakDownId.setText(ShowBusListmodel.getRouteBreakDownId());
        holder.txtTrackingSession.setText(ShowBusListmodel.getTrackingSession());
        // The description is the localized stop-count label, a space, then the total; a total of
        // 12 gives the label followed by " 12".
        holder.txtDesc.setText(context.getString(R.string.no_of_stop) + " " + ShowBusListmodel.getTotalStops());
        // The started flag is a Boolean object, unboxed here, so a null value throws
        // NullPointerException.
        if (ShowBusListmodel.getIsRouteStarted()) {
            // Boolean.toString writes "true" here, which is the text the card click compares
            // against; the green background marks a started route.
            holder.tv_IsRouteActive.setText(ShowBusListmodel.getIsRouteStarted().toString());
            holder.ll.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
            Log.d(TAG, "Color Id ");
        } else {
            // Reset the flag so a recycled row of a running bus does not stay clickable
            holder.tv_IsRouteActive.setText(ShowBusListmodel.getIsRouteStarted().toString());
            holder.ll.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
        }
        // With a breakdown the icon is visible and tappable, opening the breakdown dialog; without
        // one it is GONE, so it takes no space and cannot be tapped.
        if (ShowBusListmodel.getIsBreakdown()) {
            holder.break_down_icon.setVisibility(View.VISIBLE);
            holder.break_down_icon.startAnimation(myFadeInAnimation);
            holder.break_down_icon.startAnimation(myFadeOutAnimation);
        } else if (!ShowBusListmodel.getIsBreakdown()) {
            holder.break_down_icon.setVisibility(View.GONE);
        }
        Log.d("GetItem", "Count" + BusDetailDetailList.size());
    }

    @Override
    public int getItemCount() {
        return BusDetailDetailList.size();
    }

    /**
     * Holds one row's views and acts as the click listener for both the breakdown icon and the
     * card; onClick tells them apart by view id.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtDesc;
        TextView txtname;
        TextView txtRouteId;
        TextView txtTrackingSession;
        TextView txtRouteBreakDownId;
        CardView cardview;
        TextView tv_IsRouteActive;
        ImageView break_down_icon;
        LinearLayout ll;


        public MyViewHolder(View view) {
            super(view);
            txtDesc = view.findViewById(R.id.desc);
            txtRouteId = view.findViewById(R.id.RouteId);
            txtname = view.findViewById(R.id.name);
            txtRouteBreakDownId = view.findViewById(R.id.RouteBreakDownId);
            tv_IsRouteActive = view.findViewById(R.id.tv_IsRouteActive);
            cardview = view.findViewById(R.id.cardview);
            break_down_icon = view.findViewById(R.id.break_down_icon);
            ll = view.findViewById(R.id.rowll);
            txtTrackingSession = view.findViewById(R.id.TrackingSessionId);
            break_down_icon.setOnClickListener(this);
            cardview.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                case R.id.break_down_icon:
                     // The id is read back from the row's text, so it must be a decimal integer;
                     // empty or non-numeric text makes Integer.valueOf throw
                     // NumberFormatException. This local hides the adapter field of the same name.
                     int RouteBreakDown_Id = Integer.valueOf(txtRouteBreakDownId.getText().toString());
                    Popup_Breakdown(RouteBreakDown_Id);
                    break;
                case R.id.cardview:
                    // Only rows bound with a started route reach the map screen; the text compared
                    // is the one Boolean.toString wrote during binding.
                    if (tv_IsRouteActive.getText().toString().equalsIgnoreCase("true")) {
                        RouteId = txtRouteId.getText().toString();
                        String Route_name = txtname.getText().toString();
                        TrackingSession = txtTrackingSession.getText().toString();
                        Intent i = new Intent(context, MapsActivitySupervisor.class);
                        i.putExtra("BusRoute_Id", RouteId);
                        i.putExtra("Route_Name", Route_name);
                        i.putExtra("TrackingSession_Id", TrackingSession);
                        // The current activity is finished after starting the map screen, so Back
                        // does not return to this list; the casts need the RecyclerView's context
                        // to be an Activity, or they throw ClassCastException.
                        context.startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                        ((Activity) context).finish();
                    } else {
                        CommonMethods.DisplayToast(context, "Bus is not Running");
                    }

                    break;
            }
        }


    }

    /**
     * The dialog cannot be cancelled, so Back and outside taps do not close it and only its two
     * buttons do. It reuses the error alert layout, hiding the static message and showing the text
     * field for the reason.
     */
    private void Popup_Breakdown(final int routeBreakDown_id) {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_alerterror);
        final TextView Error_Title = dialog.findViewById(R.id.title_err);
        final TextView MessageErr = dialog.findViewById(R.id.message_err);
        MessageErr.setVisibility(View.GONE);
        final TextView positive_btn = dialog.findViewById(R.id.positive_btn);
        final TextView negative_btn = dialog.findViewById(R.id.negative_btn);
        final EditText Edtmessage_err = dialog.findViewById(R.id.Edtmessage_err);
        Edtmessage_err.setVisibility(View.VISIBLE);
        Error_Title.setText(R.string.watchmybus);
        MessageErr.setText(R.string.confirmationbreakdown);
        positive_btn.setText(R.string.send);
        negative_btn.setText(R.string.deny_str);
        positive_btn.setVisibility(View.VISIBLE);
        negative_btn.setVisibility(View.VISIBLE);
        positive_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String msg = Edtmessage_err.getText().toString();
                String reason_of_breakdown = "";
                try {
                    // The reason is URL-encoded because it is appended as a query parameter to the
                    // GET URL.
                    reason_of_breakdown = URLEncoder.encode(msg, "UTF-8");
                    Log.d("reason_of_breakdown", reason_of_breakdown);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The length is checked on the encoded text: "" and "flat" (4) are rejected, "flat
                // tyre" becomes "flat+tyre" (9) and passes, and a single "é" becomes "%C3%A9" (6)
                // and passes. If encoding threw, the reason stays "" and the toast is shown; on
                // rejection the dialog stays open for another try.
                if (reason_of_breakdown.length() > 5) {
                    dialog.dismiss();
                    AcceptBreakDownMethod(routeBreakDown_id,reason_of_breakdown);
                } else {
                    CommonMethods.DisplayToast(context, "Please Provide Reason of BreakDown");
                }
            }
        });
        negative_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is closed before the request is sent; Deny sends no message text.
                dialog.dismiss();
                DenyBreakDownMethod(routeBreakDown_id);
            }
        });
        dialog.show();

    }


    private void AcceptBreakDownMethod(int routeBreakDown_id, String reason_of_breakdown) {
        // The message is already encoded by the dialog and is appended as is, so it must not be
        // encoded again here.
        String fetchAcceptBreakDown = RestClient.ROOT + "Operator/UpdateRouteBreakdownMessage?id="
                + routeBreakDown_id + "&Message=" + reason_of_breakdown;

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                fetchAcceptBreakDown, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.d("Final URL-->", fetchAcceptBreakDown);
                Log.d("Response", response);
                try {

                    // Expects a JSON object with a boolean Status and a string Message, and only
                    // Message is shown; if the body is not JSON or either key is missing or of the
                    // wrong type, the exception is printed and no toast appears.
                    JSONObject jsonObj = new JSONObject(response);
                    Boolean Status = jsonObj.getBoolean("Status");
                    String Message = jsonObj.getString("Message");
                    CommonMethods.DisplayToast(context, Message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                String msg = error.toString();
                // Network failures, timeouts after the last retry and HTTP error statuses land
                // here; the user sees a generic toast and the detail goes only to the log.
                CommonMethods.DisplayToast(context, "Problem with connection. Please try again later.");
                Log.d("Error Message:", msg);
            }
        });
        // 50000 ms is the initial socket timeout; DefaultRetryPolicy grows it by the backoff
        // multiplier on each retry.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // A new queue with its own worker threads is created for each request; the finished
        // listener stops it after this single request so those threads do not stay alive. The
        // listener is registered before the request is added, so it cannot miss the finish.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }

    private void DenyBreakDownMethod(int routeBreakDown_id) {
        // Deny sends only the breakdown id; the response and errors are handled the same way as
        // for the accepted message.
        String fetchDenyBreakDown = RestClient.ROOT + "Operator/RouteBreakDownDismiss?id=" + routeBreakDown_id;

        StringRequest stringRequest = new StringRequest(Request.Method.GET,
                fetchDenyBreakDown, new Response.Listener<String>() {
            @Override
            public void onResponse(final String response) {
                Log.d("Final URL-->", fetchDenyBreakDown);
                Log.d("Response", response);
                try {

                    // Same response contract as the accept call: only Message is toasted, and
                    // malformed JSON is only printed.
                    JSONObject jsonObj = new JSONObject(response);
                    Boolean Status = jsonObj.getBoolean("Status");
                    String Message = jsonObj.getString("Message");
                    CommonMethods.DisplayToast(context, Message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                String msg = error.toString();
                CommonMethods.DisplayToast(context, "Problem with connection. Please try again later.");
                Log.d("Error Message:", msg);
            }
        });
        // Same 50000 ms initial timeout and default retry settings as the accept request.
        int socketTimeout = 50000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        stringRequest.setRetryPolicy(policy);
        // A separate queue per call, stopped once its single request finishes.
        RequestQueue requestQueue = Volley.newRequestQueue(context);
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }
}
