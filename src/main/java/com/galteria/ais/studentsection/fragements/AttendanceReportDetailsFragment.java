package com.galteria.ais.studentsection.fragements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * Attendance report of one month. The host sets attendence_json (user_type, user_id, month,
 * year, course_id) before the commit.
 */
public class AttendanceReportDetailsFragment extends Fragment {
    public JSONObject attendence_json;

    public AttendanceReportDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
