/*
 * Shows a student's free courses. On activity creation it reads the cached Coursegeneral rows,
 * then posts the student's ids to a web service, replaces the cached table with the returned
 * general_courses and redraws the list from it. Three tab listeners re-query that cache, two of
 * them filtered by course_type, and redraw through listAllCource, which inflates one row per
 * cached record and tags it with the course JSON. A row click records the selected course in the
 * host activity's shared preferences and hands the JSON to a host method chosen by
 * course_links_to. Every host access casts to StudentNavigationActivity, so the fragment must be
 * shown inside that activity.
 */
package com.galteria.ais.studentsection.fragements;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.ais.R;
import com.galteria.ais.dbmodels.Coursegeneral;
import com.galteria.ais.studentsection.StudentNavigationActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the free courses of a student.
 * Use the {@link StudentFreeCourseFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class StudentFreeCourseFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_PARAM2 = "param2";

    /**
     * Container that receives every drawn course row; ilt_cources is cleared on each redraw, but
     * no rows are added to it.
     */
    private LinearLayout general_cources;
    private LinearLayout ilt_cources;
    private View parentview;
    /**
     * Rows the next listAllCource call draws; null means listAllCource reloads every row from the
     * table itself.
     */
    private List<Coursegeneral> generalcource_items;
    /**
     * Request body, rebuilt from scratch on every fetchCourceList call.
     */
    private JSONObject postJson;
    private JSONArray general_courses;
    /**
     * Holds the general_courses array from the latest successful response.
     */
    private JSONArray ilt_course_data;
    /**
     * Link type of the most recently clicked row, read from its tagged JSON.
     */
    private String course_links_to;

    /**
     * Bound to R.id.progressBar4 in onActivityCreated; the null checks cover calls made before
     * that binding.
     */
    private ProgressBar progressBar3;
    private ProgressBar row_one_progressbar;
    private ProgressBar row_two_progressbar;

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public StudentFreeCourseFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StudentFreeCourseFragment.
     */
    public static StudentFreeCourseFragment newInstance(String param1, String param2) {
        // Arguments stored in the Bundle survive the fragment being recreated by the system and
        // are read back in onCreate.
        StudentFreeCourseFragment fragment = new StudentFreeCourseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment is built with the empty constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentview= inflater.inflate(R.layout.fragment_free_student_course, container, false);
        // getActivity() can be null here; when present it is cast to the host to show its menu,
        // app bar and top gap.
        if (getActivity()!=null){
            ((StudentNavigationActivity) getActivity()).showmenu();
            ((StudentNavigationActivity) getActivity()).appbarlayout1.setVisibility(View.VISIBLE);
            ((StudentNavigationActivity) getActivity()).gap_overtop.setVisibility(View.VISIBLE);
        }
        // Kept in a field so onActivityCreated and the click listeners can look up child views
        // later.
        return parentview;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here rather than in onCreateView; onActivityCreated runs after
        // onCreateView, so parentview is already set.
        progressBar3 = parentview.findViewById(R.id.progressBar4);
        general_cources = parentview.findViewById(R.id.general_cources);
        ilt_cources = parentview.findViewById(R.id.ilt_cources);

        // Each tab listener first paints all three tabs unselected (background, icon, text color),
        // then repaints only its own tab as selected, so exactly one tab looks active after any
        // click.
        parentview.findViewById(R.id.alltab_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentview.findViewById(R.id.alltab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.ongoingtab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.compleatedtab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.alltab_click).setBackgroundResource(R.drawable.selected_course_categorey);
                ((ImageView)parentview.findViewById(R.id.alltab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView)parentview.findViewById(R.id.ongoingtab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView)parentview.findViewById(R.id.compleatedtab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView)parentview.findViewById(R.id.alltab_click_im)).setImageResource(R.drawable.course_selected);
                ((TextView)parentview.findViewById(R.id.alltab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.ongoingtab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.compleatedtab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.alltab_click_tv)).setTextColor(Color.parseColor("#2cb5ec"));
                // The All tab takes every cached row with no filter.
                generalcource_items = new Select().from(Coursegeneral.class).execute();
                listAllCource();
            }
        });
        parentview.findViewById(R.id.ongoingtab_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentview.findViewById(R.id.alltab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.ongoingtab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.compleatedtab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.ongoingtab_click).setBackgroundResource(R.drawable.selected_course_categorey);
                ((ImageView)parentview.findViewById(R.id.alltab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView)parentview.findViewById(R.id.ongoingtab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView)parentview.findViewById(R.id.compleatedtab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView)parentview.findViewById(R.id.ongoingtab_click_im)).setImageResource(R.drawable.course_selected);
                ((TextView)parentview.findViewById(R.id.alltab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.ongoingtab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.compleatedtab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.ongoingtab_click_tv)).setTextColor(Color.parseColor("#2cb5ec"));
                // SQLite's LIKE with no wildcard acts as an equality test that ignores ASCII case,
                // so "Ongoing" would also match. Rows saved by onResponse all get course_type
                // "ongoing", so after a sync this tab shows the same rows as All.
                generalcource_items = new Select().from(Coursegeneral.class).where("course_type LIKE 'ongoing' ").execute();
                listAllCource();
            }
        });
        parentview.findViewById(R.id.compleatedtab_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parentview.findViewById(R.id.alltab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.ongoingtab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.compleatedtab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.compleatedtab_click).setBackgroundResource(R.drawable.selected_course_categorey);
                ((ImageView)parentview.findViewById(R.id.alltab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView)parentview.findViewById(R.id.ongoingtab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView)parentview.findViewById(R.id.compleatedtab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView)parentview.findViewById(R.id.compleatedtab_click_im)).setImageResource(R.drawable.course_selected);
                ((TextView)parentview.findViewById(R.id.alltab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.ongoingtab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.compleatedtab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView)parentview.findViewById(R.id.compleatedtab_click_tv)).setTextColor(Color.parseColor("#2cb5ec"));
                // Same query shape as the Ongoing tab, matching course_type "completed".
                generalcource_items = new Select().from(Coursegeneral.class).where("course_type LIKE 'completed' ").execute();
                listAllCource();
            }
        });

        // Initial cache load; if the request below fails, onError draws these rows.
        generalcource_items = new Select().from(Coursegeneral.class).execute();

        // Both branches call fetchCourceList, so a fetch runs whether or not the cache already has
        // rows.
        if (generalcource_items.size()>=1){
            fetchCourceList();
        }else {
            fetchCourceList();
        }
    }

    /**
     * Builds the request body from the host's details, posts it, and on success replaces the cache
     * and redraws the list; on failure it redraws from the rows already loaded.
     */
    private void fetchCourceList() {
        if (progressBar3!=null) {
            progressBar3.setVisibility(View.VISIBLE);
        }

        // The batch_id and user_id fields (the latter read from key "userid") are each put in
        // their own try, so a missing batch_id still leaves user_id in the body.
        postJson = new JSONObject();
        try {
            postJson.put("batch_id", ((StudentNavigationActivity) getActivity()).detailsjson.getString("batch_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_id", ((StudentNavigationActivity) getActivity()).detailsjson.getString("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing student_code key throws here and is caught below, which leaves the two-field
        // body unchanged.
        try {
        // free students are requested by user id only
        if (((StudentNavigationActivity) getActivity()).student_data.getString("student_code").toLowerCase().equalsIgnoreCase("free")){
            // A fresh object drops batch_id. For example, student_code "FREE" lowercases to
            // "free", the comparison matches, and the body becomes just {"user_id": ...}.
            postJson = new JSONObject();
            try {
                postJson.put("user_id", ((StudentNavigationActivity) getActivity()).detailsjson.getString("userid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        }catch (JSONException e){
            e.printStackTrace();
        }


        // The JSON text is sent as the form field data_json rather than as a raw JSON body; the
        // response is parsed as a JSON object and passed to the listener below.
        AndroidNetworking.post("https://courses.example/ais_webservice_app/mapp/App/onGetStudentFreeCourses")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The spinner is hidden before parsing, so it disappears even when the
                        // response lacks the expected array.
                        if (progressBar3!=null) {
                            progressBar3.setVisibility(View.GONE);
                        }
                        try {
                            // If general_courses is absent, the throw happens before the DELETE,
                            // so the old cache stays and is redrawn below.
                            ilt_course_data = response.getJSONArray("general_courses");
                            // The whole table is emptied before inserting, so the cache mirrors
                            // the latest response. The deletes and saves are not grouped, so a
                            // JSON error midway keeps the rows saved before it and skips the rest.
                            ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursegeneral"));
                            for (int b=0; b<(ilt_course_data).length();b++){
                                Coursegeneral coursegeneral = new Coursegeneral();
                                // course_id arrives as a string and is parsed into the integer
                                // column; the full entry is also kept as text in course_json for
                                // drawing.
                                coursegeneral.course_id = Integer.parseInt(ilt_course_data.getJSONObject(b).getString("course_id"));
                                coursegeneral.course_json = ilt_course_data.getJSONObject(b).toString();
                                // Every synced row is stored as ongoing, in category
                                // general_courses, at "0" percent complete.
                                coursegeneral.course_type = "ongoing";
                                coursegeneral.course_category = "general_courses";
                                coursegeneral.course_complete_percent = "0";
                                coursegeneral.save();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Clearing the list makes listAllCource reload all rows from the freshly
                        // written table, whatever tab filter was last applied.
                        generalcource_items = null;
                        listAllCource();
                    }
                    @Override
                    public void onError(ANError error) {

                        if (progressBar3!=null) {
                            progressBar3.setVisibility(View.GONE);
                        }
                        // The cached rows, loaded before the request, are drawn.
                        listAllCource();
                    }
                });
    }

    /**
     * Redraws the list from generalcource_items, creating one row per item whose stored JSON
     * parses and has all the read keys.
     */
    private void listAllCource() {
        // A null list means a sync just finished, so every cached row is read back from the table.
        if (generalcource_items == null){
            generalcource_items = new Select().from(Coursegeneral.class).execute();
        }
        // Both containers are emptied first, so repeated calls from tabs or callbacks never stack
        // duplicate rows.
        ilt_cources.removeAllViews();
        general_cources.removeAllViews();

        for (int i=0;i<generalcource_items.size();i++){
            // getActivity() is null once the fragment is detached, which can happen before a
            // network callback arrives; rows are then skipped.
            if (getActivity()!=null) {
                View course_view = getActivity().getLayoutInflater().inflate(R.layout.cource_layourt_rows, null, false);
                try {
                    Coursegeneral coursegeneral = generalcource_items.get(i);
                    // Parsed from the stored text; if any of course_name, course_id, course_code,
                    // course_description or course_picture is missing, the throw skips this row
                    // only, although only course_name is shown.
                    JSONObject course_json = new JSONObject(generalcource_items.get(i).course_json);
                    String course_name = course_json.getString("course_name");
                    String course_id = course_json.getString("course_id");
                    String course_type = coursegeneral.course_type;
                    String course_code = course_json.getString("course_code");
                    String course_description = course_json.getString("course_description");
                    String course_picture = course_json.getString("course_picture");
                    // The parsed JSON travels with the view as its tag, so the click listener
                    // reads the clicked course from the view instead of from loop variables.
                    course_view.findViewById(R.id.clicked_item).setTag(course_json);
                    course_view.findViewById(R.id.clicked_item).setVisibility(View.VISIBLE);


                    course_view.findViewById(R.id.clicked_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            JSONObject clickedtag_json = (JSONObject) view.getTag();

                            // The course id is written as a string; commit() writes to storage
                            // synchronously before the screen switch below.
                            if (getActivity()!=null) {
                                try {
                                    ((StudentNavigationActivity) getActivity()).sharedPref.edit().putString("selected_course_id", "" + clickedtag_json.getString("course_id")).commit();
                                } catch (JSONException e) {
                                }
                            }


                            // Chapter and module selections are reset to "0" on every course
                            // click, before any screen is opened.
                            if (getActivity()!=null) {
                                ((StudentNavigationActivity) getActivity()).sharedPref.edit().putString("selected_chapter_id", "0").commit();
                                ((StudentNavigationActivity) getActivity()).sharedPref.edit().putString("selected_module_id", "0").commit();
                            }

                            // A course without course_links_to opens nothing.
                            course_links_to =  clickedtag_json.optString("course_links_to", "0");
                            if (course_links_to.equalsIgnoreCase("0")){
                            }

                            // course_links_to selects the screen the course opens in
                            if (course_links_to.equalsIgnoreCase("1")){
                                ((StudentNavigationActivity) getActivity()).openSelectedCourceModule((JSONObject) view.getTag(), "Y");
                            }
                            // Values "2" and "3" open the same screen; for example, "3" calls
                            // openSelectedCource. Values other than 1 to 5 match no branch, and
                            // each call passes "Y".
                            if (course_links_to.equalsIgnoreCase("2") || (course_links_to.equalsIgnoreCase("3"))){
                                ((StudentNavigationActivity) getActivity()).openSelectedCource((JSONObject) view.getTag(), "Y");
                            }
                            if (course_links_to.equalsIgnoreCase("4")){
                                ((StudentNavigationActivity) getActivity()).openUnitByCourse((JSONObject) view.getTag(), "Y");
                            }
                            if (course_links_to.equalsIgnoreCase("5")){
                                ((StudentNavigationActivity) getActivity()).openSubunitDirect((JSONObject) view.getTag(), "Y");
                            }
                        }
                    });

                    ((TextView)course_view.findViewById(R.id.course_name)).setText(course_name);

                    // Rows are appended in query order, so the list follows the table's row order.
                    general_cources.addView(course_view);

                }catch (JSONException e){
                    // A row whose JSON fails is left out while the loop continues with the next
                    // one.
                    e.printStackTrace();
                }
            }
        }
    }

    private void showToast(String content){
        Toast toast = Toast.makeText(getActivity(),""+content, Toast.LENGTH_SHORT);
        toast.show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Callback for interaction events of this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
