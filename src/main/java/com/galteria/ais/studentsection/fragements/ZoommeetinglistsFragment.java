/*
 * Loads the signed-in user's online meetings from a web service into a RecyclerView and joins the
 * one the user taps. onActivityCreated reads the first stored User row and its details JSON, binds
 * an adapter to the shared arrayList and calls fetchChapterList. fetchChapterList stores each
 * returned meeting object, as a JSON string, in a ZoomlistModel. click() parses that string back.
 * Ids containing a dash are reported to the server and opened as a Google Meet link in Chrome;
 * other ids are joined through the Zoom SDK. onCreateView must run before onActivityCreated,
 * because parentview is read there, and click() depends on detailsjson having been loaded.
 */
package com.galteria.ais.studentsection.fragements;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.material.tabs.TabLayout;
import com.galteria.ais.MainApplicationClass;
import com.galteria.ais.R;
import com.galteria.ais.data.NetworkOps;
import com.galteria.ais.data.onResponse;
import com.galteria.ais.dbmodels.Assignments;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.studentsection.Models.ZoomlistModel;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.adapters.ZoomlistsAdapter;
import com.galteria.ais.studentsection.interfaces.RecyclerzoomItemClick;
import com.galteria.ais.zoomlib.zoommeetingui.ZoomMeetingUISettingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.ZoomSDK;

/**
 * Implements RecyclerzoomItemClick so that the ZoomlistsAdapter created here can pass taps back to
 * click(). The host activity must be a StudentNavigationActivity, because onCreateView and the
 * empty-list dialog cast to it.
 */
public class ZoommeetinglistsFragment extends Fragment implements RecyclerzoomItemClick {

    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private ProgressBar progressBar3;
    private ScrollView doneassignment_tab_content,uploadassignmentscore_tab_content,uploadassignment_tab_content;

    private ProgressBar progressBar5;
    private TabLayout tabLayout_1;
    /**
     * First User row from the local database, loaded once in onActivityCreated and read again by
     * every fetch.
     */
    private User userobject;
    /**
     * Parsed user details; this class reads its "userid", "user_role_id", "batch_id" and
     * "user_fullname" keys.
     */
    private JSONObject detailsjson;
    private String batch_id;
    private List<Assignments> coursechapter_items;
    /**
     * Request body shared by fetchChapterList and the Meet branch of click(); each one builds a
     * new object before sending.
     */
    private JSONObject postJson;
    private SwipeRefreshLayout swipLayout;
    private ZoomlistsAdapter adapter;
    private ZoomSDK mZoomSDK;

    /**
     * Backing list handed to every ZoomlistsAdapter created here, so clearing or filling it
     * changes what the adapter shows once it is notified.
     */
    ArrayList<ZoomlistModel> arrayList=new ArrayList<>();


    private OnFragmentInteractionListener mListener;
private View parentview;

    private String mParam1;
    private String mParam2;

    /**
     * First holds the tapped meeting object, and on the Zoom path is then replaced by the nested
     * "json_response" object.
     */
    private JSONObject jsonclickeditem;
    public ZoommeetinglistsFragment() {
        // Required empty public constructor
    }

    /**
     * Stores both strings in the argument bundle so they come back in onCreate, including after
     * the system re-creates the fragment.
     */
    public static ZoommeetinglistsFragment newInstance(String param1, String param2) {
        ZoommeetinglistsFragment fragment = new ZoommeetinglistsFragment();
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
        parentview = inflater.inflate(R.layout.fragment_zoommeetinglists_fragement, container, false);

        // Shows the host's menu, app bar and top gap whenever this list is displayed; skipped if
        // the fragment is not attached.
        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).showmenu();
            ((StudentNavigationActivity) getActivity()).appbarlayout1.setVisibility(View.VISIBLE);
            ((StudentNavigationActivity) getActivity()).gap_overtop.setVisibility(View.VISIBLE);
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

