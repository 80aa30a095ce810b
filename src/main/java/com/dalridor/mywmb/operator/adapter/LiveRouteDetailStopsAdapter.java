/*
 * Lists the stops of a live route as cards. Each row shows the upper-cased stop name, the serial
 * number followed by " :", the route id and the stop's latitude and longitude. Tapping a card only
 * copies that row's route id into the adapter's Route_Id field, and nothing else happens on click.
 */
package com.dalridor.mywmb.operator.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalridor.mywmb.operator.R;
import com.dalridor.mywmb.operator.model.LiveRouteAdapterModel;

import java.util.ArrayList;

public class LiveRouteDetailStopsAdapter extends RecyclerView.Adapter<LiveRouteDetailStopsAdapter.MyViewHolder> {
    /**
     * Set from the parent in onCreateViewHolder, so it is null until the first row is created.
     */
    Context context;
    String Route_Id;
    /**
     * Held by reference as passed in; binding and getItemCount read it directly.
     */
    private ArrayList<LiveRouteAdapterModel> LiveRouteAdapterList;

    public LiveRouteDetailStopsAdapter(ArrayList<LiveRouteAdapterModel> LiveRouteAdapterList) {
        this.LiveRouteAdapterList = LiveRouteAdapterList;
    }

    @Override
    public LiveRouteDetailStopsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_liveroute_stop, parent, false);
        context = parent.getContext();
        return new LiveRouteDetailStopsAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final LiveRouteDetailStopsAdapter.MyViewHolder holder, final int position) {
        LiveRouteAdapterModel ShowLiveRoutemodel = LiveRouteAdapterList.get(position);
        holder.routeId.setText(ShowLiveRoutemodel.getRouteId());
        // toUpperCase uses the device's default locale and throws NullPointerException if the name
        // is null.
        holder.txtTitle.setText(ShowLiveRoutemodel.getName().toUpperCase());
        // Built by string concatenation, so a serial of 3 shows as "3 :".
        holder.txtDesc.setText(ShowLiveRoutemodel.getSerialNumber() + " :");
        holder.latitudeliveroutestop.setText(ShowLiveRoutemodel.getLatitude());
        holder.longitudeliveroutestop.setText(ShowLiveRoutemodel.getLongitude());
        Log.d("GetItem", "Count" + LiveRouteAdapterList.size());
    }

    @Override
    public int getItemCount() {
        return LiveRouteAdapterList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtDesc;
        TextView txtTitle;
        TextView routeId;
        TextView longitudeliveroutestop;
        TextView latitudeliveroutestop;
        CardView cardview;


        public MyViewHolder(View view) {
            super(view);
            txtDesc = view.findViewById(R.id.desc);
            txtTitle = view.findViewById(R.id.title);
            routeId = view.findViewById(R.id.routeId);
            longitudeliveroutestop = view.findViewById(R.id.longitudeliveroutestop);
            latitudeliveroutestop = view.findViewById(R.id.latitudeliveroutestop);
            cardview = view.findViewById(R.id.cardview);
            // The card is the only view wired to this listener.
            cardview.setOnClickListener(this);



        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cardview:
                    // Overwritten on every tap, so the field always holds the route id of the row
                    // tapped last.
                    Route_Id = routeId.getText().toString();
                    break;
            }
        }


    }
}
