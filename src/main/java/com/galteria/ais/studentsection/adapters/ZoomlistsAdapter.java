/*
 * Lists meetings, one ZoomlistModel per row of the zoomlist_item layout. Each model's assignment
 * name holds a JSON object. onBindViewHolder parses it and fills in the meeting name, the hour and
 * minute text, a formatted start time and the visibility of the batch view. If the JSON cannot be
 * parsed, nothing is bound, so a recycled holder shows an earlier row's values. Row taps pass the
 * position and the model to the click callback.
 */
package com.galteria.ais.studentsection.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galteria.ais.R;
import com.galteria.ais.studentsection.Models.ZoomlistModel;
import com.galteria.ais.studentsection.interfaces.RecyclerzoomItemClick;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ZoomlistsAdapter extends RecyclerView.Adapter<ZoomlistsAdapter.AVH> {


    private ArrayList<ZoomlistModel> arrayList;
    private RecyclerzoomItemClick click;

    public ZoomlistsAdapter(ArrayList<ZoomlistModel> arrayList, RecyclerzoomItemClick click) {
        this.arrayList = arrayList;
        this.click = click;
    }

    @NonNull
    @Override
    public AVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.zoomlist_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AVH avh, int i) {
        ZoomlistModel model = arrayList.get(i);
        JSONObject zoomobject=null;
        // the meeting details are stored as JSON in the assignment name
        try {
            zoomobject=new JSONObject(model.getAssignmentName());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if(zoomobject!=null) {


            try {
                // Each key is read in its own try block, so one missing key does not stop the
                // others from being shown.
                avh.assignmentName.setText("" + zoomobject.getString("metting_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                // The hour and minute values are joined with a single space as they come, with no
                // units or padding added.
                avh.courseName.setText(zoomobject.getString("meetings_hour") + " " + zoomobject.getString("meetings_minutes"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Defaults to false, so a missing or unreadable disable_join leaves the batch view
            // INVISIBLE. Unlike GONE, INVISIBLE still reserves the view's space in the layout.
            Boolean diable_jointime=false;
            try {
                diable_jointime=zoomobject.getBoolean("disable_join");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            avh.batch.setVisibility(diable_jointime ? View.VISIBLE : View.INVISIBLE);
            try {

                // Both formats use the device's default locale and time zone. The input pattern's
                // single-letter H, m and s also accept unpadded values. The output shows 12-hour
                // time with an AM/PM marker, then the day, short month name and year, with a
                // trailing space.
                final DateFormat MYSQL_DATETIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd H:m:s");
                final DateFormat MYSQL_DATE_FORMAT = new SimpleDateFormat("hh:mm aa, dd MMM yyyy ");

                String supportcreateddate = zoomobject.getString("meeting_dateand_time");

                Date startDate = null;
                try {
                    startDate = MYSQL_DATETIME_FORMAT.parse(supportcreateddate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If the text does not match the input pattern, parsing fails and trainerName
                // keeps its previous text.
                if (startDate != null) {
                    avh.trainerName.setText("" + MYSQL_DATE_FORMAT.format(startDate));
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }


        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class AVH extends RecyclerView.ViewHolder{
        TextView
                assignmentName,
                trainerName,
                courseName;
        TextView
                batch
                ;
        AVH(@NonNull final View itemView) {
            super(itemView);
            assignmentName = itemView.findViewById(R.id.title);
            trainerName = itemView.findViewById(R.id.trainer_name);
            courseName = itemView.findViewById(R.id.course_name);
            batch = itemView.findViewById(R.id.batch);

            itemView.setOnClickListener((v)->{
                // Passes the model at the current position. During a pending layout the position
                // can be NO_POSITION (-1); such a tap has no meeting and is ignored.
                if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                    click.click(getAdapterPosition(), arrayList.get(getAdapterPosition()));
                }
            });
        }
    }
}