    /**
     * Callback for passing an interaction in this fragment on to its host.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * The model's first field carries the meeting JSON. Each lookup has its own try block, so a
     * missing key only leaves the previous value in place and the method carries on.
     */
    @Override
    public void click(int position, ZoomlistModel model) {

        String str_meetingnumber="";
        String str_password="";
        String str_websignin_link="";

        String temp="";
        try {
            // getAssignmentName returns the raw meeting object that fetchChapterList stored as a
            // string.
            jsonclickeditem=new JSONObject(model.getAssignmentName());
            str_meetingnumber=jsonclickeditem.getString("meeting_id");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The method continues only when "disable_join" is true; false returns at once. A
            // missing key throws, the exception is caught, and execution goes on.
            if(!jsonclickeditem.getBoolean("disable_join"))
                return;
        } catch (JSONException e) {
            e.printStackTrace();
        }
try {

    // temp stays empty if the meeting has no "json_response" string.
    temp=jsonclickeditem.getString("json_response");
} catch (JSONException e) {
    e.printStackTrace();
}

        // Meeting ids with dashes are Google Meet codes, the rest are Zoom meetings
        if(str_meetingnumber.contains("-")) {
            // For example, a meeting_id of "abc-defg-hij" is appended as the path of the Meet
            // link.
            str_websignin_link="https://meet.google.com/" + str_meetingnumber;

            // Reports the user id, role id and meeting code for this click.
            postJson = new JSONObject();
        {
            try {
                postJson.put("user_id",detailsjson.getString("userid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_type",detailsjson.getString("user_role_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            {
                try {
                    postJson.put("meeting_id",str_meetingnumber);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Sends the body as the form field data_json. Each callback only posts an empty Runnable
        // to the UI thread, and Chrome is launched straight after this call without waiting for
        // the reply.
        NetworkOps.post("https://school.example/ais_webservice_app/mapp/App/updateChatbuttonclick", "data_json="+postJson.toString().trim(), "application/x-www-form-urlencoded", getActivity(), new onResponse() {
            @Override
            public void onrespose(String response) {

                try {
                    JSONObject jsonObject=new JSONObject(response);
                    if(getActivity()!=null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onfailure() {
                if(getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }

        });
    }
}


            @Override
            public void internetFailure() {
                if(getActivity()!=null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }

                        });
                    }
                }
            });
            try {
                String url = str_websignin_link;
                // The googlechrome scheme hands the link to Chrome. If no app handles it, the
                // ActivityNotFoundException is caught and nothing is shown.
                Uri uri = Uri.parse("googlechrome://navigate?url=" + url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } catch (ActivityNotFoundException e) {

            }

            // Returns so that a Meet code never reaches the Zoom join below.
            return;
        }

        try {
            // Zoom path. If temp is empty or not valid JSON, parsing throws and jsonclickeditem
            // keeps the outer meeting object, so the lookups below run against that object
            // instead.
            jsonclickeditem=new JSONObject(temp);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            jsonclickeditem.getString("encrypted_password");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // str_password stays empty when the key is absent, and startMeet then sends no
            // password.
            str_password=jsonclickeditem.getString("password");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // "id" replaces the number taken from "meeting_id"; if "id" is missing, the earlier
            // value is kept.
            str_meetingnumber=jsonclickeditem.getString("id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String mtgname=detailsjson.getString("user_fullname");
            isPackageInstalled("us.zoom.videomeetings", getContext().getPackageManager());
                // The user's full name becomes the display name. If "user_fullname" is missing,
                // the exception skips the join entirely.
                startMeet(str_meetingnumber,mtgname,str_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Gets the SDK instance kept by the application class and returns silently if it is not
     * initialized. The real-name authentication UI is shown only when the customized meeting UI is
     * off.
     */
    public void startMeet(String mtgId,String mtgname,String str_password){
        this.mZoomSDK= ((MainApplicationClass)getActivity().getApplicationContext()).mZoomSDK;

        if(!mZoomSDK.isInitialized()){
            return;
        }

        if(ZoomSDK.getInstance().getMeetingSettingsHelper().isCustomizedMeetingUIEnabled()){
            ZoomSDK.getInstance().getSmsService().enableZoomAuthRealNameMeetingUIShown(false);
        }else{
            ZoomSDK.getInstance().getSmsService().enableZoomAuthRealNameMeetingUIShown(true);
        }

        JoinMeetingParams params = new JoinMeetingParams();

        params.meetingNo = mtgId;
        params.displayName = mtgname;
        // The password is set only if it is non-blank after trimming; for example, "  " gives
        // length 0 and leaves params.password unset.
        if(str_password.trim().length()>=1){
            params.password = str_password;
        }

        // Join options come from ZoomMeetingUISettingHelper; getActivity() supplies the context
        // the SDK needs.
        ZoomSDK.getInstance().getMeetingService().joinMeetingWithParams(getActivity(), params, ZoomMeetingUISettingHelper.getJoinMeetingOptions());
    }

    /**
     * Returns true when PackageManager has info for the package name, and false when it throws
     * NameNotFoundException.
     */
    private boolean isPackageInstalled(String s, PackageManager packageManager) {

        try {
            packageManager.getPackageInfo(s, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Uses the first stored User row; an empty table makes get(0) throw
        // IndexOutOfBoundsException.
        userobject = new Select().from(User.class).execute().get(0);

        try {
            detailsjson = new JSONObject(userobject.detailsjson);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            batch_id = detailsjson.getString("batch_id");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Clears entries left from an earlier view, because the list field survives while the view
        // is re-created.
        if(arrayList!=null)
            arrayList.clear();
        final RecyclerView recyclerView = parentview.findViewById(R.id.recycler);
        progressBar5=parentview.findViewById(R.id.progressBar5);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter=new ZoomlistsAdapter(arrayList,this);
        recyclerView.setAdapter(adapter);
        swipLayout= parentview.findViewById(R.id.swipe_layout);
        // On a pull, the spinner is hidden at once, a new adapter is bound over the same list, and
        // the meetings are fetched again.
        swipLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipLayout.setRefreshing(false);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                adapter=new ZoomlistsAdapter(arrayList,ZoommeetinglistsFragment.this);
                recyclerView.setAdapter(adapter);
                fetchChapterList();
            }
        });
        fetchChapterList();
    }

    /**
     * Logs the message under a fixed tag and also shows it as a short toast.
     */
    public void _m(String msg){
        Log.i("Assignmentlogin", "Assignmentlogin: "+msg);
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows progressBar5, rebuilds the user id and role from the stored details on every call,
     * posts them, and fills arrayList from the reply's "meetings" array.
     */
    private void fetchChapterList() {
        if(progressBar5!=null)
            progressBar5.setVisibility(View.VISIBLE);

        //Posting user details to server to fetch the meetings
        postJson = new JSONObject();
        {
            try {
                detailsjson = new JSONObject(userobject.detailsjson);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_id",detailsjson.getString("userid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_type",detailsjson.getString("user_role_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            // The JSON goes out as the body parameter data_json, tagged "test" and sent with HIGH
            // priority.
            AndroidNetworking.post("https://school.example/ais_webservice_app/appmeetings")
                    .addBodyParameter("data_json",postJson.toString().trim())
                    .setTag("test")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if(progressBar5!=null)
                                progressBar5.setVisibility(View.GONE);
                            // The list is cleared before parsing so a refresh replaces entries
                            // instead of adding to them; the adapter is told at once, so a reply
                            // without "meetings" leaves an empty list.
                            arrayList.clear();
                            adapter.notifyDataSetChanged();

                            try {
                                JSONArray jsonArray=response.getJSONArray("meetings");
                                // An empty array shows a non-cancelable alert whose close button
                                // dismisses it and opens the host's navigation drawer; the loop
                                // below then adds nothing.
                                if(jsonArray.length()==0){

                                    if(getActivity()!=null){
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                LayoutInflater inflater = LayoutInflater.from(getActivity());
                                                View dialogView = inflater.inflate(R.layout.custom_dialog_layout, null);
                                                androidx.appcompat.app.AlertDialog deleteDialog = new androidx.appcompat.app.AlertDialog.Builder(getActivity()).create();
                                                deleteDialog.getWindow().setBackgroundDrawable(
                                                        new ColorDrawable(Color.TRANSPARENT));
                                                deleteDialog.setCancelable(false);
                                                deleteDialog.setView(dialogView);

                                                ImageView alert_icon = dialogView.findViewById(R.id.alert_icon);
                                                alert_icon.setImageResource(R.drawable.sms_alert_icon_red);

                                                TextView header_alert_log = dialogView.findViewById(R.id.text_heading);
                                                header_alert_log.setText("Alert");

                                                TextView message_alert_log = dialogView.findViewById(R.id.text_message);
                                                message_alert_log.setText("No class is scheduled yet today.");

                                                dialogView.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        deleteDialog.dismiss();
                                                        ((StudentNavigationActivity) getActivity()).openNavView();

                                                    }
                                                });
                                                deleteDialog.show();
                                            }}
                                        );
                                    }

                                }
                                for(int i=0;i<jsonArray.length();i++) {
                                    // Each meeting object is stored whole, as a string, in the
                                    // model's first field; the other fields are empty and the last
                                    // is null. click() parses this string back.
                                    ZoomlistModel model = new ZoomlistModel(jsonArray.getJSONObject(i).toString(), "", "", null);

                                    arrayList.add(model);
                                }
                                coursechapter_items=null;
                                // Tells the adapter once, after every meeting has been added.
                                adapter.notifyDataSetChanged();

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            if(progressBar5!=null)
                                progressBar5.setVisibility(View.GONE);

                        }
                    });
        }

    }


    /**
     * Rebuilds arrayList from the local Assignments rows for batch_id using index-based labels.
     * For example, i = 2 yields "Assignment : 2", "Trainer : 2" and "Course : 2", plus the row
     * itself.
     */
    private void listAllChapter() {

        coursechapter_items=new Select().from(Assignments.class).where("batch_id = ? ",batch_id).execute();
        arrayList.clear();
        for(int i=0;i<coursechapter_items.size();i++){
            LayoutInflater inflater=getActivity().getLayoutInflater();
            View rowview=inflater.inflate(R.layout.chapterlist_layourt_rows,null,false);
            JSONObject obj=null;
            try {
                // The add sits inside the try, so a row whose assignments text is not valid JSON
                // is left out of the list.
                obj = new JSONObject(coursechapter_items.get(i).assignments);
                ZoomlistModel model=new ZoomlistModel("Assignment : "+i,"Trainer : "+i,"Course : "+i,coursechapter_items.get(i));
                arrayList.add(model);

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // Tells the adapter once, after the whole loop has finished.
        adapter.notifyDataSetChanged();
    }
}
