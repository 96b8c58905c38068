/*
 * Lists attendance entries in a RecyclerView, one card per AttendanceModel showing day, date and a
 * present or absent badge. Cards alternate between white and light grey by position. Taps go to
 * the RecyclerItemClick with the position and no model.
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
import com.galteria.ais.studentsection.Models.AttendanceModel;
import com.galteria.ais.studentsection.interfaces.RecyclerItemClick;

import java.util.ArrayList;

public class AttendanceAdapter extends RecyclerView.Adapter<AttendanceAdapter.AVH> {
    private ArrayList<AttendanceModel> arrayList;
    private RecyclerItemClick click;
    private Context context;

    public AttendanceAdapter(ArrayList<AttendanceModel> arrayList, RecyclerItemClick click) {
        this.arrayList = arrayList;
        this.click = click;
    }

    @NonNull
    @Override
    public AVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new AVH(LayoutInflater.from(context)
        .inflate(R.layout.attendance_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AVH holder, int position) {
        AttendanceModel attendanceModel = arrayList.get(position);
        // Even positions are white and odd ones light grey, so position 0 is white and position 1
        // is grey. The colour is recomputed on every bind, so a recycled card follows its new
        // position.
        holder.card.setCardBackgroundColor(position%2==0?
                context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.light_grey));
        // Only a status of exactly "2" counts as absent; any other value, including empty, shows
        // Present with the green badge. getStatus() must not return null here, because equals is
        // called on it.
        holder.status.setText(attendanceModel.getStatus().equals("2")?"Absent":"Present");
        holder.status.setBackground( attendanceModel.getStatus().equals("2")?
                context.getDrawable(R.drawable.red_round) : context.getDrawable(R.drawable.green_round)
        );
        holder.day.setText(attendanceModel.getDay());
        holder.date.setText(attendanceModel.getDate());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class AVH extends RecyclerView.ViewHolder{
        TextView day;
        TextView date;
        TextView status;
        MaterialCardView card;
        AVH(@NonNull View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.day);
            date = itemView.findViewById(R.id.date);
            status = itemView.findViewById(R.id.status);
            card = itemView.findViewById(R.id.card);
            // The position goes out without a NO_POSITION check, so the listener can get -1 while
            // the row is being removed; the second argument is always null.
            itemView.setOnClickListener((v)->{click.click(getAdapterPosition(),null);});
        }
    }
}
