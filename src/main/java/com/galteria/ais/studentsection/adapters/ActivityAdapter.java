/*
 * Shows course chapter activities in a RecyclerView, one row per ActivityModel. Each row's label
 * comes from the activity_name key of the JSON text held in that model's Coursechapteractivity.
 * Taps go to the ActivityIntemClick passed to the constructor, which needs each model to carry a
 * Coursechapteractivity.
 */
package com.galteria.ais.studentsection.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.galteria.ais.R;
import com.galteria.ais.studentsection.Models.ActivityModel;
import com.galteria.ais.studentsection.interfaces.ActivityIntemClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.AVH> {
    private ArrayList<ActivityModel> arrayList;
    private Context context;
    private ActivityIntemClick click;
    /**
     * Both are adapter fields shared by every bind, so each bind overwrites what the row bound
     * before it left in them.
     */
    private JSONObject activities;
    private String activity_name="";

    public ActivityAdapter(ArrayList<ActivityModel> arrayList, ActivityIntemClick click) {
        this.arrayList = arrayList;
        this.click = click;
    }

    @NonNull
    @Override
    public AVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Kept from the parent so rows inflate with the RecyclerView's own context.
        context = parent.getContext();
        return new AVH(LayoutInflater.from(context).inflate(R.layout.student_cource_acctivity,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AVH holder, int position) {
        ActivityModel itemModel = arrayList.get(position);
        try {
            activities = new JSONObject(itemModel.coursechapteractivity.activities);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reset before the lookup so that a missing activity_name key shows an empty label rather
        // than the previous row's name.
        activity_name = "";
        try {
            activity_name = activities.getString("activity_name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.startactivity_name.setText(activity_name);
    }

    @Override
    public int getItemCount() {
        // The adapter keeps the caller's list, so additions show up only after the caller notifies
        // the adapter.
        return arrayList.size();
    }

    class AVH extends RecyclerView.ViewHolder{
        MaterialCardView card;
        TextView startactivity_name;
        AVH(@NonNull View itemView) {
            super(itemView);
            startactivity_name=itemView.findViewById(R.id.startactivity_name);
            // The position is read when the row is tapped, not when it is bound. The listener gets
            // that position and the row's Coursechapteractivity, not the ActivityModel.
            // While the row is removed or the list relayouts the position is NO_POSITION and a
            // tap is ignored.
            itemView.setOnClickListener(view -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    click.click(getAdapterPosition(),arrayList.get(getAdapterPosition()).coursechapteractivity);
                }
            });
        }
    }
}
