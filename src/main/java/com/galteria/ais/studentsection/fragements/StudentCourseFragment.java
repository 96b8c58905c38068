/*
 * Shows a student's course list. onActivityCreated wires three filter tabs and then posts a course
 * request to the server. A successful reply replaces the local Coursegeneral table, and the list
 * is then redrawn from that table. Each tab re-queries the table by course_type, and listAllCource
 * turns the rows into tappable views that ask the host StudentNavigationActivity to open the
 * chosen course. The fields generalcource_items, progressBar3 and the two containers are shared by
 * the tab handlers, the network callbacks and listAllCource, so the views must be looked up before
 * any of these run.
 */
package com.galteria.ais.studentsection.fragements;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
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
 * The host activity must be a StudentNavigationActivity, because onCreateView, fetchCourceList and
 * the row click handler all cast getActivity() to it and read its public fields.
 */
public class StudentCourseFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;
    /**
     * ilt_course_data holds the last server array that was parsed into table rows.
     */
    private JSONArray general_courses, ilt_course_data;
    private String course_links_to;
    private View parentview;
    /**
     * The rows that listAllCource draws next. A null value makes listAllCource reload every row
     * from the table.
     */
    private List<Coursegeneral> generalcource_items;

    private ProgressBar row_one_progressbar,row_two_progressbar,progressBar3;
    /**
     * The request body for the last fetch. It is rebuilt on every call to fetchCourceList.
     */
    private JSONObject postJson;
    private OnFragmentInteractionListener mListener;

    /**
     * Rows are added only to general_cources. ilt_cources is cleared on each redraw and is never
     * filled.
     */
    private LinearLayout general_cources,ilt_cources;;

    public StudentCourseFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StudentCourseFragment.
     */
    public static StudentCourseFragment newInstance(String param1, String param2) {
        // The parameters go into the arguments bundle rather than fields, so they are restored
        // when the system recreates the fragment, and onCreate reads them back.
        StudentCourseFragment fragment = new StudentCourseFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment is built with the empty constructor rather than
        // newInstance, and in that case both params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated root is kept in parentview, because onActivityCreated and every click
        // handler look up their views through it.
        parentview= inflater.inflate(R.layout.fragment_student_course, container, false);
        // Makes the host's menu, app bar and top gap visible whenever this screen's view is
        // created.
        if(getActivity()!=null)
        {
            ((StudentNavigationActivity)getActivity()).showmenu();
            ((StudentNavigationActivity)getActivity()).appbarlayout1.setVisibility(View.VISIBLE);
            ((StudentNavigationActivity)getActivity()).gap_overtop.setVisibility(View.VISIBLE);
        }
        return parentview;
    }

    /**
     * Does nothing while mListener is null.
     */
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

        // These lookups must happen before fetchCourceList, since its callbacks hide progressBar3
        // and listAllCource fills the containers.
        progressBar3=parentview.findViewById(R.id.progressBar4);
        general_cources=parentview.findViewById(R.id.general_cources);
        ilt_cources=parentview.findViewById(R.id.ilt_cources);



        // Each tab handler works the same way: it restyles all three tabs as unselected,
        // highlights the tapped one, loads matching rows into generalcource_items and redraws.
        parentview.findViewById(R.id.alltab_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resetting all three backgrounds first means only the tapped tab stays
                // highlighted, whichever tab was selected before.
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

                // The "all" tab applies no filter, so it shows every stored row.
                generalcource_items= new Select().from(Coursegeneral.class).execute();
                listAllCource();
            }
        });


        // This tab shows rows whose course_type is ongoing.
        parentview.findViewById(R.id.ongoingtab_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

                // LIKE without wildcards matches the whole value, and SQLite's LIKE ignores ASCII
                // case. Every row saved by onResponse is tagged ongoing, so after a successful
                // fetch this tab lists the same rows as the "all" tab.
                generalcource_items= new Select().from(Coursegeneral.class).where("course_type LIKE 'ongoing' ").execute();
                listAllCource();
            }
        });


        // This tab shows rows whose course_type is completed.
        parentview.findViewById(R.id.compleatedtab_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

                // This tab matches only rows whose course_type is "completed" in any ASCII case.
                // onResponse never writes that value.
                generalcource_items= new Select().from(Coursegeneral.class).where("course_type LIKE 'completed' ").execute();
                listAllCource();
            }
        });

        // The list is not drawn here. It appears only after the network response, its failure, or
        // a tab tap.
        generalcource_items=new Select().from(Coursegeneral.class).execute();

        // Both branches call fetchCourceList, so the request is sent whether or not rows are
        // already cached.
        if(generalcource_items.size()>=1)
        {
            fetchCourceList();
        }
        else
        {
            fetchCourceList();
        }
    }


    /**
     * Builds the request body from the host's session JSON, posts it, and redraws the list in
     * either callback.
     */
    private void fetchCourceList()
    {
        // The null check keeps the call harmless if it runs before the progress bar has been
        // looked up.
        if(progressBar3!=null)
        {
            progressBar3.setVisibility(View.VISIBLE);
        }

        // Each key is added in its own try block. If batch_id is missing from detailsjson, the
        // body still carries user_id, and the reverse also holds.
        postJson = new JSONObject();
        try {
            postJson.put("batch_id", ((StudentNavigationActivity)getActivity()). detailsjson.getString("batch_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_id", ((StudentNavigationActivity)getActivity()). detailsjson.getString("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // If student_data has no student_code, the exception is caught, and the body built
            // above is sent unchanged.
            String student_code=((StudentNavigationActivity)getActivity()).student_data.getString("student_code");
            // Free students are queried by user id only
            if(student_code.toLowerCase().equalsIgnoreCase("free"))
            {
                postJson = new JSONObject();
                try {
                    postJson.put("user_id",((StudentNavigationActivity)getActivity()).detailsjson.getString("userid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The JSON is sent as a single form field named data_json rather than as a raw JSON body.
        // Both callbacks run on the main thread, so they can touch views directly.
        AndroidNetworking.post("https://courses.example/cglms_app_demo/appscourses")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        // The progress bar is hidden before parsing, so it disappears even if the
                        // reply cannot be parsed.
                        if(progressBar3!=null)
                        {
                            progressBar3.setVisibility(View.GONE);
                        }

                        try {
                            // If the reply lacks ilt_course_data, the exception is thrown before
                            // the DELETE, so the cached rows survive and get redrawn.
                            ilt_course_data=response.getJSONArray("ilt_course_data");
                            // The old rows are dropped only once the array has been read, and the
                            // table then holds exactly this reply. For example, a reply with 3
                            // courses leaves 3 rows.
                            ActiveAndroid.execSQL(String.format("DELETE FROM %s;","Coursegeneral"));
                            // A JSONException partway through the loop keeps the rows saved so far
                            // and skips the rest.
                            for(int rk=0;rk<ilt_course_data.length();rk++)
                            {
                                Coursegeneral coursegeneral=new Coursegeneral();
                                // Each row stores the whole course object as text in course_json,
                                // which is what listAllCource parses later. The type, category and
                                // percent columns are fixed values, not read from the reply.
                                coursegeneral.course_id=Integer.parseInt(ilt_course_data.getJSONObject(rk).getString("course_id"));;
                                coursegeneral.course_json=ilt_course_data.getJSONObject(rk).toString();
                                coursegeneral.course_type="ongoing";
                                coursegeneral.course_category="ilt_course_data";
                                coursegeneral.course_complete_percent="0";
                                coursegeneral.save();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Clearing the list makes listAllCource reload every row from the freshly
                        // written table. The list is redrawn unfiltered, whichever tab is
                        // highlighted.
                        generalcource_items=null;

                        listAllCource();
                    }
                    @Override
                    public void onError(ANError error) {
                        // On error the progress bar is hidden and the cached rows, loaded before
                        // the request, are drawn.
                        if(progressBar3!=null)
                        {
                            progressBar3.setVisibility(View.GONE);
                        }
                        listAllCource();
                    }
                });

    }

    /**
     * Rebuilds the visible list from generalcource_items. Each row's stored JSON supplies the
     * title and the click target.
     */
    private void listAllCource() {

        // A null list happens after a successful fetch. A list set by a tab, or by
        // onActivityCreated, is drawn as it is.
        if(generalcource_items==null)
        {
            generalcource_items= new Select().from(Coursegeneral.class).execute();
        }

        // Clearing the containers before adding rows keeps repeated redraws from stacking
        // duplicate rows.
        ilt_cources.removeAllViews();
        general_cources.removeAllViews();

        for(int rt=0;rt<generalcource_items.size();rt++)
        {

            // When the fragment is detached, getActivity() is null and each row is skipped, so an
            // empty list is drawn.
            if(getActivity()!=null)
            {
                View mcourcesview= getActivity().getLayoutInflater().inflate(R.layout.cource_layourt_rows, null, false);

                try {

                    Coursegeneral coursegeneral=generalcource_items.get(rt);
                    // The row needs course_name, course_id, course_code, course_description and
                    // course_picture. If any of them is missing, the catch below skips the row,
                    // and the inflated view is never added.
                    JSONObject jsonObject= new JSONObject(generalcource_items.get(rt).course_json);
                    String coursename=jsonObject.getString("course_name");
                    String courseid=jsonObject.getString("course_id");
                    String coursetype=coursegeneral.course_type;
                    String coursecode=jsonObject.getString("course_code");
                    String coursedesp=jsonObject.getString("course_description");

                    String course_link=jsonObject.getString("course_picture");

                    // The course JSON is stored as the view's tag, so the click handler can read
                    // the course of the row that was tapped.
                    mcourcesview.findViewById(R.id.clicked_item).setTag(jsonObject);
                    mcourcesview.findViewById(R.id.clicked_item).setVisibility(View.VISIBLE);
                    mcourcesview.findViewById(R.id.clicked_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Saving the course id and resetting the chapter and module ids to "0"
                            // comes before the dispatch, so the screen that opens starts from that
                            // course's first position. commit() writes the values synchronously.
                            JSONObject jsonObject=(JSONObject)view.getTag();

                            if(getActivity()!=null)
                            {
                                try {
                                    ((StudentNavigationActivity)getActivity()).sharedPref.edit().putString("selected_course_id",""+jsonObject.getString("course_id")).commit();
                                } catch (JSONException e) {

                                }
                            }

                            // These two values are reset even if saving the course id failed.
                            if(getActivity()!=null)
                            {
                                ((StudentNavigationActivity)getActivity()).sharedPref.edit().putString("selected_chapter_id","0").commit();
                                ((StudentNavigationActivity)getActivity()).sharedPref.edit().putString("selected_module_id","0").commit();
                            }

                            // A course without course_links_to opens nothing.
                            course_links_to=jsonObject.optString("course_links_to","0");

                            // "0" opens nothing
                            if(course_links_to.equalsIgnoreCase("0"))
                            {
                            }


                            // course_links_to chooses the screen to open. "1" opens the module
                            // view, "2" or "3" opens the course view, "4" opens the unit view and
                            // "5" opens the subunit view. Any other value opens nothing.
                            if(course_links_to.equalsIgnoreCase("1"))
                            {
                                ((StudentNavigationActivity) getActivity()).openSelectedCourceModule((JSONObject) view.getTag(),"Y");
                            }

                            // Values "2" and "3" open the same screen.
                            if(course_links_to.equalsIgnoreCase("2")||course_links_to.equalsIgnoreCase("3"))
                            {
                                ((StudentNavigationActivity) getActivity()).openSelectedCource((JSONObject) view.getTag(),"Y");
                            }

                            if(course_links_to.equalsIgnoreCase("4"))
                            {
                                ((StudentNavigationActivity) getActivity()).openUnitByCourse((JSONObject) view.getTag(),"Y");
                            }

                            if(course_links_to.equalsIgnoreCase("5"))
                            {
                                ((StudentNavigationActivity) getActivity()).openSubunitDirect((JSONObject) view.getTag(),"Y");
                            }
                        }
                    });

                    ((TextView) mcourcesview.findViewById(R.id.course_name)).setText(coursename);


                    // The row is added only after parsing succeeds, so a malformed course never
                    // appears half-filled.
                    general_cources.addView(mcourcesview);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Logs the message and also shows it as a short toast. The ""+msg concatenation shows a null
     * message as the text "null".
     */
    private void showErrorMessage(String msg)
    {
        Log.i("Printerror","Printerror:"+msg);
        Toast.makeText(getActivity(),""+msg,Toast.LENGTH_SHORT).show();
    }


    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Callback for interactions in this fragment.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
