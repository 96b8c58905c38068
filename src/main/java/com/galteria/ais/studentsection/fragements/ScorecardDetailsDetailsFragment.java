/*
 * Shows an assessment's name, then asks the score card service for the current user's result and
 * lists it. onCreateView inflates the view, creates score_list, attaches a ScoreAdapter to it, and
 * only then calls fetchScoreCard, because the response handler adds to score_list and refreshes
 * that adapter. The request is built from the first User row and attendence_report_id. The
 * callbacks move their view work onto the main thread. On success they fill the score header and
 * the question list, and otherwise they show the server's error text. Every outcome hides the
 * progress bar.
 */
package com.galteria.ais.studentsection.fragements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.galteria.ais.R;
import com.galteria.ais.data.NetworkOps;
import com.galteria.ais.data.onResponse;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.studentsection.Models.ScoreModel;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.adapters.ScoreAdapter;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Score card of one assessment. The host sets attendence_report_id (the assessment JSON, with
 * "assesment_unique_id" after a submission) before the commit.
 */
public class ScorecardDetailsDetailsFragment extends Fragment {
    /**
     * Must be set before onCreateView. Both assesment_name and assesment_id are read with
     * getString.
     */
    public JSONObject attendence_report_id;
    private View parentview;
    /**
     * Filled only by the response handler, after the adapter has been built around it.
     */
    private ArrayList<ScoreModel> score_list;

    public ScorecardDetailsDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentview = inflater.inflate(R.layout.fragment_scorecard_details, container, false);
        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).showmenu();
        }
        // If assesment_name is missing, the exception is caught and the header name stays empty
        // while the fetch still runs.
        try {
            ((TextView) parentview.findViewById(R.id.assessment_name)).setText(attendence_report_id.getString("assesment_name"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        score_list = new ArrayList<>();
        RecyclerView recycler = parentview.findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        // The click listener is empty, so tapping a score row does nothing.
        recycler.setAdapter(new ScoreAdapter(score_list, (id, model) -> {
        }));
        fetchScoreCard();
        return parentview;
    }

    private void fetchScoreCard() {
        // Uses the first row of the User table. get(0) throws if that table is empty.
        User userobject = (User) new Select().from(User.class).execute().get(0);
        JSONObject postJson = new JSONObject();
        try {
            postJson.put("user_id", "" + userobject.userid);
            // The role is read from the user's stored detailsjson text and sent as user_type.
            postJson.put("user_type", "" + new JSONObject(userobject.detailsjson).getString("user_role_id"));
            // If this getString throws, the catch skips this put and the following one, and the
            // request goes out without the assessment ids.
            postJson.put("assesment_id", "" + attendence_report_id.getString("assesment_id"));
            // optString sends an empty value when there is no unique id, instead of throwing.
            postJson.put("assesment_unique_id", attendence_report_id.optString("assesment_unique_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The whole request is one form field, data_json, whose value is the JSON text.
        NetworkOps.post("https://learning-portal.example/ais_webservice_app/appscorecarddata",
                "data_json=" + postJson.toString().trim(),
                "application/x-www-form-urlencoded", getActivity(),
                new onResponse() {
                    @Override
                    public void onrespose(final String response) {
                        // A response that arrives after the fragment has left its activity is
                        // dropped, because there is no activity to run the update on.
                        if (getActivity() != null) {
                            // The view updates are posted to the main thread, since views may only
                            // be changed there.
                            getActivity().runOnUiThread(new Runnable() {
                                public void run() {
                                    parentview.findViewById(R.id.progressBar).setVisibility(View.GONE);
                                    try {
                                        JSONObject json = new JSONObject(response);
                                        // success is compared as a string, and getString turns a
                                        // numeric 1 into "1" as well. For assesment_score 7 and
                                        // assesment_total 10 the header reads "Score : 7 / 10".
                                        if (json.getString("success").equals("1")) {
                                            ((TextView) parentview.findViewById(R.id.assessment_score)).setText(
                                                    "Score : " + json.getString("assesment_score") + " / " + json.getString("assesment_total"));
                                            JSONArray score_card = json.getJSONArray("score_card");
                                            // Each entry needs question, correct_answer,
                                            // student_answer and status. A missing key stops the
                                            // loop, and notifyDataSetChanged below is then skipped
                                            // for the entries already added.
                                            for (int i = 0; i < score_card.length(); i++) {
                                                JSONObject item = score_card.getJSONObject(i);
                                                score_list.add(new ScoreModel(item.getString("question"), item.getString("correct_answer"),
                                                        item.getString("student_answer"), item.getString("status"), item));
                                            }
                                            ((RecyclerView) parentview.findViewById(R.id.recycler)).getAdapter().notifyDataSetChanged();
                                        } else {
                                            ((TextView) parentview.findViewById(R.id.assessment_score)).setText(json.getString("error"));
                                        }
                                    } catch (JSONException e) {
                                        // Malformed JSON or a missing success key leaves the
                                        // screen with the progress bar hidden and no score.
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onfailure() {
                        if (getActivity() != null) {
                            // A failed request only hides the progress bar. The score header and
                            // the list stay empty.
                            getActivity().runOnUiThread(() -> parentview.findViewById(R.id.progressBar).setVisibility(View.GONE));
                        }
                    }

                    @Override
                    public void internetFailure() {
                        if (getActivity() != null) {
                            // Treated the same as a server failure: only the spinner is hidden.
                            getActivity().runOnUiThread(() -> parentview.findViewById(R.id.progressBar).setVisibility(View.GONE));
                        }
                    }
                });
    }
}
