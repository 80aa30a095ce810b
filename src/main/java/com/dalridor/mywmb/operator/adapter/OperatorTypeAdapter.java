/*
 * Shows operator accounts as cards, one per OperateTypeAdapterModel, with ID, school ID, school
 * name and a localized role label. Tapping a card reads those values back from the row's TextViews
 * rather than from the model. It saves them to shared preferences under role-specific keys, starts
 * DriverActivity, ParentActivity or BusDetailsList, and finishes the hosting activity. Binding and
 * clicking share one contract: onBindViewHolder writes the role label from R.string resources, and
 * onClick matches the displayed text against those same resources. The context captured when
 * holders are created is later cast to Activity, so the list must live inside an Activity.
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
import com.dalridor.mywmb.operator.driver_app.DriverActivity;
import com.dalridor.mywmb.operator.model.OperateTypeAdapterModel;
import com.dalridor.mywmb.operator.parent_app.ParentActivity;
import com.dalridor.mywmb.operator.supervisor_app.BusDetailsList;
import com.dalridor.mywmb.operator.utils.UtilitySharedPreferences;

import java.util.ArrayList;

public class OperatorTypeAdapter extends RecyclerView.Adapter<OperatorTypeAdapter.MyViewHolder> {
    /**
     * These fields belong to the adapter, not to a holder, so every row shares them. Each bind or
     * tap overwrites them with that row's values.
     */
    String DriverId, SchoolId, ParentId, SupervisorId, SchoolNm, OperatorType, strOperatorType;

    Context context;

    /**
     * The constructor stores the caller's list reference as is, so getItemCount and binding always
     * see the caller's current contents.
     */
    private ArrayList<OperateTypeAdapterModel> OperateTypeList;

    public OperatorTypeAdapter(ArrayList<OperateTypeAdapterModel> OperateTypeList) {
        this.OperateTypeList = OperateTypeList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_operator_type, parent, false);

        // This is the context later used for startActivity and cast to Activity in onClick. It is
        // refreshed each time a holder is created.
        context = parent.getContext();
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        OperateTypeAdapterModel OperateTypemodel = OperateTypeList.get(position);
        holder.txtID.setText(OperateTypemodel.getID());
        holder.txtSchoolId.setText(OperateTypemodel.getSchoolId());
        holder.txtSchoolNm.setText(OperateTypemodel.getSchoolName());

        // The role is matched case-insensitively, so "DRIVER" and "driver" both show
        // R.string.Driver. A null role throws at equalsIgnoreCase. A role matching none of the
        // three leaves whatever text the recycled holder or layout already had.
        strOperatorType = OperateTypemodel.getOperatorType();
        if (strOperatorType.equalsIgnoreCase("Driver")) {
            holder.txtOperatorType.setText(R.string.Driver);
        } else if (strOperatorType.equalsIgnoreCase("Supervisor")) {
            holder.txtOperatorType.setText(R.string.supervisor);
        } else if (strOperatorType.equalsIgnoreCase("Parent")) {
            holder.txtOperatorType.setText(R.string.Parent);
        }
        Log.d("GetItem", "Count" + OperateTypeList.size());

    }

    @Override
    public int getItemCount() {
        return OperateTypeList.size();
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
            cardview.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.cardview:

                    // The role comes from the displayed localized label, not the raw model value,
                    // which is why it is compared to the same string resources used in
                    // onBindViewHolder.
                    OperatorType = txtOperatorType.getText().toString();
                    String str_Driver = context.getResources().getString(R.string.Driver);
                    String str_Parent = context.getResources().getString(R.string.Parent);
                    String str_supervisor = context.getResources().getString(R.string.supervisor);

                    // An empty label matches no branch, so the tap does nothing.
                    if (!OperatorType.isEmpty() && OperatorType.equalsIgnoreCase(str_Driver)) {


                        DriverId = txtID.getText().toString();
                        SchoolId = txtSchoolId.getText().toString();
                        SchoolNm = txtSchoolNm.getText().toString();
                        Log.d("Driver", DriverId);
                        Intent i = new Intent(context, DriverActivity.class);
                        // The driver branch writes DriverID, SchoolId and SchoolName before
                        // launching DriverActivity.
                        UtilitySharedPreferences.setPrefs(context, "DriverID", DriverId);
                        UtilitySharedPreferences.setPrefs(context, "SchoolId", SchoolId);
                        UtilitySharedPreferences.setPrefs(context, "SchoolName", SchoolNm);
                        // After the launch, a slide-left transition plays and the hosting activity
                        // finishes, so Back does not return to this list.
                        context.startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.push_left_enter,
                                R.anim.push_left_exit);
                        ((Activity) context).finish();
                    } else if (!OperatorType.isEmpty() && OperatorType.equalsIgnoreCase(str_Parent)) {


                        // The parent branch saves only ParentID and SchoolId, so any SchoolName
                        // already in preferences is left as it was.
                        ParentId = txtID.getText().toString();
                        SchoolId = txtSchoolId.getText().toString();
                        Intent i = new Intent(context, ParentActivity.class);
                        UtilitySharedPreferences.setPrefs(context, "ParentID", ParentId);
                        UtilitySharedPreferences.setPrefs(context, "SchoolId", SchoolId);
                        context.startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.push_left_enter,
                                R.anim.push_left_exit);
                        ((Activity) context).finish();
                    } else if (!OperatorType.isEmpty() && OperatorType.equalsIgnoreCase(str_supervisor)) {

                        // The supervisor branch saves SupervisorID, SchoolId and SchoolName and
                        // opens BusDetailsList with the same transition and finish as the other
                        // branches.
                        SchoolId = txtSchoolId.getText().toString();
                        SupervisorId = txtID.getText().toString();
                        SchoolNm = txtSchoolNm.getText().toString();
                        Intent i = new Intent(context, BusDetailsList.class);
                        UtilitySharedPreferences.setPrefs(context, "SupervisorID", SupervisorId);
                        UtilitySharedPreferences.setPrefs(context, "SchoolId", SchoolId);
                        UtilitySharedPreferences.setPrefs(context, "SchoolName", SchoolNm);
                        context.startActivity(i);
                        ((Activity) context).overridePendingTransition(R.anim.push_left_enter,
                                R.anim.push_left_exit);
                        ((Activity) context).finish();
                    }
                    break;
            }
        }
    }
}
