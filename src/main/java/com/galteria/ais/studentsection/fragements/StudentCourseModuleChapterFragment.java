/*
 * Fetches and lists the chapters of a course or module and opens the chapter that is tapped.
 * source() picks the JSON to use from whichever public field is set. onActivityCreated shows its
 * name and sends its course_id and module id to fetchChapterList. The response replaces the whole
 * Coursechapter table and feeds a CourseDetailsAdapter. A tap first stores the chapter id in the
 * activity's shared preferences and then calls openChapter. Subclasses such as
 * StudentCourseItemFragment override source() and openChapter to change where the chapters come
 * from and where a tap leads.
 */
package com.galteria.ais.studentsection.fragements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.ais.R;
import com.galteria.ais.dbmodels.Coursechapter;
import com.galteria.ais.studentsection.Models.CourseDetailsModel;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.adapters.CourseDetailsAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Chapters of a module or course. The host sets one of the public fields before the commit. The
 * chapters are fetched into the Coursechapter table, and a tap opens the chapter's sub-units.
 */
public class StudentCourseModuleChapterFragment extends Fragment {
    /**
     * When set, it takes priority over every other source.
     */
    public Coursechapter selected_cource_chapter;
    /**
     * Second in priority after selected_cource_chapter.
     */
    public JSONObject module_json_object;
    /**
     * Used only when none of the other source fields is set.
     */
    public JSONObject selected_jsonobject;
    /**
     * Third in priority, ahead of selected_jsonobject.
     */
    public JSONObject course_json_object;
    public String direct_course;

    /**
     * Inflated in onCreateView and read again in onActivityCreated, so that order is required.
     */
    private View parentview;
    private ProgressBar progressBar3;
    private RecyclerView chapter_list;

    public StudentCourseModuleChapterFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentview = inflater.inflate(R.layout.fragment_student_coursechapter, container, false);
        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).showmenu();
        }
        return parentview;
    }

    /**
     * The course, module or chapter JSON whose chapters are listed (a chapter lists its
     * module's chapters).
     */
    JSONObject source() throws JSONException {
        // A chapter's stored JSON is parsed, so its course_module_id selects the sibling chapters
        // of the same module.
        if (selected_cource_chapter != null) {
            return new JSONObject(selected_cource_chapter.coursechapter_data);
        }
        // Returns null when no field is set, and onActivityCreated then fails on the null source.
        return module_json_object != null ? module_json_object : course_json_object != null ? course_json_object : selected_jsonobject;
    }

    /**
     * A chapter goes straight to its sub-units.
     */
    void openChapter(Coursechapter coursechapter) {
        ((StudentNavigationActivity) getActivity()).openSelectedChapterSubunit(coursechapter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView, and parentview must already exist.
        progressBar3 = parentview.findViewById(R.id.progressBar4);
        chapter_list = parentview.findViewById(R.id.chapter_list);
        // The layout manager is attached before the adapter, which arrives only with the response.
        chapter_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        try {
            JSONObject source = source();
            ((TextView) parentview.findViewById(R.id.cource_name)).setText(source.optString("course_module_name", source.optString("course_name")));
            // Without course_module_id the module id is sent as "0".
            fetchChapterList(source.getString("course_id"), source.optString("course_module_id", "0"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchChapterList(String course_id, String module_id) {
        // Hidden again by whichever callback runs.
        progressBar3.setVisibility(View.VISIBLE);
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("course_id", course_id);
            postJson.put("module_id", module_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://learning-portal.example/ais_webservice_app/appscoursechapters")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar3.setVisibility(View.GONE);
                        ArrayList<CourseDetailsModel> chapters = new ArrayList<>();
                        try {
                            JSONArray chapter_array = response.getJSONArray("chapters");
                            // Clears the entire Coursechapter table, so only this response's
                            // chapters remain stored for the unit screen to look up by id.
                            ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursechapter"));
                            for (int i = 0; i < chapter_array.length(); i++) {
                                JSONObject chapter_json = chapter_array.getJSONObject(i);
                                Coursechapter coursechapter = new Coursechapter();
                                // chapter_id is stored as a number so the unit screen's chapter_id
                                // query finds it.
                                coursechapter.chapter_id = Integer.parseInt(chapter_json.getString("chapter_id"));
                                coursechapter.coursechapter_data = chapter_json.toString();
                                coursechapter.save();
                                // chapter_description is optional and shown as empty when absent.
                                chapters.add(new CourseDetailsModel(chapter_json.getString("chapter_name"), chapter_json.optString("chapter_description"), coursechapter));
                            }
                        } catch (JSONException e) {
                            // After a parse error, the adapter below is still set with the
                            // chapters parsed up to that point.
                            e.printStackTrace();
                        }
                        // The tapped chapter is the one the unit, video and activity screens read.
                        chapter_list.setAdapter(new CourseDetailsAdapter(chapters, (id, coursechapter) -> {
                            // A tap after the fragment has left its activity is ignored.
                            if (getActivity() != null) {
                                ((StudentNavigationActivity) getActivity()).sharedPref.edit().putString("selected_chapter_id", "" + coursechapter.chapter_id).commit();
                                // commit writes the preference synchronously, so the screen opened
                                // by openChapter already sees the new chapter id.
                                openChapter(coursechapter);
                            }
                        }));
                    }

                    @Override
                    public void onError(ANError error) {
                        // On failure only the spinner is hidden and no adapter is set.
                        progressBar3.setVisibility(View.GONE);
                    }
                });
    }
}
