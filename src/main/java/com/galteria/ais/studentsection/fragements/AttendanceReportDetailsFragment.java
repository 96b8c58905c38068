/*
 * Looks up the stored AttendenceData rows whose user, user type, course, month and year equal the
 * values in attendence_json. It parses each row's JSON into an AttendanceModel and shows the list
 * in a vertical RecyclerView through AttendanceAdapter. onCreateView must inflate parentview
 * before onActivityCreated reads it. Row taps come back to click, which does nothing.
 */
package com.galteria.ais.studentsection.fragements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.galteria.ais.R;
import com.galteria.ais.dbmodels.AttendenceData;
import com.galteria.ais.studentsection.Models.AssignmentModel;
import com.galteria.ais.studentsection.Models.AttendanceModel;
import com.galteria.ais.studentsection.adapters.AttendanceAdapter;
import com.galteria.ais.studentsection.interfaces.RecyclerItemClick;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Attendance report of one month. The host sets attendence_json (user_type, user_id, month,
 * year, course_id) before the commit; the days are the AttendenceData rows saved for it.
 */
public class AttendanceReportDetailsFragment extends Fragment implements RecyclerItemClick {
    /**
     * Stays null until the host assigns it, and onActivityCreated reads it without a null check.
     */
    public JSONObject attendence_json;
    private View parentview;
    ArrayList<AttendanceModel> arrayList = new ArrayList<>();

    public AttendanceReportDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentview = inflater.inflate(R.layout.fragment_attendancereport_details, container, false);
        return parentview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // optString returns an empty string for a missing key instead of throwing, so the query
        // runs even when a field is absent.
        List<AttendenceData> rows = new Select().from(AttendenceData.class)
                .where("user_id = ? and user_type = ? and course_id = ? and month = ? and year = ?",
                        attendence_json.optString("user_id"), attendence_json.optString("user_type"),
                        attendence_json.optString("course_id"), attendence_json.optString("month"),
                        attendence_json.optString("year"))
                .execute();
        // arrayList is a field and outlives the view, so onActivityCreated can run again on the
        // same instance; clearing it first keeps days from being listed twice.
        arrayList.clear();
        for (AttendenceData row : rows) {
            try {
                JSONObject day = new JSONObject(row.attendancedata);
                // The stored date must be in yyyy-MM-dd form. It is shown twice: once as the full
                // weekday name and once as the day, the short month name and the year.
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(day.getString("attendance_date"));
                arrayList.add(new AttendanceModel(new SimpleDateFormat("EEEE").format(date),
                        new SimpleDateFormat("dd MMM, yyyy").format(date), day.getString("attendance_status")));
            } catch (JSONException | ParseException e) {
                // A row with bad JSON or an unparsable date is skipped, and the rows around it are
                // still listed.
                e.printStackTrace();
            }
        }
        RecyclerView recyclerView = parentview.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Passing this registers the fragment as the RecyclerItemClick for the rows.
        recyclerView.setAdapter(new AttendanceAdapter(arrayList, this));
    }

    /**
     * Empty on purpose: tapping an attendance day has no effect.
     */
    @Override
    public void click(int position, AssignmentModel model) {
    }
}
