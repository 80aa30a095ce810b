/*
 * Lists routes as cards showing each route's id, name and stop count. Tapping a card opens the
 * live stop details screen for that route, passing its id and name, and finishes the current
 * activity. The context captured when a row is created is used both for the stop-count label and
 * for starting that screen.
 */
package com.dalridor.mywmb.operator.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalridor.mywmb.operator.R;
import com.dalridor.mywmb.operator.driver_app.live_app.ShowLiveRouteStopDetails;
import com.dalridor.mywmb.operator.model.MapRouteAdapterModel;

import java.util.ArrayList;

public class LiveRouteAdapter extends RecyclerView.Adapter<LiveRouteAdapter.MyViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first row exists;
     * binding and clicks rely on it.
     */
    Context context;
    String Route_Id;
    /**
     * Held by reference as passed in; size and binding read it directly.
     */
    private ArrayList<MapRouteAdapterModel> RouteAdapterList;


    public LiveRouteAdapter(ArrayList<MapRouteAdapterModel> RouteDetailList) {
        RouteAdapterList = RouteDetailList;
    }

    @Override
    public LiveRouteAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);
        context = parent.getContext();
        return new LiveRouteAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LiveRouteAdapter.MyViewHolder holder, final int position) {
        MapRouteAdapterModel ShowMapRoutemodel = RouteAdapterList.get(position);
        holder.routeId.setText(ShowMapRoutemodel.getRouteId());
        holder.txtTitle.setText(ShowMapRoutemodel.getName());
        // The label, a space, then the total; a total of 8 gives the label followed by " 8".
        holder.txtDesc.setText(context.getString(R.string.no_of_stop) + " " + ShowMapRoutemodel.getTotal());
        Log.d("GetItem", "Count" + RouteAdapterList.size());
    }

    @Override
    public int getItemCount() {
        return RouteAdapterList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtDesc;
        TextView txtTitle;
        TextView routeId;
        CardView cardview;


        /**
         * Only the card registers this listener, so onClick's id switch has the single card case.
         */
        public MyViewHolder(View view) {
            super(view);
            txtDesc = view.findViewById(R.id.desc);
            txtTitle = view.findViewById(R.id.title);
            routeId = view.findViewById(R.id.routeId);
            cardview = view.findViewById(R.id.cardview);
            cardview.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cardview:
                    // The id and name are read back from the row's TextViews, so they are whatever
                    // binding last wrote there.
                    Route_Id = routeId.getText().toString();
                    String Route_name = txtTitle.getText().toString();
                    Intent i = new Intent(context, ShowLiveRouteStopDetails.class);
                    // The details screen must read these exact keys, "Route_Id" and "Route_name"
                    // with a lowercase n.
                    i.putExtra("Route_Id", Route_Id);
                    i.putExtra("Route_name", Route_name);

                    // The casts need the RecyclerView's context to be an Activity; finishing it
                    // removes the route list from the back stack.
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    ((Activity) context).finish();


                    break;
            }
        }


    }
}
