/*
 * Shows the modules of one course for a student, with three tabs that filter them. Once the view
 * exists, onActivityCreated wires the tabs and calls fetchCourceList. That method posts the chosen
 * course's id to the server, replaces the local Coursemodules table with the returned modules and
 * then calls listAllCource. listAllCource draws whatever list generalcource_items holds,
 * re-reading the whole table when it is null. Each row's click stores the module id in the host's
 * shared preferences and hands the module JSON to a host method chosen by course_module_links_to.
 * The host must be a StudentNavigationActivity, and selected_cource_id must be set before
 * onActivityCreated runs.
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
import com.galteria.ais.dbmodels.Coursemodules;
import com.galteria.ais.studentsection.StudentNavigationActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudentCourseModuleFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    /**
     * The course picked by the caller, assigned directly on this public field. course_name is read
     * from it for the heading and course_id for the request, and fetchCourceList reads it without
     * a null check.
     */
    public JSONObject selected_cource_id=null;

    /**
     * The rows currently drawn by listAllCource. Null means "re-read every Coursemodules row" at
     * the next draw.
     */
    private List<Coursemodules> generalcource_items=null;
    private ProgressBar progressBar3=null;
    private String course_links_to;
    private String course_module_id;

    private View parentview;
    private LinearLayout general_cources;
    private LinearLayout ilt_cources;
    /**
     * Copied from the host's userobject on each fetch and stamped on every row saved from the
     * reply.
     */
    private String user_id;
    private JSONObject postJson;
    public String is_cource;



    public StudentCourseModuleFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the two strings into the fragment's arguments, where they survive re-creation;
     * onCreate copies them back into mParam1 and mParam2.
     */
    public static StudentCourseModuleFragment newInstance(String param1, String param2) {
        StudentCourseModuleFragment fragment = new StudentCourseModuleFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The layout is kept in parentview because every view lookup in onActivityCreated and the tab
     * handlers goes through it. The host is cast to StudentNavigationActivity, so any other host
     * throws ClassCastException.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentview=inflater.inflate(R.layout.fragment_student_coursemodule, container, false);

        if(getActivity()!=null) {
            ((StudentNavigationActivity) getActivity()).showmenu();
        }


        return parentview;
    }


    /**
     * Forwards the uri only when a listener has been set; otherwise the call does nothing.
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
    public void onDetach() {
        super.onDetach();
    }


    /**
     * View lookups happen here rather than in onCreateView, so parentview must already be
     * inflated.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressBar3=parentview.findViewById(R.id.progressBar4);
        general_cources=parentview.findViewById(R.id.general_cources);
        ilt_cources=parentview.findViewById(R.id.ilt_cources);


        // Each tab handler first resets all three tabs' background, icon and text colour, then
        // highlights its own tab. Without the reset, a previously chosen tab would stay
        // highlighted. It then loads its filter from the local table only, with no network call,
        // and redraws.
        parentview.findViewById(R.id.alltab_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentview.findViewById(R.id.alltab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.ongoingtab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.compleatedtab_click).setBackgroundResource(R.drawable.notselected_course_categorey);


                ((ImageView) parentview.findViewById(R.id.alltab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView) parentview.findViewById(R.id.ongoingtab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView) parentview.findViewById(R.id.compleatedtab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView) parentview.findViewById(R.id.alltab_click_im)).setImageResource(R.drawable.course_selected);

                parentview.findViewById(R.id.alltab_click).setBackgroundResource(R.drawable.selected_course_categorey);

                ((TextView) parentview.findViewById(R.id.alltab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView) parentview.findViewById(R.id.ongoingtab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView) parentview.findViewById(R.id.compleatedtab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView) parentview.findViewById(R.id.alltab_click_tv)).setTextColor(Color.parseColor("#2cb5ec"));


                // The "all" tab takes every cached row, whatever its module_type.
                generalcource_items= new Select().from(Coursemodules.class).execute();
                listAllCource();


            }
        });

        parentview.findViewById(R.id.ongoingtab_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentview.findViewById(R.id.alltab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.ongoingtab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.compleatedtab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.ongoingtab_click).setBackgroundResource(R.drawable.selected_course_categorey);


                ((ImageView) parentview.findViewById(R.id.alltab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView) parentview.findViewById(R.id.ongoingtab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView) parentview.findViewById(R.id.compleatedtab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView) parentview.findViewById(R.id.ongoingtab_click_im)).setImageResource(R.drawable.course_selected);

                ((TextView) parentview.findViewById(R.id.alltab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView) parentview.findViewById(R.id.ongoingtab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView) parentview.findViewById(R.id.compleatedtab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView) parentview.findViewById(R.id.ongoingtab_click_tv)).setTextColor(Color.parseColor("#2cb5ec"));

                // Rows saved by fetchCourceList all carry module_type "ongoing", so after a fetch
                // this tab shows the same rows as the "all" tab.
                generalcource_items= new Select().from(Coursemodules.class).where("module_type LIKE 'ongoing' ").execute();
                listAllCource();

            }
        });

        parentview.findViewById(R.id.compleatedtab_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentview.findViewById(R.id.alltab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.ongoingtab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.compleatedtab_click).setBackgroundResource(R.drawable.notselected_course_categorey);
                parentview.findViewById(R.id.compleatedtab_click).setBackgroundResource(R.drawable.selected_course_categorey);


                ((ImageView) parentview.findViewById(R.id.alltab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView) parentview.findViewById(R.id.ongoingtab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView) parentview.findViewById(R.id.compleatedtab_click_im)).setImageResource(R.drawable.course_normal);
                ((ImageView) parentview.findViewById(R.id.compleatedtab_click_im)).setImageResource(R.drawable.course_selected);

                ((TextView) parentview.findViewById(R.id.alltab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView) parentview.findViewById(R.id.ongoingtab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView) parentview.findViewById(R.id.compleatedtab_click_tv)).setTextColor(Color.parseColor("#767676"));
                ((TextView) parentview.findViewById(R.id.compleatedtab_click_tv)).setTextColor(Color.parseColor("#2cb5ec"));

                // No row saved by fetchCourceList has module_type "completed", so after a fetch
                // this filter returns an empty list and the container is cleared.
                generalcource_items= new Select().from(Coursemodules.class).where("module_type LIKE 'completed' ").execute();
                listAllCource();

            }
        });







        // Only the heading comes from the passed course; a missing course_name key leaves the
        // heading as inflated.
        if(selected_cource_id!=null){
            try {
                ((TextView) parentview.findViewById(R.id.cource_name)).setText(selected_cource_id.getString("course_name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Both branches fetch, so the cached row count changes nothing. On first display the list
        // is drawn only after the server replies. If the request fails, the containers keep what
        // the layout inflated.
        generalcource_items= new Select().from(Coursemodules.class).execute();
        if(generalcource_items.size()>0){
            fetchCourceList();
        }
        else{
            fetchCourceList();
        }

    }

    /**
     * Shows the spinner, posts the course id, and on success rebuilds the cache and redraws. On
     * failure it hides the spinner and reports the error through reportError.
     */
    private void fetchCourceList() {


        if(progressBar3!=null){
            progressBar3.setVisibility(View.VISIBLE);
        }

        // When the fragment is detached, user_id keeps its previous value, which is null on a
        // first fetch.
        if(getActivity()!=null) {
            user_id = ((StudentNavigationActivity) getActivity()).userobject.userid;
        }


        // The body is a single JSON object. For a course whose course_id is "12" it is
        // {"course_id":"12"}, sent as the form field data_json.
        postJson = new JSONObject();
        try {
            postJson.put("course_id", selected_cource_id.getString("course_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post("https://learning-portal.example/webservice_app/appscoursemodules")
                .addBodyParameter("data_json", postJson.toString().trim())// posting json
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    // Runs on the main thread, so touching the progress bar and the row containers
                    // here is allowed.
                    @Override
                    public void onResponse(JSONObject response) {


                        if(progressBar3!=null){
                            progressBar3.setVisibility(View.GONE);
                        }

                        try {
                            // Deletes every Coursemodules row, not only this course's, before the
                            // new rows are inserted, but only once "modules" has been read, so a
                            // reply without it keeps the cached rows. Rows are saved one at a
                            // time, so a JSONException partway through leaves only the modules
                            // saved before it.
                            JSONArray module_array=response.getJSONArray("modules");
                            ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursemodules"));
                            // Each module object is stored whole in modules_json for listAllCource
                            // to parse later. course_id is the only field copied out, and it is
                            // parsed to int, so it must be a decimal integer string. Progress
                            // values start at "0" and 0 for every saved row.
                            for(int i=0;i<module_array.length();i++){
                                Coursemodules coursemodules= new Coursemodules();
                                coursemodules.course_id=Integer.parseInt(module_array.getJSONObject(i).getString("course_id"));
                                coursemodules.modules_json=module_array.getJSONObject(i).toString();
                                coursemodules.user_id=user_id;
                                coursemodules.module_type="ongoing";
                                coursemodules.module_complete_percent="0";
                                coursemodules.total_subunit=0;
                                coursemodules.save();
                            }
                            // Setting null makes listAllCource re-read the whole table, which now
                            // holds exactly the rows just saved.
                            generalcource_items=null;
                            listAllCource();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onError(ANError error) {
                        if(progressBar3!=null){
                            progressBar3.setVisibility(View.GONE);
                        }
                        // A failed fetch is offered as a mail to support.
                        if(getActivity()!=null){
                            reportError(""+error.getMessage());
                        }
                    }
                });


    }


    /**
     * Both containers are emptied, but rows are only ever added to general_cources, so ilt_cources
     * always ends empty.
     */
    private void listAllCource() {

        // Null happens after a successful fetch; the tab handlers always pass a non-null, possibly
        // empty, list.
        if(generalcource_items==null){
            generalcource_items= new Select().from(Coursemodules.class).execute();
        }

        general_cources.removeAllViews();
        ilt_cources.removeAllViews();

        for(int i=0;i<generalcource_items.size();i++){
            // Rows are inflated through the host's inflater, so while detached the loop adds
            // nothing.
            if(getActivity()!=null) {
                View view=getActivity().getLayoutInflater().inflate(R.layout.cource_layourt_rows,null,false);
                try {
                    Coursemodules coursemodules = generalcource_items.get(i);
                    // Any of the four keys missing makes getString throw. The catch at the end of
                    // the loop body then skips that row, and later rows are still drawn.
                    JSONObject module_json = new JSONObject(generalcource_items.get(i).modules_json);
                    String course_name = module_json.getString("course_module_name");
                    String course_id = module_json.getString("course_module_id");
                    String course_coursecourse_id=module_json.getString("course_name");
                    String course_cource_id=module_json.getString("course_id");
                    String module_type=coursemodules.module_type;

                    try {
                        selected_cource_id.getString("course_picture");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The parsed module travels with the view as its tag, and the click handler
                    // reads it back from there. Each click therefore acts on its own row's module,
                    // not on the loop's last values.
                    view.findViewById(R.id.clicked_item).setTag(module_json);
                    view.findViewById(R.id.clicked_item).setVisibility(View.VISIBLE);


                    view.findViewById(R.id.clicked_item).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both preference writes use commit, so they finish before any
                            // navigation below runs. The chapter id is reset to "0" on every
                            // module click.
                            JSONObject selected_modudle_json= (JSONObject) v.getTag();
                            if(getActivity()!=null){
                                try {
                                    ((StudentNavigationActivity)getActivity()).sharedPref.edit().putString("selected_module_id",""+selected_modudle_json.getString("course_module_id")).commit();
                                } catch (JSONException e) {
                                }
                            }
                            if(getActivity()!=null){
                                ((StudentNavigationActivity)getActivity()).sharedPref.edit().putString("selected_chapter_id","0").commit();
                            }

                            // A module without course_module_links_to opens nothing.
                            course_links_to=selected_modudle_json.optString("course_module_links_to","0");
                            try {
                                course_module_id=selected_modudle_json.getString("course_module_id");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The module id is also pushed onto the host field, so the host sees
                            // the same id as the preference. If course_module_id is missing, the
                            // id from an earlier click remains.
                            if(getActivity()!=null){
                                ((StudentNavigationActivity)getActivity()).course_module_id=course_module_id;
                            }

                            course_links_to.equalsIgnoreCase("0");

                            // Dispatch by link code: "1" opens openSelectedCource, "2" opens
                            // openSelectedModuleToUnit and "3" opens openSubunitModuleDirect, each
                            // with "N". For example, {"course_module_links_to":"2"} goes to
                            // openSelectedModuleToUnit, and "4" matches nothing. These calls cast
                            // getActivity() without a null check.
                            if(course_links_to.equalsIgnoreCase("2")){
                                ((StudentNavigationActivity)getActivity()).openSelectedModuleToUnit((JSONObject) v.getTag(),"N");
                            }
                            if(course_links_to.equalsIgnoreCase("1")){
                                ((StudentNavigationActivity)getActivity()).openSelectedCource((JSONObject) v.getTag(),"N");
                            }
                            if(course_links_to.equalsIgnoreCase("3")){
                                ((StudentNavigationActivity)getActivity()).openSubunitModuleDirect((JSONObject) v.getTag(),"N");
                            }
                        }
                    });

                    ((TextView)view.findViewById(R.id.course_name)).setText(course_name);
                    general_cources.addView(view);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Logs, shows a short toast and passes the same text to the host's sendEmail. getActivity() is
     * cast without a check, so callers must confirm the fragment is attached, as onError does.
     */
    private void reportError(String msg) {
        Log.i("StudentCourceModule","StudentCourceModule: "+msg);
        Toast.makeText(getActivity(),""+msg,Toast.LENGTH_SHORT).show();
        ((StudentNavigationActivity) getActivity()).sendEmail(msg);


    }

    /**
     * Callback type held by mListener. onButtonPressed is the only caller, and only when a
     * listener is set.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
