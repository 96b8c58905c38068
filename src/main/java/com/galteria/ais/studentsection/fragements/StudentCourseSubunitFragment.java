/*
 * Lists the sub-units for a course, module, chapter or unit, and for a chapter also its active
 * activities. onActivityCreated chooses one source JSON with the precedence unit, then chapter,
 * then module, then course. It takes course, module, chapter and unit ids from it, with "0" for
 * any that are missing, and calls fetchSubunitList. The sub-unit response replaces the
 * Coursesubunit table and rebuilds the rows, each tagged with its saved row. A tap routes the row
 * to the video or PDF screen. When the chapter id is not "0", listActivities first shows the
 * cached active activities, and fetchActivityList then refreshes that chapter's cache and lists
 * them again. A response that arrives late overwrites whatever was shown earlier.
 */
package com.galteria.ais.studentsection.fragements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.ais.R;
import com.galteria.ais.dbmodels.Coursechapter;
import com.galteria.ais.dbmodels.Coursechapteractivity;
import com.galteria.ais.dbmodels.Coursesubunit;
import com.galteria.ais.dbmodels.Courseunit;
import com.galteria.ais.studentsection.Models.ActivityModel;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.adapters.ActivityAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sub-units of a module, course, chapter or unit. The host sets the matching public field
 * before the commit. The sub-units are fetched into Coursesubunit; a tap opens the video or the
 * PDF screen by media_type ("2" is a video). Below them, a chapter's activities that a finished
 * video has made active open the chapter activity.
 */
public class StudentCourseSubunitFragment extends Fragment {
    /**
     * Used only when direct_course_json is not the source and no chapter or unit is set.
     */
    public JSONObject direct_module_json;
    /**
     * The fallback source when no other field is set. Leaving every field null makes the course_id
     * lookup fail.
     */
    public JSONObject direct_course_json;
    /**
     * Overrides the module or course JSON.
     */
    public Coursechapter unit_jsonobject_chapter;
    /**
     * Highest priority: overrides every other source field.
     */
    public Courseunit unit_jsonobject;
    public String is_course;

    private View parentview;
    /**
     * Covers only the sub-unit request. The activity request shows no progress.
     */
    private ProgressBar progressBar3;
    /**
     * Holds the inflated sub-unit rows and is emptied before each rebuild.
     */
    private LinearLayout general_cources;
    /**
     * Its adapter is replaced on every listActivities call.
     */
    private RecyclerView activity_list;

