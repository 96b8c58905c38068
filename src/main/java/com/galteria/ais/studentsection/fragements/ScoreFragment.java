/*
 * Lets a student choose one of their assessments from a spinner and open its scorecard. On
 * activity creation it reads the first stored User and the role, center and batch ids from its
 * details JSON. It then posts those ids to the score-assessments service. The reply fills two
 * parallel lists, names and models, each with a placeholder at index 0. The reply also replaces
 * the Accessmntdata cache and gets bound to the spinner. A selection listener copies the chosen
 * assessment's JSON into assesments_obj, and the details button passes that JSON to the host
 * activity. AssesmentResponseListener writes several of the package-visible fields as well.
 */
package com.galteria.ais.studentsection.fragements;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.galteria.ais.R;
import com.galteria.ais.data.NetworkOps;
import com.galteria.ais.data.mLog;
import com.galteria.ais.data.onResponse;
import com.galteria.ais.dbmodels.Accessmntdata;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.mToast;
import com.galteria.ais.studentsection.StudentNavigationActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private View parentview;
    private Context context;

    /**
     * These lists are parallel: spinner position i shows categories.get(i) and uses
     * categories_id.get(i). Index 0 is always the placeholder, paired with null.
     */
    ArrayList<String> categories;
    ArrayList<ScoreFragment.AssesMentModel> categories_id;

    private JSONObject detailsjson;
    User userobject;
    /**
     * Holds the cached rows for this user, center, role and batch that onActivityCreated reads.
     */
    private List<Accessmntdata> Accessmntdata_item;

    JSONArray assesments;
    JSONObject assesments_object;
    /**
     * The selected assessment's JSON, or null when the placeholder is chosen or nothing has been
     * picked yet.
     */
    private JSONObject assesments_obj;


    Spinner classSpinner, assessmentSpinner;
    String user_type, user_center, batch_id;
    ArrayAdapter<String> classAdapter, assessmentAdapter;
    String selectedCls = "", selectedAsmt = "";
    ArrayList<String> classList = new ArrayList<>();
    ArrayList<String> assessmentList = new ArrayList<>();
    public String assessment_id;
    /**
     * Assessment ids already met in the current reply, used to drop repeats.
     */
    private ArrayList<String> unique_assessment;

    public ScoreFragment() {
        // Required empty public constructor
    }

    public static ScoreFragment newInstance(String param1, String param2) {
        ScoreFragment fragment = new ScoreFragment();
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
        parentview = inflater.inflate(R.layout.fragment_scorefragement_fragement, container, false);
        // The host activity must be a StudentNavigationActivity for these casts to succeed.
        if(getActivity() != null) {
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

    public void onButtonPressed(Uri uri) {

    }


    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        context = getContext();
        // The spinner is looked up before the button and selection listeners use it.
        assessmentSpinner = parentview.findViewById(R.id.assessment_spinner);

        // Uses assesments_obj, which only the spinner listener sets. Picking the placeholder
        // clears it.
        parentview.findViewById(R.id.scoreDetails).setOnClickListener(view -> {

            // getSelectedItem is null until a reply has bound an adapter, so earlier taps do
            // nothing.
            if (assessmentSpinner != null && assessmentSpinner.getSelectedItem() != null) {
                selectedAsmt = assessmentSpinner.getSelectedItem().toString();
                mLog.i("mLog", "selected assessment : " + selectedAsmt);

                if (assesments_obj != null) {
                    ((StudentNavigationActivity) getActivity()).openSelectedScorecardReport(assesments_obj);
                } else {
                    mToast.showToast(getContext(), "Please select a assesment.");
                }

            }
        });

        List<User> userlist = new Select().from(User.class).execute();
        // At least one User row must be stored. An empty table makes get(0) throw.
        userobject = userlist.get(0);

        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        categories = new ArrayList<String>();
        categories_id = new ArrayList<ScoreFragment.AssesMentModel>();
        unique_assessment = new ArrayList<>();
        // The listener reads the categories_id field at the time of each selection. The reply
        // handler replaces that list before it binds a new adapter, so positions still line up.
        // For example, position 2 gives the model of the second named assessment, and position 0
        // gives null.
        assessmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mLog.i("mLog", "pos : " + i);
                if (categories_id.get(i) != null) {
                    assesments_obj = categories_id.get(i).assesments;
                } else {
                    assesments_obj = null;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // These ids are read again in fetchAccessMent. A missing key leaves the field null, and
        // the cache query below then compares with null.
        try {
            user_type = detailsjson.getString("user_role_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            user_center = detailsjson.getString("center_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            batch_id = detailsjson.getString("batch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Accessmntdata_item = new Select().from(Accessmntdata.class)
                .where("user_id = ? and user_type = ? and user_center = ? and user_batch = ?  ", userobject.userid, user_type, user_center, batch_id)
                .execute();
        // Both branches fetch from the server, so the spinner is always filled from the network
        // reply rather than from Accessmntdata_item.
        if (Accessmntdata_item.size() > 0) {
            fetchAccessMent();
        } else {
            fetchAccessMent();
        }
    }

    private void _m(String msg) {
        Toast.makeText(getContext(), "" + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Builds the spinner from the cached rows instead of the network. In a row whose JSON or name
     * fails to parse, the exception is thrown before either add, so the two lists stay parallel.
     */
    private void initAccessMentDropDown() {
        categories.clear();
        categories_id.clear();

        categories.add("Select Assesment");
        categories_id.add(null);

        for (int i = 0; i < Accessmntdata_item.size(); i++) {
            try {
                assesments_object = new JSONObject(Accessmntdata_item.get(i).assesments);

                categories.add(assesments_object.getString("assesment_name"));
                categories_id.add(new AssesMentModel(assesments_object));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        final ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_2, categories);
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        assessmentSpinner.setAdapter(adapter);
    }

    /**
     * Posts the user, role, center and batch ids as form field data_json, then rebuilds the
     * spinner and the cache from the reply. detailsjson, userobject and the spinner must already
     * be set.
     */
    private void fetchAccessMent() {
        try {
            user_type = detailsjson.getString("user_role_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            user_center = detailsjson.getString("center_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            batch_id = detailsjson.getString("batch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        categories.clear();
        categories_id.clear();
        unique_assessment.clear();
        String url = "https://learning-portal.example/ais_webservice_app/appscoreassesments";
        JSONObject postJson = new JSONObject();
        try {
            // The "" + prefix turns null into the text "null". For example, a missing batch id is
            // sent as "user_batch":"null".
            postJson.put("user_id", "" + userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_type", "" + user_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            postJson.put("user_center", "" + user_center);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            postJson.put("user_batch", "" + batch_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // put replaces the earlier user_center value, so the key appears once and holds the
            // value taken straight from detailsjson.
            postJson.put("user_center", "" + detailsjson.getString("center_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("data_list_type", "list");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The progress view is hidden again on every outcome: a reply, a failure, an unparseable
        // reply, or no internet.
        parentview.findViewById(R.id.assessment_spinner_progress).setVisibility(View.VISIBLE);
        NetworkOps.post(url,
                "data_json=" + postJson.toString().trim(),
                "application/x-www-form-urlencoded", getActivity(),
                new onResponse() {
                    @Override
                    public void onrespose(final String response) {
                        try {
                            // The reply is parsed here, and all view changes are posted to the UI
                            // thread. If the fragment is detached and getActivity is null, the
                            // reply is dropped.
                            final JSONObject json = new JSONObject(response);
                            if (getActivity() != null) {
                                getActivity().runOnUiThread(new Runnable() {
                                    public void run() {
                                        parentview.findViewById(R.id.assessment_spinner_progress).setVisibility(View.GONE);
                                        // The fields are replaced rather than cleared. The
                                        // placeholder here reads "Select Assessment", unlike the
                                        // cached path's "Select Assesment".
                                        categories = new ArrayList<String>();
                                        categories_id = new ArrayList<ScoreFragment.AssesMentModel>();
                                        categories.add("Select Assessment");
                                        categories_id.add(null);
                                        try {
                                            if (json.getString("success").equals("1")) {
                                                unique_assessment.clear();
                                                // This deletes the cached rows of every user, then
                                                // re-saves only the assessments in this reply.
                                                ActiveAndroid.execSQL(String.format(
                                                        "DELETE FROM %s;",
                                                        Accessmntdata.class.getSimpleName()));
                                                assesments = json.getJSONArray("assesments");
                                                for (int i = 0; i < assesments.length(); i++) {
                                                    assesments_object = assesments.getJSONObject(i);
                                                    // An id is recorded before its name is checked, so a
                                                    // later entry with the same id is skipped even when
                                                    // the first one had no name. For example, ids 7, 7,
                                                    // 9 list at most two entries.
                                                    String this_assessment_id=assesments_object.getString("assesment_id");

                                                    // Skip repeated assessments and those without a name
                                                    if(!unique_assessment.contains(this_assessment_id)){
                                                        unique_assessment.add(this_assessment_id);
                                                        // With org.json, a JSON null read by getString comes
                                                        // back as the text "null". The check is
                                                        // case-insensitive.
                                                        if (!assesments_object.getString("assesment_name").equalsIgnoreCase("null")) {
                                                            categories.add(assesments_object.getString("assesment_name"));
                                                            categories_id.add(new AssesMentModel(assesments_object));
                                                            Accessmntdata accessmntdata = new Accessmntdata();
                                                            // All four ids must be decimal integer strings for
                                                            // parseInt; if one is not, the assessment is listed
                                                            // but not cached.
                                                            try {
                                                                accessmntdata.user_center = Integer.parseInt(user_center);
                                                                accessmntdata.user_id = Integer.parseInt(userobject.userid);
                                                                accessmntdata.user_type = Integer.parseInt(user_type);
                                                                accessmntdata.user_batch = Integer.parseInt(batch_id);
                                                                accessmntdata.assesments = assesments_object.toString();
                                                                accessmntdata.save();
                                                            } catch (NumberFormatException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }

                                                }

                                                // A size of 1 means only the placeholder remains, so
                                                // no named assessment came back. The dialog cannot
                                                // be cancelled; its close button dismisses it and
                                                // opens the navigation view.
                                                if(categories!=null && categories.size()==1){
                                                    LayoutInflater factory = LayoutInflater.from(getActivity());
                                                    View messageView = factory.inflate(
                                                            R.layout.custom_dialog_layout, null);
                                                    final AlertDialog deleteDialog = new AlertDialog.Builder(getActivity())
                                                            .create();
                                                    deleteDialog.getWindow().setBackgroundDrawable(
                                                            new ColorDrawable(Color.TRANSPARENT));
                                                    deleteDialog.setCancelable(false);
                                                    deleteDialog.setView(messageView);
                                                    ((ImageView) messageView
                                                            .findViewById(R.id.alert_icon))
                                                            .setImageResource(R.drawable.sms_alert_icon_red);
                                                    ((TextView) messageView.findViewById(R.id.text_heading))
                                                            .setText("Alert");
                                                    ((TextView) messageView.findViewById(R.id.text_message))
                                                            .setText("No assessment is completed yet.");
                                                    messageView.findViewById(R.id.close_dialog)
                                                            .setOnClickListener(new View.OnClickListener() {
                                                                public void onClick(View v) {
                                                                    deleteDialog.dismiss();
                                                                    ((StudentNavigationActivity) getActivity()).openNavView();
                                                                }
                                                            });
                                                    deleteDialog.show();
                                                }




                                                // The spinner is rebound even when it holds only the
                                                // placeholder, which resets the selection to
                                                // position 0.
                                                final ArrayAdapter adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, categories);
                                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                assessmentSpinner.setAdapter(adapter);
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            // An unparseable reply is handled like a network failure: the progress
                            // view is hidden and the lists stay as cleared.
                            onfailure();
                        }
                    }

                    @Override
                    public void onfailure() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    parentview.findViewById(R.id.assessment_spinner_progress).setVisibility(View.GONE);
                                }
                            });
                        }
                    }

                    @Override
                    public void internetFailure() {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    parentview.findViewById(R.id.assessment_spinner_progress).setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Wraps one assessment's JSON object. As an inner class it needs a ScoreFragment instance to
     * create, which is why AssesmentResponseListener writes scoreFragment.new.
     */
    class AssesMentModel {
        public JSONObject assesments;

        public AssesMentModel(JSONObject assesments) {
            this.assesments = assesments;
        }
    }
}
