/*
 * Lists schools in the same row_operator_type layout used for operator cards, one row per
 * SchoolTypeAdapterModel. Only two of the row's TextViews get data: the school ID goes into the ID
 * field, and the school name goes into the field the operator list uses for the role. The school
 * ID and school name fields of the layout stay at their defaults. Each card registers a click
 * listener that dispatches on the card's view id.
 */
package com.dalridor.mywmb.operator.adapter;

import android.content.Context;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalridor.mywmb.operator.R;
import com.dalridor.mywmb.operator.model.SchoolTypeAdapterModel;

import java.util.ArrayList;

public class SchoolTypeAdapter extends RecyclerView.Adapter<SchoolTypeAdapter.MyViewHolder> {
    String DriverId, SchoolId, ParentId, SupervisorId, SchoolNm, OperatorType, strOperatorType;

    Context context;

    private ArrayList<SchoolTypeAdapterModel> SchoolTypeList;

    public SchoolTypeAdapter(ArrayList<SchoolTypeAdapterModel> SchoolTypeList) {
        this.SchoolTypeList = SchoolTypeList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_operator_type, parent, false);

        context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        SchoolTypeAdapterModel SchoolTypemodel = SchoolTypeList.get(position);
        // For a model with school ID "12" and name "Green Valley", the row's ID field shows "12"
        // and its role field shows "Green Valley".
        holder.txtID.setText(SchoolTypemodel.getSchoolId());
        holder.txtOperatorType.setText(SchoolTypemodel.getSchoolName());


    }

    @Override
    public int getItemCount() {
        // The count tracks the caller's list, which the constructor stores by reference.
        return SchoolTypeList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView txtSchoolId, txtID, txtOperatorType, txtSchoolNm;
        CardView cardview;

        public MyViewHolder(View view) {
            super(view);
            txtSchoolId = view.findViewById(R.id.SchoolId);
            txtID = view.findViewById(R.id.ID);
            txtOperatorType = view.findViewById(R.id.OperatorType);
            txtSchoolNm = view.findViewById(R.id.SchoolNm);
            cardview = view.findViewById(R.id.cardview);
            // Each holder registers itself as the card's listener, so onClick receives the card
            // view and switches on its id.
            cardview.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cardview:


                    break;
            }
        }
    }
}