    public StudentCourseSubunitFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentview = inflater.inflate(R.layout.fragment_student_coursesubunit, container, false);
        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).showmenu();
        }
        return parentview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar3 = parentview.findViewById(R.id.progressBar4);
        general_cources = parentview.findViewById(R.id.general_cources);
        activity_list = parentview.findViewById(R.id.activity_list);
        activity_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        try {
            // Later assignments override earlier ones, so the checks run from lowest to highest
            // priority.
            JSONObject source = direct_module_json != null ? direct_module_json : direct_course_json;
            if (unit_jsonobject_chapter != null) {
                // Parsed from the chapter's stored coursechapter_data text.
                source = new JSONObject(unit_jsonobject_chapter.coursechapter_data);
            }
            if (unit_jsonobject != null) {
                source = new JSONObject(unit_jsonobject.courseunit_data);
            }
            // course_id is required. A source without it jumps to the catch, and nothing is
            // fetched or listed.
            String course_id = source.getString("course_id");
            // A module or course JSON has no chapter_id, so this yields "0" and the activity
            // section stays empty.
            String chapter_id = source.optString("chapter_id", "0");
            // A unit's JSON carries no module id: the module list has stored the one it opened.
            String module_id = ((StudentNavigationActivity) getActivity()).sharedPref.getString("selected_module_id", "0");
            // The source's own course_module_id wins. The stored module id is used only when the
            // source lacks one, as a unit does.
            fetchSubunitList(course_id, source.optString("course_module_id", module_id), chapter_id, source.optString("unit_id", "0"));
            if (!chapter_id.equals("0")) {
                // Called before the fetch so that activities cached by an earlier visit appear
                // without waiting for the network.
                listActivities(course_id, chapter_id);
                fetchActivityList(course_id, chapter_id);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchSubunitList(String course_id, String module_id, String chapter_id, String unit_id) {
        // Hidden again by either callback.
        progressBar3.setVisibility(View.VISIBLE);
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("course_id", course_id);
            postJson.put("module_id", module_id);
            postJson.put("chapter_id", chapter_id);
            postJson.put("unit_id", unit_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://learning-portal.example/ais_webservice_app/appscoursesubunits")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressBar3.setVisibility(View.GONE);
                        try {
                            JSONArray subunit_array = response.getJSONArray("subunits");
                            // Only after a subunits array is found, every Coursesubunit row is
                            // deleted, whatever course or chapter it belonged to.
                            ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursesubunit"));
                            general_cources.removeAllViews();
                            // The loop stops if the fragment loses its activity. Rows saved by
                            // then remain but are not shown.
                            for (int i = 0; i < subunit_array.length() && getActivity() != null; i++) {
                                JSONObject subunit_json = subunit_array.getJSONObject(i);
                                Coursesubunit coursesubunit = new Coursesubunit();
                                // course_id must be numeric text. chapter_id defaults to 0 for
                                // sub-units that belong to no chapter.
                                coursesubunit.course_id = Integer.parseInt(subunit_json.getString("course_id"));
                                coursesubunit.chapter_id = Integer.parseInt(subunit_json.optString("chapter_id", "0"));
                                coursesubunit.units_jsondata = subunit_json.toString();
                                // Saved before it becomes the tag, so the screen opened by a tap
                                // receives the stored row.
                                coursesubunit.save();
                                View view = getActivity().getLayoutInflater().inflate(R.layout.cource_layourt_rows, null, false);
                                view.findViewById(R.id.clicked_item).setTag(coursesubunit);
                                view.findViewById(R.id.clicked_item).setVisibility(View.VISIBLE);
                                view.findViewById(R.id.clicked_item).setOnClickListener(v -> {
                                    Coursesubunit selected = (Coursesubunit) v.getTag();
                                    try {
                                        // Only media_type "2" opens the video screen. Any other
                                        // value, or none, is handled by the catch or the PDF
                                        // branch. A missing media_type throws and the tap does
                                        // nothing.
                                        if (new JSONObject(selected.units_jsondata).getString("media_type").equals("2")) {
                                            ((StudentNavigationActivity) getActivity()).openSelectedUnitVideo(selected);
                                        } else {
                                            ((StudentNavigationActivity) getActivity()).openSelectedUnitPdf(selected);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                });
                                ((TextView) view.findViewById(R.id.course_name)).setText(subunit_json.getString("sub_unit_name"));
                                general_cources.addView(view);
                            }
                        } catch (JSONException e) {
                            // A sub-unit missing sub_unit_name ends the loop there, and the rows
                            // already added stay on screen.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On failure the spinner is hidden and the earlier rows and table contents
                        // stay.
                        progressBar3.setVisibility(View.GONE);
                    }
                });
    }

    /**
     * Replaces the chapter's cached activities. They stay active once a finished video has made
     * them so.
     */
    private void fetchActivityList(String course_id, String chapter_id) {
        // Captures course_id and chapter_id, which the response handler also uses for the delete
        // and the relist.
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("course_id", course_id);
            postJson.put("chapter_id", chapter_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://learning-portal.example/ais_webservice_app/appscoursechapteractivities")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray activity_array = response.getJSONArray("activities");
                            // The active flag is read from the cached rows before they are
                            // deleted, so refreshing does not reset it.
                            List<Coursechapteractivity> cached = new Select().from(Coursechapteractivity.class)
                                    .where("course_id = ? AND chapter_id = ?", course_id, chapter_id).execute();
                            // Every cached row for the chapter shares one flag, and only the first
                            // is read. With no cached rows the value is 0, so the new activities
                            // stay hidden from listActivities.
                            int activity_is_active = cached.isEmpty() ? 0 : cached.get(0).activity_is_active;
                            // The delete is limited to this course and chapter, unlike the
                            // full-table delete of sub-units, and the ids are bound as parameters.
                            ActiveAndroid.execSQL("DELETE FROM Coursechapteractivity WHERE course_id = ? AND chapter_id = ?;", new Object[]{course_id, chapter_id});
                            for (int i = 0; i < activity_array.length(); i++) {
                                Coursechapteractivity coursechapteractivity = new Coursechapteractivity();
                                // The ids are parsed from the strings passed in, so they must be
                                // numeric text.
                                coursechapteractivity.course_id = Integer.parseInt(course_id);
                                coursechapteractivity.chapter_id = Integer.parseInt(chapter_id);
                                coursechapteractivity.activities = activity_array.getJSONObject(i).toString();
                                // Every new row gets the carried-over flag. For example, a chapter
                                // whose cached rows had flag 1 keeps all its refreshed activities
                                // visible.
                                coursechapteractivity.activity_is_active = activity_is_active;
                                coursechapteractivity.save();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs even after a parse error, listing whatever rows the table now holds
                        // for this chapter.
                        listActivities(course_id, chapter_id);
                    }

                    // On a failed request the cached rows and the list already shown stay
                    // unchanged.
                    @Override
                    public void onError(ANError error) {
                    }
                });
    }

    private void listActivities(String course_id, String chapter_id) {
        ArrayList<ActivityModel> activities = new ArrayList<>();
        // Only rows whose activity_is_active equals 1 are shown. Cached rows still at 0 are left
        // out.
        List<Coursechapteractivity> active = new Select().from(Coursechapteractivity.class)
                .where("course_id = ? AND chapter_id = ? AND activity_is_active = 1", course_id, chapter_id).execute();
        for (int i = 0; i < active.size(); i++) {
            activities.add(new ActivityModel(active.get(i)));
        }
        // A new adapter is built on every call, so the second call, after the refresh, replaces
        // the cached view.
        activity_list.setAdapter(new ActivityAdapter(activities, (position, coursechapteractivity) -> {
            JSONObject selected_cource_id = new JSONObject();
            try {
                // The ids are sent as strings under current_ keys. The storage id is always "0"
                // from this screen.
                selected_cource_id.put("current_cource_id", "" + coursechapteractivity.course_id);
                selected_cource_id.put("current_chapter_id", "" + coursechapteractivity.chapter_id);
                selected_cource_id.put("current_storage_id", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((StudentNavigationActivity) getActivity()).openSelectedActivity(selected_cource_id);
        }));
    }
}
