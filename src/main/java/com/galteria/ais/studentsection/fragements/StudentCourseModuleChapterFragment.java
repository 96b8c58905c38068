package com.galteria.ais.studentsection.fragements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.galteria.ais.dbmodels.Coursechapter;

import org.json.JSONObject;

/**
 * Chapters of a module or course. The host sets one of the public fields before the commit.
 */
public class StudentCourseModuleChapterFragment extends Fragment {
    public Coursechapter selected_cource_chapter;
    public JSONObject module_json_object;
    public JSONObject selected_jsonobject;
    public JSONObject course_json_object;
    public String direct_course;

    public StudentCourseModuleChapterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
