/*
 * Lists a route's stops (stop id, upper-cased name, longitude, latitude) and lets the operator
 * replace a stop's coordinates with the device's current position. Tapping a row's direction icon
 * shows a progress dialog that cannot be cancelled and starts a 10-second countdown. When the
 * countdown ends, the dialog is dismissed and a fix is read from GPSService. If a fix is
 * available, the row's text, the backing model and the server record are all updated, the last
 * through a Retrofit call keyed by the stop id shown in the row. Dialogs, toasts, GPS and
 * connectivity checks all use the context captured in onCreateViewHolder, and the holders share
 * the adapter's dialog, flag and coordinate fields.
 */
package com.dalridor.mywmb.operator.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dalridor.mywmb.operator.R;
import com.dalridor.mywmb.operator.model.ShowMapRouteDetailModel;
import com.dalridor.mywmb.operator.request.UpdateDriverMapRouteStop;
import com.dalridor.mywmb.operator.services.GPSService;
import com.dalridor.mywmb.operator.utils.CommonMethods;
import com.dalridor.mywmb.operator.utils.ConnectionDetector;
import com.dalridor.mywmb.operator.webservices.RestClient;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShowStopMapRouteDetailAdapter extends RecyclerView.Adapter<ShowStopMapRouteDetailAdapter.MyViewHolder>  {

    /**
     * Stored by reference from the constructor, so the caller's list and get_current_location's
     * setLongitude/setLatitude edits act on the same objects the rows display.
     */
    private ArrayList<ShowMapRouteDetailModel> ShowMapRouteDetailList;
    private Context context ;
    private Activity activity;
    private View view;
    /**
     * Static, so one value is shared by every adapter instance; the upload failure callback
     * dismisses it and sets it to null if it is showing.
     */
    private static Dialog mHomeProgressDialog;
    /**
     * Holds only the countdown from the most recent tap; each tap assigns a new one.
     */
    private CountDownTimer timer;

    public ShowStopMapRouteDetailAdapter(ArrayList<ShowMapRouteDetailModel> ShowMapRouteDetailList) {
        this.ShowMapRouteDetailList  = ShowMapRouteDetailList;
    }


    @Override
    public ShowStopMapRouteDetailAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_showdetailslist, parent, false);
        // Reassigned on each holder creation; the permission helpers cast it to Activity, so the
        // parent view's context must be an Activity for them to work.
        context= parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // A model whose getName() returns null makes toUpperCase throw a NullPointerException
        // during binding.
        final ShowMapRouteDetailModel ShowMapRouteDetailmodel = ShowMapRouteDetailList.get(position);
        holder.StopId.setText(ShowMapRouteDetailmodel.getStopId());
        holder.route_name.setText(ShowMapRouteDetailmodel.getName().toUpperCase());
        holder.longitude.setText(ShowMapRouteDetailmodel.getLongitude());
        holder.latitude.setText(ShowMapRouteDetailmodel.getLatitude());

        // Logs the list size on every bind, not just once.
        Log.d("GetItem", "Count" + ShowMapRouteDetailList.size());

    }

    @Override
    public int getItemCount() {
        return ShowMapRouteDetailList.size();
    }


    /**
     * Inner (non-static), so its click handler and helpers read and write the adapter's context,
     * flag, timer, myDialog and coordinate fields.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView d_name;
        public TableRow  tablerow;
        ImageView imgdirection;
        TextView driverphn,route_name,longitude,latitude,StopId;
        LinearLayout cordinate;

        public MyViewHolder(View view) {
            super(view);

            imgdirection=view.findViewById(R.id.imgdirection);
            route_name=view.findViewById(R.id.route_name);
            longitude =view.findViewById(R.id.longitude);
            latitude =view.findViewById(R.id.latitude);
            StopId=view.findViewById(R.id.StopId);
            cordinate = view.findViewById(R.id.cordinate);
            // The coordinate block is made visible as soon as the holder is built, before any tap.
            cordinate.setVisibility(View.VISIBLE);
            imgdirection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The new dialog goes into the adapter-wide myDialog field, so onFinish
                    // dismisses whichever dialog that field holds when the countdown ends.
                    myDialog = new ProgressDialog(context);
                    myDialog.setMessage("Please wait fetching Coordinates...");
                    myDialog.setCancelable(false);
                    myDialog.setCanceledOnTouchOutside(false);
                    myDialog.show();

                    // Fetch the current location once the wait has elapsed
                    timer = new CountDownTimer(10000, 1000) {
                        // Ticks arrive each second but are ignored; only the end of the 10000 ms
                        // countdown matters.
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }
                        @Override
                        public void onFinish() {
                            // Any exception from the dismiss calls, the location read or the
                            // upload setup is only logged here, so the user gets no message for
                            // it.
                            try{
                                myDialog.dismiss();
                                myDialog.cancel();
                                get_current_location();

                            }catch (Exception e){
                                Log.e("Error","Error: "+e.toString());
                            }
                        }
                    }.start();

                    // Both branches make the block visible and invert flag, so each tap leaves it
                    // visible and toggles the shared flag.
                    if (flag) {
                        cordinate.setVisibility(View.VISIBLE);
                        flag = !flag;
                    } else if(!flag){
                        cordinate.setVisibility(View.VISIBLE);
                        flag = !flag;
                    }
                }
            });



        }

        /**
         * Builds a fresh GPSService on every call and checks isLocationAvailable only after
         * getLocation() has run.
         */
        private void get_current_location() {

            mGPSService = new GPSService(context);
            mGPSService.getLocation();

           // With no fix, the user is asked to turn on GPS and sees a toast; neither the row, the
           // model nor the server is changed.
           if (!mGPSService.isLocationAvailable) {
               mGPSService.askUserToOpenGPS();
                Toast.makeText(context, "Your location is not available, please try again.", Toast.LENGTH_SHORT).show();
            } else {

                // get coordinates from GPSService
                double latitude_value = mGPSService.getLatitude();
                double longitude_value = mGPSService.getLongitude();

                // Replaces the stop's shown coordinates with the device fix; the row's model keeps
                // it too (below), so a later rebind shows the same values.
                longitude.setText(Double.toString(longitude_value));
                latitude.setText(Double.toString(latitude_value));

                Log.d("Current_longitude::::::", Double.toString(longitude_value));
                Log.d("Curent_latitude ::::", Double.toString(latitude_value));

                // Kept in adapter-level fields shared by all rows, then passed explicitly to the
                // upload.
                new_longitude= Double.toString(longitude_value);
                new_latitude= Double.toString(latitude_value);

                /*Save the stop's coordinates on the server */
                PostApiForSavingLatitudesOfStop(new_longitude, new_latitude);
                // getAdapterPosition() returns NO_POSITION (-1) once the holder is detached;
                // get(-1) then throws, and the onFinish catch logs it after the upload has already
                // been sent.
                ShowMapRouteDetailList.get(getAdapterPosition()).setLongitude(new_longitude);
                ShowMapRouteDetailList.get(getAdapterPosition()).setLatitude(new_latitude);

            }
        }

        private void PostApiForSavingLatitudesOfStop(String new_longitude, String new_latitude) {

            // The id is taken from the TextView, which holds the value that onBindViewHolder last
            // set for this holder.
            strStopId=StopId.getText().toString();
            Log.d("strStopId",strStopId);
             try {
                 ConnectionDetector cd = new ConnectionDetector(context);
                 boolean isInternetPresent = cd.isConnectingToInternet();
                 // When offline only a toast is shown, yet the caller still updates the row text
                 // and the model, so the screen and the server can differ.
                 if (isInternetPresent) {

                UpdateDriverMapRouteStop stopToBeSent = new UpdateDriverMapRouteStop();

                stopToBeSent.setId(strStopId);
                stopToBeSent.setLatitude(new_latitude);
                stopToBeSent.setLongitude(new_longitude);

                RestClient.get().UpdateDriverMapRouteStop(stopToBeSent, new Callback<UpdateDriverMapRouteStop>() {
                    @Override
                    public void success(UpdateDriverMapRouteStop updateDriverMapRouteStop, retrofit.client.Response response) {

                        try {

                            // A null status would throw when unboxed in the if; the catch below
                            // only prints the trace.
                            Boolean status = updateDriverMapRouteStop.getStatus();
                            updateDriverMapRouteStop.getMessage();
                            if(status){
                                CommonMethods.DisplayToast(context, "Route Mapped Successfully");

                            }else{
                                CommonMethods.DisplayToast(context,"Problem in Route Mapping. Please try again later.");


                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // The raw RetrofitError text is what the user sees in the toast.
                        String message = error.toString();

                        CommonMethods.DisplayToast(context, message);
                        if (mHomeProgressDialog != null && mHomeProgressDialog.isShowing()) {
                            mHomeProgressDialog.dismiss();
                            mHomeProgressDialog.cancel();
                            mHomeProgressDialog = null;
                        }

                    }
                });

            } else {
                CommonMethods.DisplayToast(context, "Please check your internet connection");


            }
        } catch (Exception ex)
        {
            ex.printStackTrace();

        }

    }


}
 
/**
 * Returns true only when coarse location is already granted; otherwise it starts a request and
 * returns false, and the outcome arrives later in onRequestPermissionsResult.
 */
private boolean isLocationAllowed() {
    int result = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);
    Log.d("ReadStore",""+result);
    //If permission is granted returning true
    if (result == PackageManager.PERMISSION_GRANTED)
        return true;

    //If permission is not granted returning false
    requestLocationPermission();
    return false;

}

    //Requesting permission
    private void requestLocationPermission() {

        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

            // The rationale toast depends on the fine-location permission, although the guard
            // above tests coarse location; the request that follows asks for fine, network-state
            // and coarse together under code 23.
            if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {

                CommonMethods.DisplayToast(context, "FinPin App Needs your Contact active from App Permission");


            }

            //And finally ask for the permission
            ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,Manifest.permission.ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION_CODE);
        }


    }

    /**
     * Matches any request code of 23 or more and inspects only grantResults[0], the first
     * permission requested (fine location in requestLocationPermission); either outcome is only
     * logged.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        //Checking the request code of our request
        if (requestCode >= LOCATION_PERMISSION_CODE) {

            //If permission is granted
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                Log.d("Permission for App-->", "Permission granted now you can read the storage");
            } else {
                Log.d("Permission for App-->", "Oops you just denied the permission");
            }
        }
    }

    private static final long TIME = 30000L;
    /**
     * A single flag on the adapter, so taps on different rows toggle the same value.
     */
    Boolean flag = false;

    private Location currentBestLocation = null;
    private static final int REQUEST_PERMISSIONS = 20;
    private static final int LOCATION_PERMISSION_CODE = 23;

    ArrayList<HashMap<String, String>> arrBus;
    /**
     * One dialog reference shared by every row's click handler.
     */
    ProgressDialog myDialog;
    String new_latitude,new_longitude,strStopId;
    /**
     * Replaced with a new GPSService on each location fetch.
     */
    GPSService mGPSService;
    double latitude_value;
    double longitude_value;

    static final int TWO_MINUTES = 1000 * 60 * 2; // 2 minutes


}
