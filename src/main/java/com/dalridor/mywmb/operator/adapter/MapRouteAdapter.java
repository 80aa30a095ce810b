/*
 * Lists routes as cards showing each route's id, name and stop count, using the same row layout as
 * the live route list. Tapping a card opens the map stop details screen with that route's id and
 * name and finishes the current activity. The context captured when a row is created serves both
 * binding and navigation.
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
import com.dalridor.mywmb.operator.driver_app.map_app.ShowMapRouteStopDetails;
import com.dalridor.mywmb.operator.model.MapRouteAdapterModel;

import java.util.ArrayList;

public class MapRouteAdapter extends RecyclerView.Adapter<MapRouteAdapter.MyViewHolder> {
    /**
     * Taken from the parent in onCreateViewHolder, so it is null until the first row exists;
     * binding and clicks rely on it.
     */
    Context context;
    Boolean IsEnable=false;
    String Route_Id;
    /**
     * Held by reference as passed in; size and binding read it directly.
     */
    private ArrayList<MapRouteAdapterModel> MapRouteAdapterList;


    public MapRouteAdapter(ArrayList<MapRouteAdapterModel> MapRouteDetailList) {
        MapRouteAdapterList = MapRouteDetailList;
    }

    @Override
    public MapRouteAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item, parent, false);
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        MapRouteAdapterModel ShowMapRoutemodel = MapRouteAdapterList.get(position);
        holder.routeId.setText(ShowMapRoutemodel.getRouteId());
        holder.txtTitle.setText(ShowMapRoutemodel.getName());
        // No separator is added between the label and the total, so a total of 12 appears directly
        // after the label as "12".
        holder.txtDesc.setText(context.getString(R.string.no_of_stop)+ShowMapRoutemodel.getTotal());

        Log.d("GetItem","Count"+MapRouteAdapterList.size());
    }

    @Override
    public int getItemCount() {
        return MapRouteAdapterList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView txtDesc;
        TextView txtTitle;
        TextView routeId;
        CardView cardview;


        public MyViewHolder(View view) {
            super(view);
            txtDesc = view.findViewById(R.id.desc);
            txtTitle = view.findViewById(R.id.title);
            routeId = view.findViewById(R.id.routeId);
            cardview= view.findViewById(R.id.cardview);
            // Only the card registers this listener, so onClick's id switch has one case.
            cardview.setOnClickListener(this);


        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cardview:
                    // The id and name come back from the row's TextViews as last written by
                    // binding.
                    Route_Id = routeId.getText().toString();
                    String Route_Name = txtTitle.getText().toString();
                    Intent i = new Intent(context, ShowMapRouteStopDetails.class);
                    // The details screen must read these exact keys; here the name key is
                    // "Route_Name" with a capital N.
                    i.putExtra("Route_Id",Route_Id);
                    i.putExtra("Route_Name",Route_Name);
                    // The casts need the RecyclerView's context to be an Activity; finishing it
                    // removes this list from the back stack.
                    context.startActivity(i);
                    ((Activity) context).overridePendingTransition(R.anim.push_left_enter, R.anim.push_left_exit);
                    ((Activity) context).finish();


                    break;
            }
        }


    }
}
