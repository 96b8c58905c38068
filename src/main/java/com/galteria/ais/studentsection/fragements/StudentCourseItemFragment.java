package com.galteria.ais.studentsection.fragements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * Contents of a course or module. The host sets selected_cource_id and is_cource before the
 * commit.
 */
public class StudentCourseItemFragment extends Fragment {
    public JSONObject selected_cource_id;
    public String is_cource;

    public StudentCourseItemFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
