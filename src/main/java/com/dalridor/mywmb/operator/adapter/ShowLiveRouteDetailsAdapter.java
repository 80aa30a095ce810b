/*
 * Shows a single row from row_showdetailslist with a route name, an image button and a coordinate
 * panel holding longitude and latitude text. The panel starts hidden, and tapping the image
 * toggles it through a shared flag. When a row view is first inflated, the GPS provider is
 * checked. If enabled, a GPSTracker's current longitude and latitude are written into the panel;
 * otherwise the tracker's settings alert is shown. Recycled views are returned through the tag
 * holder without reading location again.
 */
package com.dalridor.mywmb.operator.adapter;

import android.content.Context;
import android.location.LocationManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalridor.mywmb.operator.R;
import com.dalridor.mywmb.operator.utils.GPSTracker;

import java.util.ArrayList;
import java.util.HashMap;

public class ShowLiveRouteDetailsAdapter extends BaseAdapter {
    GPSTracker gpsCheck;
    Boolean flag = true;
    Context context;
    /**
     * These hold the last position read from gpsCheck when a row was inflated, and are overwritten
     * on each inflation.
     */
    double latitude, longitude;
    ArrayList<HashMap<String, String>> arrBus;


    public ShowLiveRouteDetailsAdapter(Context _context, ArrayList<HashMap<String, String>> arrBus) {
        this.arrBus = arrBus;
        context = _context;

    }

    @Override
    public int getCount() {
        // The count is fixed at 1 whatever arrBus holds, so a list of five entries still shows one
        // row.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // getItem returns the boxed position itself, not an element of arrBus.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // Only a fresh view is inflated, wired and filled with location. A recycled view skips all
        // of this.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.row_showdetailslist,
                    parent, false);

            viewHolder = new ViewHolder();

            viewHolder.imgdirection = convertView
                    .findViewById(R.id.imgdirection);
            viewHolder.route_name = convertView
                    .findViewById(R.id.route_name);
            viewHolder.longitude = convertView
                    .findViewById(R.id.longitude);
            viewHolder.latitude = convertView
                    .findViewById(R.id.latitude);
            viewHolder.cordinate = convertView.findViewById(R.id.cordinate);

            // The panel is hidden at creation so it matches flag's starting value of true.
            viewHolder.cordinate.setVisibility(View.GONE);

            // Toggles the coordinate panel on each tap
            viewHolder.imgdirection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // flag belongs to the adapter and starts true, matching the hidden panel, so
                    // the first tap shows the panel. After that, taps alternate.
                    if (flag) {
                        viewHolder.cordinate.setVisibility(View.VISIBLE);
                        flag = !flag;
                    } else if (!flag) {
                        viewHolder.cordinate.setVisibility(View.GONE);
                        flag = !flag;
                    }


                }
            });

            // The provider is checked before reading coordinates. With GPS off, the settings alert
            // is shown and both coordinate TextViews keep their layout text.
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            // A new GPSTracker is created for every inflated row, and gpsCheck keeps only the
            // latest one.
            gpsCheck = new GPSTracker(context);
            if (isGPSEnabled) {

                longitude = gpsCheck.getLongitude();
                latitude = gpsCheck.getLatitude();
                viewHolder.longitude.setText(Double.toString(longitude));
                viewHolder.latitude.setText(Double.toString(latitude));
            } else {
                gpsCheck.showsettingalert();
            }


            // The holder is stored in the tag so the reuse branch can get its views back without
            // findViewById.
            convertView.setTag(viewHolder);

        } else {
            // On reuse, the view is returned as it was: position is ignored, and coordinates are
            // not refreshed from GPS.
            viewHolder = (ViewHolder) convertView.getTag();
        }


        return convertView;
    }

    private class ViewHolder {

        TextView d_name, driverphn;
        TextView route_name,
                longitude, latitude;
        ImageView imgdirection;
        LinearLayout cordinate;
    }

}
