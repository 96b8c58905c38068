package com.galteria.ais.studentsection.fragements;

import com.galteria.ais.dbmodels.Coursechapter;
import com.galteria.ais.studentsection.StudentNavigationActivity;

import org.json.JSONObject;

/**
 * Contents of a course or module: its chapters, each opening the chapter's units. The host sets
 * selected_cource_id (the course, or with is_cource "N" the module) and is_cource before the
 * commit.
 */
public class StudentCourseItemFragment extends StudentCourseModuleChapterFragment {
    public JSONObject selected_cource_id;
    public String is_cource;

    public StudentCourseItemFragment() {
        // Required empty public constructor
    }

    @Override
    JSONObject source() {
        return selected_cource_id;
    }

    @Override
    void openChapter(Coursechapter coursechapter) {
        ((StudentNavigationActivity) getActivity()).openSelectedUnitByChapter("" + coursechapter.chapter_id);
    }
}
