/*
 * Builds a multiple-choice question from the JSON in setposion.activity_data and adds one
 * RadioButton per option to radioGroup. Each button carries its verdict in its tag, worked out
 * while building by comparing the option text with activity_answer. The check listener only reads
 * the tag of the checked button and passes it to activityAns.
 */
package com.galteria.ais.studentsection.fragements.questioTypeFragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.galteria.ais.R;
import com.galteria.ais.dbmodels.ActivityData;
import com.galteria.ais.studentsection.interfaces.ActivityAns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Multiple-choice question page. The parent sets activityAns, question_number_count and
 * setposion before the commit. activity_options are the choices and activity_answer the right
 * one; a checked choice reports "right" or "wrong".
 */
public class McqQuestionFragment extends Fragment {
    public ActivityAns activityAns;
    public int question_number_count;
    public ActivityData setposion;
    RadioGroup radioGroup;
    private View view;

    public McqQuestionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mcq_question, container, false);
        radioGroup = view.findViewById(R.id.radioGroup);
        try {
            JSONObject question = new JSONObject(setposion.activity_data);
            ((TextView) view.findViewById(R.id.question_name)).setText(question_number_count + ". " + question.getString("activity_question"));
            JSONArray options = question.getJSONArray("activity_options");
            for (int i = 0; i < options.length(); i++) {
                RadioButton radioButton = new RadioButton(getContext());
                // RadioGroup tells its buttons apart by id, and the listener finds the checked
                // button by checkedId, so each button needs its own generated id.
                radioButton.setId(View.generateViewId());
                radioButton.setText(options.getString(i));
                // This is an exact string match: any option equal to the answer text is tagged
                // right, so repeated options would all count as right.
                radioButton.setTag(options.getString(i).equals(question.getString("activity_answer")) ? "right" : "wrong");
                radioGroup.addView(radioButton);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The listener is set after the buttons are added, so building the group reports nothing
        // and each later change of choice reports once.
        radioGroup.setOnCheckedChangeListener((group, checkedId) ->
                activityAns.answer(String.valueOf(group.findViewById(checkedId).getTag())));
        return view;
    }
}
