package com.galteria.ais.studentsection.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galteria.ais.R;
import com.galteria.ais.studentsection.Models.CourseDetailsModel;
import com.galteria.ais.studentsection.interfaces.CourseDetailItemClick;

import java.util.ArrayList;

/**
 * Lists course chapters by name and description. A tap hands back the position and the item's
 * coursechapter object, not the model itself.
 */
public class CourseDetailsAdapter extends RecyclerView.Adapter<CourseDetailsAdapter.CVH> {
    private ArrayList<CourseDetailsModel> arrayList;
    private CourseDetailItemClick courseDetailItemClick;

    public CourseDetailsAdapter(ArrayList<CourseDetailsModel> arrayList, CourseDetailItemClick courseDetailItemClick) {
        this.arrayList = arrayList;
        this.courseDetailItemClick = courseDetailItemClick;
    }

    @Override
    public CVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CVH(LayoutInflater.from(parent.getContext())
        .inflate(R.layout.chapterlist_layourt_rows,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull CVH holder, int position) {
        CourseDetailsModel courseDetailsModel = arrayList.get(position);
        holder.courseName.setText(courseDetailsModel.getName());
        holder.desc.setText(courseDetailsModel.getDesc());
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    class CVH extends RecyclerView.ViewHolder{
        TextView courseName;
        TextView desc;
        ImageView imageView3;
        CVH(@NonNull View itemView) {
            super(itemView);
            courseName = itemView.findViewById(R.id.course_name);
            desc = itemView.findViewById(R.id.course_desc);
            // The position is read when the row is tapped, not when it is bound. So the item
            // reported matches the row's current place after the list changes.
            // While the row is removed or the list relayouts the position is NO_POSITION and a
            // tap is ignored.
            itemView.setOnClickListener(v -> {
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    courseDetailItemClick.click(getAdapterPosition(),arrayList.get(getAdapterPosition()).getcoursechapter());
                }
            });
        }
    }
}
