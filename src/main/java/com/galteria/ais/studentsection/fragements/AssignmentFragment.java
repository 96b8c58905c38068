/*
 * Shows the student's assignments for their batch in a swipe-to-refresh list. On activity creation
 * it reads the first stored User row, takes batch_id from that user's details JSON, wipes the
 * local Assignments table and posts a request with batch, user id, length and start. The response
 * callback runs on the UI thread and saves each returned assignment the student is not excluded
 * from as an Assignments row. listAllChapter then reloads the rows for the batch into arrayList
 * and notifies the adapter. Swiping repeats the wipe-and-fetch cycle, and tapping a row hands it
 * to the hosting StudentNavigationActivity, which must be the host because getActivity() is cast
 * to it.
 */
package com.galteria.ais.studentsection.fragements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.google.android.material.tabs.TabLayout;
import com.galteria.ais.R;
import com.galteria.ais.data.NetworkOps;
import com.galteria.ais.data.onResponse;
import com.galteria.ais.dbmodels.Assignments;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.studentsection.Models.AssignmentModel;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.adapters.AssignmentAdapter;
import com.galteria.ais.studentsection.interfaces.RecyclerItemClick;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * {@link Fragment} subclass.
 * Use the {@link AssignmentFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AssignmentFragment extends Fragment implements RecyclerItemClick {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private TabLayout tabLayout_1;
    private ScrollView uploadassignment_tab_content;
    private ScrollView doneassignment_tab_content;
    private ScrollView uploadassignmentscore_tab_content;
    private ProgressBar progressBar3;
    private View parentview;
    /**
     * Read from the user's details JSON in onActivityCreated, then sent as the request's "batch",
     * used as the filter in both Assignments queries and parsed with Integer.parseInt when rows
     * are saved, so it must hold an integer string by the time a response arrives.
     */
    String batch_id;
    /**
     * Assignments rows loaded for batch_id; it is reassigned by listAllChapter after each fetch.
     */
    List<Assignments> coursechapter_items;
    /**
     * Backing list handed to every AssignmentAdapter this fragment creates; it is cleared and
     * refilled in place so the current adapter sees changes after notifyDataSetChanged.
     */
    ArrayList<AssignmentModel> arrayList = new ArrayList<>();//list of chapter items
    private AssignmentAdapter adapter;
    private SwipeRefreshLayout swipLayout;
    private User userobject;
    private JSONObject detailsjson;

    public AssignmentFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the two strings in the argument bundle under ARG_PARAM1 and ARG_PARAM2; onCreate
     * reads them back into mParam1 and mParam2.
     */
    public static AssignmentFragment newInstance(String param1, String param2) {
        AssignmentFragment fragment = new AssignmentFragment();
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentview = inflater.inflate(R.layout.fragment_assignment_fragement, container, false);
        // getActivity() is null before attachment, so the menu is shown only when a host exists.
        if (getActivity() != null){
            ((StudentNavigationActivity)getActivity()).showmenu();
        }
        return parentview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void click(int position, AssignmentModel assmodel) {
        // Parses the JSON text stored in the row. If parsing fails, obj stays null and the row
        // opens the assessment. If the key "evaluation_done" is missing, getString throws and the
        // catch below opens nothing. Example: {"evaluation_done":"1"} opens the PDF viewer, while
        // "0" opens the assessment.
        JSONObject obj = null;
        try {
            obj = new JSONObject(assmodel.assmentname.assignments);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // evaluated assignments open in the PDF viewer, all others open the assessment
            if (obj != null && obj.getString("evaluation_done").equalsIgnoreCase("1")) {
                ((StudentNavigationActivity)getActivity()).startPdfviewer(assmodel);

            }
            else {
                ((StudentNavigationActivity)getActivity()).startSelectedAssesment(assmodel);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void onButtonPressed(Uri uri) {
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires at least one stored User row, because get(0) on an empty result throws; only
        // the first row is used.
        userobject = new Select().from(User.class).execute().get(0);
        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A missing "batch_id" key is caught and logged, leaving batch_id null.
        try {
            batch_id =  detailsjson.getString("batch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This cached result is replaced once listAllChapter runs after the fetch.
        coursechapter_items = new Select()
                .from(Assignments.class)
                .where("batch_id = ? ", batch_id)
                .execute();

        if(arrayList!=null)
        {
            arrayList.clear();
        }

        final RecyclerView recyclerView = parentview.findViewById(R.id.recycler);

        progressBar5 = parentview.findViewById(R.id.progressBar5);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is kept in the field so listAllChapter can call notifyDataSetChanged on the
        // one currently bound.
        recyclerView.setAdapter(adapter = new AssignmentAdapter(arrayList, this));

        // Deletes every row of the Assignments table, for all batches, so the list after the fetch
        // holds only rows saved from the new response.
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Assignments"));

        swipLayout = parentview.findViewById(R.id.swipe_layout);
        swipLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is dropped at once; progressBar5 shows progress during the
                // fetch instead.
                swipLayout.setRefreshing(false);
                if (arrayList != null) {
                    arrayList.clear();
                }

                // The same full wipe as on creation, so repeated refreshes do not save duplicate
                // rows.
                ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Assignments"));

                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // A fresh adapter over the same arrayList, which has just been emptied, so the
                // list shows blank until the reload.
                recyclerView.setAdapter(adapter = new AssignmentAdapter(arrayList, AssignmentFragment.this));
                fetchChapterList();
            }
        });
        fetchChapterList();
    }
    /**
     * Writes the message to the log under the tag "Assignmentlogin" and shows it as a short toast.
     */
    public void showMessage(String message){
        Log.i("Assignmentlogin", "Assignmentlogin: "+message);
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
    /**
     * Package-private so AssignmentResponseListener can hide it; null before onActivityCreated
     * looks it up, hence the null checks.
     */
    ProgressBar progressBar5;
    private JSONObject postJson;
    /**
     * Builds the request body and posts it. Each put has its own try, so a failure in one field
     * does not stop the others. Every callback hides progressBar5 on the UI thread, but only while
     * the fragment is still attached.
     */
    private void fetchChapterList() {

        if (progressBar5 != null) {
            progressBar5.setVisibility(View.VISIBLE);
        }
        // Rebuilt on every call, so no fields carry over between refreshes.
        postJson = new JSONObject();
        try {
            postJson.put("batch", batch_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_id", userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("length", "20");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("start", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is a single form field, data_json, whose value is the JSON text. NetworkOps
        // reports back through onrespose, onfailure or internetFailure.
        NetworkOps.post("https://edu-portal.example/ais_webservice_app/appsassignments","data_json="+postJson.toString().trim(),"application/x-www-form-urlencoded",getActivity(), new onResponse() {
            @Override
            public void onrespose(String response) {
                try {
                    // Parsed off the UI runnable; text that is not a JSON object falls to the
                    // catch below, which calls onfailure to hide the progress bar.
                    JSONObject response_two = new JSONObject(response);
                    // When the fragment is detached the response is dropped and nothing is saved.
                    if (getActivity() != null){
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressBar5 != null) {
                                    progressBar5.setVisibility(View.GONE);
                                }
                                try {
                                    // Defaults to an empty array, so a response without
                                    // "assignments" skips the loop and shows the empty-state
                                    // dialog.
                                    JSONArray response_one = new JSONArray();
                                    try {
                                         response_one = response_two.getJSONArray("assignments");
                                    }catch (JSONException e){}

                                    for (int i = 0; i < response_one.length(); i++) {
                                        JSONObject obj = null;
                                        try {
                                            obj = response_one.getJSONObject(i);
                                        }catch (JSONException e){}

                                        // Defaults to "", which splits to [""] and so never
                                        // matches the user id; the assignment is kept. Example:
                                        // "12, 34" with userid 34 splits on commas plus
                                        // surrounding spaces to ["12","34"], which contains "34",
                                        // so the entry is skipped.
                                        String excluded_students = "";
                                        try {
                                            excluded_students = obj.getString("excluded_students");
                                        }catch (JSONException e){}
                                        // skip assignments this student is excluded from
                                        if(!Arrays.asList(excluded_students.split("\\s*,\\s*")).contains(""+userobject.userid)) {
                                            Assignments checkobj = new Assignments();
                                            // Throws NumberFormatException, which is not caught
                                            // here, unless batch_id is an integer string.
                                            checkobj.batch_id = Integer.parseInt(batch_id);
                                            // The raw object text is stored so click and
                                            // listAllChapter can parse it again.
                                            checkobj.assignments = response_one.getJSONObject(i).toString();
                                            checkobj.save();
                                        }
                                    }

                                    // Only an empty server array triggers the dialog; if every
                                    // entry was excluded, no dialog appears and the list stays
                                    // empty.
                                    if(response_one.length()==0)
                                    {

                                        LayoutInflater li = LayoutInflater.from(getActivity());
                                        View promptsView = li.inflate(R.layout.custom_dialog_layout, null);

                                        final AlertDialog deleteDialog = new AlertDialog.Builder(getActivity()).create();
                                        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        // Not cancelable, so only the close_dialog view dismisses
                                        // it, and that also opens the host's navigation view.
                                        deleteDialog.setCancelable(false);
                                        deleteDialog.setView(promptsView);

                                        ((ImageView)promptsView.findViewById(R.id.alert_icon)).setImageResource(R.drawable.sms_alert_icon_red);
                                        ((TextView)promptsView.findViewById(R.id.text_heading)).setText("Alert");
                                        ((TextView)promptsView.findViewById(R.id.text_message)).setText("No assignment is scheduled yet.");

                                        promptsView.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {

                                                deleteDialog.dismiss();

                                                ((StudentNavigationActivity) getActivity()).openNavView();

                                            }
                                        });

                                        deleteDialog.show();

                                    }


                                    // The list is rebuilt from the database rather than from the
                                    // response, so only the rows saved above appear.
                                    coursechapter_items = null;
                                    listAllChapter();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Called directly so a malformed response hides the progress bar the same way
                    // a network failure does.
                    onfailure();
                }

            }

            @Override
            public void onfailure() {
                if (getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar5 != null) {
                                progressBar5.setVisibility(View.GONE);
                            }
                        }
                    });
                }

            }

            @Override
            public void internetFailure() {
                if (getActivity() != null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressBar5 != null) {
                                progressBar5.setVisibility(View.GONE);
                            }
                        }
                    });
                }            }
        });
    }

    /**
     * Package-private so AssignmentResponseListener can call it. It re-queries rows for batch_id
     * and rebuilds arrayList from those that hold valid JSON. The three labels use the loop index
     * only, for example "Assignment : 0" for the first row. It calls getActivity(), so the
     * fragment must be attached.
     */
    final void listAllChapter() {
        coursechapter_items = new Select()
                .from(Assignments.class)
                .where("batch_id = ? ", batch_id)
                .execute();

        arrayList.clear();

        for (int i = 0; i < coursechapter_items.size(); i++) {

            LayoutInflater inflater = getActivity().getLayoutInflater();
            inflater.inflate(R.layout.chapterlist_layourt_rows, null, false);

            try {
                // only entries holding valid JSON are listed
                new JSONObject(coursechapter_items.get(i).assignments);
                AssignmentModel modle = new AssignmentModel("Assignment : " + i,
                        "Trainer : " + i,
                        "Course : " + i,
                        coursechapter_items.get(i));
                arrayList.add(modle);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Required because arrayList was changed in place; without it the RecyclerView keeps
        // showing stale rows.
        adapter.notifyDataSetChanged();
    }


}
