package com.galteria.ais.studentsection.fragements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.galteria.ais.dbmodels.Coursechapter;
import com.galteria.ais.dbmodels.Courseunit;

import org.json.JSONObject;

/**
 * Sub-units of a module, course, chapter or unit. The host sets the matching public field
 * before the commit.
 */
public class StudentCourseSubunitFragment extends Fragment {
    public JSONObject direct_module_json;
    public JSONObject direct_course_json;
    public Coursechapter unit_jsonobject_chapter;
    public Courseunit unit_jsonobject;
    public String is_course;

    public StudentCourseSubunitFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
