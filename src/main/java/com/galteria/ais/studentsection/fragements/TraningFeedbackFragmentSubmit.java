/*
 * Loads the training-feedback questions for one course, lets the user answer them in a list, and
 * posts the answers. onActivityCreated reads the first stored User row and sets up the
 * RecyclerView with a FeedbackAdapter. The adapter shares arrayList and reports answers back
 * through saveResponse. The method then wires the submit button and calls getData. getData posts
 * user_type and course_id, and it either refills arrayList with one blank-answer FeedbackModel per
 * returned question or shows a blocking alert. Submit posts nothing until every model has a
 * non-empty response, then sends the answers keyed by question id and returns to the navigation
 * screen on success.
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
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.OkHttpResponseAndStringRequestListener;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.galteria.ais.R;
import com.galteria.ais.data.mLog;
import com.galteria.ais.datamodels.FeedbackModel;
import com.galteria.ais.dbmodels.Coursegeneral;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.mToast;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.adapters.FeedbackAdapter;
import com.galteria.ais.studentsection.interfaces.FeedBackInterface;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TraningFeedbackFragmentSubmit extends Fragment implements FeedBackInterface {

    private View rootView;
    private Context context;


    public TraningFeedbackFragmentSubmit() {
        // Required empty public constructor
    }

    /**
     * Shared by reference with FeedbackAdapter: getData fills it, the adapter displays it, and
     * saveResponse writes answers into it by position. Assigning a new list here would leave the
     * adapter showing the old one.
     */
    ArrayList<FeedbackModel> arrayList = new ArrayList<>();


    private TextView textView15;
    private ShimmerRecyclerView recyclerView;
    private FeedbackAdapter adapter;
    View progressBar6, submit;
    /**
     * Set in onActivityCreated from the role name, then overwritten in getData when detailsjson
     * has user_type. The last value set is what submit sends.
     */
    String user_type = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_traningfeedbacksubmit_fragement, container, false);
        return rootView;
    }

    private <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for logAndToast, which shows its toasts with this context.
        this.context = context;
    }

    private JSONObject detailsjson;
    private String user_id;
    public String selected_cource_name;
    /**
     * Copied into courseid when onActivityCreated runs and again on submit. Its value at those
     * moments decides which course's questions load and which course the answers are posted for.
     */
    public String course_two_id;
    private List<Coursegeneral> generalcource_items;
    private String courseid;
    private User userobject;
    private String selected_cource_id = "0";

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires at least one stored User row; get(0) takes the first.
        userobject = new Select().from(User.class).execute().get(0);
        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The user_role_id value is replaced at once: a user_role_name of "student" in any
            // case gives "1", and anything else gives "2". If user_role_id is missing, the
            // JSONException skips both, and user_type stays empty.
            this.user_type = this.detailsjson.getString("user_role_id");
            if (this.userobject.user_role_name.equalsIgnoreCase("student")) {
                this.user_type = "1";
            } else {
                this.user_type = "2";
            }

            mLog.i("", "usertype : " + this.user_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        textView15 = findViewById(R.id.textView15);
        recyclerView = this.findViewById(R.id.recycler);
        progressBar6 = this.findViewById(R.id.progressBar6);
        submit = this.findViewById(R.id.submit);

        // Copied now because getData, called at the end of this method, sends courseid with its
        // request.
        courseid = course_two_id;
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new FeedbackAdapter(arrayList, this);
        recyclerView.setAdapter(adapter);

        findViewById(R.id.submit).setOnClickListener(view -> {
            // Every question needs an answer. The first model whose response is still the empty
            // string set by getData stops the submit with a toast. With no questions loaded, the
            // loop passes and an empty response object is posted.
            for (FeedbackModel f : arrayList) {
                if (f.getResponse().equals("")) {
                    mToast.showToast(getContext(), "please make all choices ");
                    return;
                }
            }
            JSONObject responsejson = new JSONObject();

            // Builds the answers keyed by question id. For example, questions "7" and "9" answered
            // a and b give {"7":"a","9":"b"}, and a duplicate id keeps only its last answer.
            for (FeedbackModel f : arrayList) {
                try {
                    responsejson.put(f.getQuestionID(), f.getResponse());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mLog.i("", "user response : " + responsejson.toString());

            // Submit stays invisible while the request is in flight, so it cannot be tapped again,
            // and both callbacks restore it.
            progressBar6.setVisibility(View.VISIBLE);
            submit.setVisibility(View.INVISIBLE);

            // The data_json form field carries, for example,
            // {"user_id":"12","user_type":"1","course_id":"5","response":{"7":"a"}}. Each value
            // except response is turned into a string with + "".
            JSONObject jb = new JSONObject();

            courseid = course_two_id;
            try {
                jb.put("user_id", userobject.userid + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jb.put("user_type", user_type + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jb.put("course_id", courseid + "");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jb.put("response", responsejson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AndroidNetworking.post("https://lms.example/ais_webservice_app/appfeedbacks")
                    .addBodyParameter("data_json", jb.toString())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsOkHttpResponseAndString(new OkHttpResponseAndStringRequestListener() {
                        @Override
                        public void onResponse(Response response, String string) {
                            // The answer's body is not read: restore the button, confirm, and
                            // return to the navigation screen.
                            progressBar6.setVisibility(View.INVISIBLE);
                            submit.setVisibility(View.VISIBLE);
                            mToast.showToast(getContext(), "Feedback submitted");

                            if (getActivity() != null) {
                                ((StudentNavigationActivity) getActivity()).openStudentNavigation();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On failure the answers stay in arrayList, so the user can tap submit
                            // again without answering again.
                            progressBar6.setVisibility(View.INVISIBLE);
                            submit.setVisibility(View.VISIBLE);
                            mToast.showToast(getContext(), "Feedback not submitted, please try again.");
                        }
                    });
        });
        getData();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void logAndToast(String msg) {
        Log.i("jsonpost", "jsonpost: " + msg);
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public void onButtonPressed(Uri uri) {
    }

    /**
     * Fetches the questions for courseid, and the shimmer placeholder shows until a response is
     * handled or the request fails.
     */
    private void getData()  {
        recyclerView.showShimmerAdapter();

        userobject = new Select().from(User.class).execute().get(0);
        JSONObject detailsjson = null;
        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Replaces the role-based user_type from onActivityCreated whenever detailsjson has
            // user_type. Without that key the role-based value remains.
            user_type = detailsjson.getString("user_type");
            mLog.i("", "usertype : " + user_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject jb = new JSONObject();

        try {
            jb.put("user_type", user_type + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // courseid is put as is. org.json removes the key when the value is null, so a null
            // courseid leaves course_id out of the request.
            jb.put("course_id", courseid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://lms.example/ais_webservice_app/appfeedbackqns")
                .addBodyParameter("data_json", jb.toString())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject jo) {
                        try {
                            // The list is cleared before success is checked, so the else branch
                            // always finds it empty. Any success value other than "1" therefore
                            // shows the "No feedback is scheduled yet" dialog.
                            arrayList.clear();
                            String code = jo.getString("success");
                            if (code.equals("1")) {
                                arrayList.clear();
                                // For example,
                                // {"success":"1","response":[{"feedback_id":"7","feedback_question":"..."}]}
                                // yields one model with question id "7" and an empty response,
                                // which the adapter later fills through saveResponse.
                                JSONArray message = jo.getJSONArray("response");
                                for (int k = 0; k < message.length(); k++) {
                                    JSONObject msg = message.getJSONObject(k);
                                    String questionID = msg.getString("feedback_id");
                                    String question = msg.getString("feedback_question");
                                    FeedbackModel model = new FeedbackModel(question, questionID, "");
                                    arrayList.add(model);
                                }
                                adapter.notifyDataSetChanged();
                            } else if (arrayList.size() == 0) {
                                if (getActivity() != null)
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LayoutInflater factory = LayoutInflater.from(getActivity());
                                            final View deleteDialogView = factory.inflate(R.layout.custom_dialog_layout, null);
                                            final AlertDialog deleteDialog = new AlertDialog.Builder(getActivity()).create();
                                            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                            // The dialog cannot be dismissed by back or outside
                                            // taps. Only its close button dismisses it, and that
                                            // button also asks the host to open the navigation
                                            // view, so the user leaves this screen.
                                            deleteDialog.setCancelable(false);
                                            deleteDialog.setView(deleteDialogView);
                                            ImageView imageview = deleteDialogView.findViewById(R.id.alert_icon);
                                            imageview.setImageResource(R.drawable.sms_alert_icon_red);
                                            TextView text_heading = deleteDialogView.findViewById(R.id.text_heading);
                                            text_heading.setText("Alert");
                                            TextView text_message = deleteDialogView.findViewById(R.id.text_message);
                                            text_message.setText("No feedback is scheduled yet.");
                                            deleteDialogView.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    deleteDialog.dismiss();
                                                    ((StudentNavigationActivity) getActivity()).openNavView();
                                                }
                                            });
                                            deleteDialog.show();
                                        }
                                    });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after both branches and after a caught JSONException, so the
                        // shimmer is removed once a response arrives while the fragment is
                        // attached.
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> recyclerView.hideShimmerAdapter()
                            );
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        recyclerView.hideShimmerAdapter();
                    }
                });
    }

    @Override
    public void saveResponse(int position, String response) {
        arrayList.get(position).setResponse(response);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
