/*
 * Lists the units of the chapter whose id the activity's shared preferences hold under
 * selected_chapter_id. onActivityCreated loads that chapter's stored JSON, shows its name, and
 * sends its course_id and the chapter id to fetchUnitList. The response replaces the whole
 * Courseunit table and rebuilds the rows in general_cources. Each row carries its saved Courseunit
 * as a view tag, and a tap passes it to the activity's openSelectedSubunit. onCreateView must run
 * first, because the later steps look up views inside parentview.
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

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.ais.R;
import com.galteria.ais.dbmodels.Coursechapter;
import com.galteria.ais.dbmodels.Courseunit;
import com.galteria.ais.studentsection.StudentNavigationActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unit list of a chapter: the chapter named by the selected_chapter_id preference, read from the
 * Coursechapter table. The units are fetched into Courseunit, and a tap opens the unit's sub-units.
 */
public class StudentChapterUnitFragment extends Fragment {
    /**
     * Set by onCreateView and read again by onActivityCreated and the network callback.
     */
    private View parentview;
    /**
     * Shown while the unit request is pending and hidden by both of its callbacks.
     */
    private ProgressBar progressBar3;
    /**
     * Holds one inflated row per unit and is emptied before each rebuild.
     */
    private LinearLayout general_cources;

    public StudentChapterUnitFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentview = inflater.inflate(R.layout.fragment_student_chapterunit, container, false);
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
        // Falls back to "0" when no chapter has been chosen.
        String chapter_id = ((StudentNavigationActivity) getActivity()).sharedPref.getString("selected_chapter_id", "0");
        // get(0) needs at least one Coursechapter row with this id, so the chapter list must have
        // saved it beforehand.
        Coursechapter coursechapter = (Coursechapter) new Select().from(Coursechapter.class).where("chapter_id = ?", chapter_id).execute().get(0);
        try {
            JSONObject chapter_json = new JSONObject(coursechapter.coursechapter_data);
            ((TextView) parentview.findViewById(R.id.cource_name)).setText(chapter_json.getString("chapter_name"));
            // The fetch starts only if both chapter_name and course_id are present, because an
            // earlier getString failure jumps to the catch.
            fetchUnitList(chapter_json.getString("course_id"), chapter_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void fetchUnitList(String course_id, String chapter_id) {
        // Stays visible until either onResponse or onError runs.
        progressBar3.setVisibility(View.VISIBLE);
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("course_id", course_id);
            postJson.put("chapter_id", chapter_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Course and chapter ids travel as JSON text in the single body field data_json.
        AndroidNetworking.post("https://learning-portal.example/ais_webservice_app/appscourseunits")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Hidden before parsing, so the spinner also goes away when the body
                        // cannot be used.
                        progressBar3.setVisibility(View.GONE);
                        try {
                            JSONArray unit_array = response.getJSONArray("units");
                            // Runs only after a units array was found. It deletes every Courseunit
                            // row, not just this chapter's, so the table afterwards holds only
                            // this response's units.
                            ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Courseunit"));
                            // Removes the rows from any earlier response so repeated loads do not
                            // pile up.
                            general_cources.removeAllViews();
                            // If the fragment loses its activity partway, the loop stops. Units
                            // saved so far stay in the table but are not shown.
                            for (int i = 0; i < unit_array.length() && getActivity() != null; i++) {
                                Courseunit courseunit = new Courseunit();
                                courseunit.courseunit_data = unit_array.getJSONObject(i).toString();
                                // Saved before it is used as the tag, so a tap hands over the
                                // stored row.
                                courseunit.save();
                                View view = getActivity().getLayoutInflater().inflate(R.layout.cource_layourt_rows, null, false);
                                view.findViewById(R.id.clicked_item).setTag(courseunit);
                                view.findViewById(R.id.clicked_item).setVisibility(View.VISIBLE);
                                // The listener reads the Courseunit back from the tag instead of
                                // capturing the loop variable.
                                view.findViewById(R.id.clicked_item).setOnClickListener(v ->
                                        ((StudentNavigationActivity) getActivity()).openSelectedSubunit((Courseunit) v.getTag()));
                                ((TextView) view.findViewById(R.id.course_name)).setText(unit_array.getJSONObject(i).getString("unit_name"));
                                general_cources.addView(view);
                            }
                        } catch (JSONException e) {
                            // A unit without unit_name ends the loop at that unit. The rows
                            // already added stay on screen.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // On failure the spinner is hidden, and the previous rows and table
                        // contents stay as they were.
                        progressBar3.setVisibility(View.GONE);
                    }
                });
    }
}
