/*
 * Binds assignment rows in a RecyclerView from the JSON text held by each AssignmentModel. It
 * shows the names, the due date, marks, upload and creation dates, and an evaluation section. Each
 * bind first restores the row's defaults, because rows are recycled, then reads each JSON key in
 * its own try block, so a missing key leaves only its own field at the default. Dates arrive as
 * yyyy-MM-dd and are shown as day, short month name and year in the default locale. A row keeps
 * its batch label and its tap until the deadline has passed or marks are dated. Taps go to the
 * RecyclerItemClick with the position and the model.
 */
package com.galteria.ais.studentsection.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galteria.ais.R;
import com.galteria.ais.studentsection.Models.AssignmentModel;
import com.galteria.ais.studentsection.interfaces.RecyclerItemClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AssignmentAdapter extends RecyclerView.Adapter<AssignmentAdapter.AVH> {

    private ArrayList<AssignmentModel> arrayList;
    private RecyclerItemClick click;

    public AssignmentAdapter(ArrayList<AssignmentModel> arrayList, RecyclerItemClick click) {
        this.arrayList = arrayList;
        this.click = click;
    }

    @NonNull
    @Override
    public AVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new AVH(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.assignment_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull AVH holder, int position) {
        AssignmentModel assignmentModel = arrayList.get(position);
        JSONObject object = null;
        // Every field below is read from this per-row JSON object.
        try { object = new JSONObject(assignmentModel.assmentname.assignments);}
        catch (JSONException e1) { e1.printStackTrace(); }
        try {
            holder.assignmentName.setText("Assignment Name: "+object.getString("assignment_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            holder.courseName.setText(object.getString("course_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            holder.trainerName.setText(object.getString("user_fullname"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Hidden first because a recycled row may still show it; only evaluation_done equal to
        // "1", in any case, makes it visible.
        holder.evaluation_container.setVisibility(View.GONE);
        try {
            if(object.getString("evaluation_done").equalsIgnoreCase("1")){
                holder.evaluation_container.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The date checks below may hide the badge and drop the listener, so both are restored
        // here before those checks run for this row.
        holder.batch.setVisibility(View.VISIBLE);
        holder.itemView.setOnClickListener(holder.open);
        holder.expire_date.setText("Not Avaliable");
        holder.marks_date.setText("Not Avaliable");
        try {
            String date = object.getString("assignment_submission_last_date");
            holder.expire_date.setText("Not Avaliable 2");
            // Only values longer than five characters after trimming are parsed; shorter or blank
            // values keep the default text.
            if(date.trim().length()>5){
                // parse reads from the start of the text, so a trailing time part after the date
                // is ignored.
                SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd");
                SimpleDateFormat to = new SimpleDateFormat("dd MMM, yyyy");
                Date dateDate = null;
                try {
                    // The parsed date is midnight at the start of that day in the default time
                    // zone.
                    dateDate = from.parse(date);
                    Date date_now = Calendar.getInstance().getTime();

                    holder.expire_date.setVisibility(View.VISIBLE);
                    holder.expire_date.setText(to.format(dateDate));

                    // The date is midnight, so a deadline counts as past from the start of its own
                    // day. On the due day itself the row already loses its badge and its tap.
                    if(date_now.after(dateDate)) {
                        holder.batch.setVisibility(View.GONE);
                        holder.itemView.setOnClickListener(null);
                    }
                } catch (ParseException e) {
                    // A date that does not match the pattern shows the parser's message where the
                    // due date would be.
                    holder.expire_date.setText(""+e.getMessage());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // marks_date is reset here as well as above. The marks block fills it, the file_uploaded
        // block fills submited_on.
        holder.marks_date.setText("Not Avaliable");
        // The score is reset with the dates so a recycled row never shows another assignment's
        // marks.
        holder.marks_score.setText("Not Avaliable");
        holder.submited_on.setText("Not Avaliable");
        try {
            String date = object.getString("marks_given_date");
            SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat to = new SimpleDateFormat("dd MMM, yyyy");
            // The score is read only when a marks date longer than five characters exists. A bad
            // marks date is caught on its own, so the score can still show.
            if(date.trim().length()>5){
                Date dateDate = null;
                try {
                    dateDate = from.parse(date);
                    Date date_now = Calendar.getInstance().getTime();
                    // Marks dated today or earlier lock the row in the same way as a passed
                    // deadline: the badge is hidden and the row listener is cleared.
                    if(date_now.after(dateDate)){
                        holder.marks_date.setVisibility(View.VISIBLE);
                        holder.marks_date.setText(to.format(dateDate));
                        holder.batch.setVisibility(View.GONE);
                        holder.itemView.setOnClickListener(null);
                    }
                } catch (ParseException e) {
                }
                String score= object.getString("assignment_score");
                // Any non-blank score is shown, including "0".
                if(score.trim().length()>=1){
                    holder.marks_score.setVisibility(View.VISIBLE);
                    holder.marks_score.setText(score);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Unlike the deadline, the upload date never locks the row; it only fills submited_on.
            String date = object.getString("file_uploaded");
            SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat to = new SimpleDateFormat("dd MMM, yyyy");
            if(date.trim().length()>5){
                Date dateDate = null;
                try {
                    dateDate = from.parse(date);
                    Date date_now = Calendar.getInstance().getTime();
                    // Shows the upload date in submited_on, formatted, but only once that date is
                    // before now.
                    if(date_now.after(dateDate)){
                        holder.submited_on.setVisibility(View.VISIBLE);
                        holder.submited_on.setText(to.format(dateDate));
                    }
                } catch (ParseException e) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // created_at fills assign_on once the creation date is today or earlier.
            String date = object.getString("created_at");
            SimpleDateFormat from = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat to = new SimpleDateFormat("dd MMM, yyyy");
            if(date.trim().length()>5){
                Date dateDate = null;
                try {
                    dateDate = from.parse(date);
                    Date date_now = Calendar.getInstance().getTime();
                    if(date_now.after(dateDate)){
                        holder.assign_on.setVisibility(View.VISIBLE);
                        holder.assign_on.setText(to.format(dateDate));
                    }
                } catch (ParseException e) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    /**
     * Standard ViewHolder
     */
    class AVH extends RecyclerView.ViewHolder{
        TextView assignmentName;
        TextView trainerName;
        TextView courseName;
        TextView expire_date;
        TextView marks_date;
        TextView marks_score;
        TextView assign_on;
        TextView evaluation_status;

        TextView submited_on;
        ImageView imageView4;
        LinearLayout linearLayout8, linearLayout7, evaluation_container;
        TextView evaluation_view_status;

        View itemView2;
        /**
         * A label shown while the assignment is still open; onBindViewHolder hides it once the row
         * is locked.
         */
        TextView batch;
        // While the row is removed or the list relayouts the position is NO_POSITION and a tap
        // is ignored.
        final View.OnClickListener open = (v)->{
            if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Reads the model at the tap-time position, so the callback gets the item now at
                // that place in the list.
                click.click(getAdapterPosition(),arrayList.get(getAdapterPosition()));
            }
        };

        /**
         * Looks up every view once per holder, so binds only set text, visibility and listeners.
         */
        AVH(@NonNull View itemView) {
            super(itemView);
            this.itemView2 = itemView;
            assignmentName = itemView.findViewById(R.id.title);
            trainerName = itemView.findViewById(R.id.trainer_name);
            courseName = itemView.findViewById(R.id.course_name);

            expire_date = itemView.findViewById(R.id.expire_date);
            marks_date = itemView.findViewById(R.id.marks_date);
            marks_score = itemView.findViewById(R.id.marks_score);
            assign_on= itemView.findViewById(R.id.assign_on);
            evaluation_status= itemView.findViewById(R.id.evaluation_status);

            submited_on = itemView.findViewById(R.id.submited_on);

            imageView4=itemView.findViewById(R.id.imageView4);
            linearLayout8=itemView.findViewById(R.id.linearLayout8);
            linearLayout7=itemView.findViewById(R.id.linearLayout7);
            evaluation_container=itemView.findViewById(R.id.evaluation_container);
            evaluation_view_status=itemView.findViewById(R.id.evaluation_view_status);
            // Toggles linearLayout7 and linearLayout8 together, keyed on linearLayout7's
            // visibility, and swaps the icon's background to match. onBindViewHolder never resets
            // this state, so a recycled row keeps its last toggle.
            imageView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(linearLayout7.getVisibility()==View.VISIBLE){
                        view.setBackgroundResource(R.drawable.closed_eye);
                        linearLayout7.setVisibility(View.GONE);
                        linearLayout8.setVisibility(View.GONE);
                    }else{
                        view.setBackgroundResource(R.drawable.eye);
                        linearLayout7.setVisibility(View.VISIBLE);
                        linearLayout8.setVisibility(View.VISIBLE);
                    }
                }
            });
            batch=itemView.findViewById(R.id.batch);


            // Both the row and evaluation_view_status open the assignment. A bind may later clear
            // only the row's listener, so evaluation_view_status stays tappable on locked rows.
            itemView.setOnClickListener(open);
            evaluation_view_status.setOnClickListener(open);
        }
    }
}
