/*
 * Shows an audio multiple-choice question from a fixed layout and reports the choice to the host
 * activity. When a button in the layout's radio group is checked, the listener reads that button's
 * tag and passes it as a String to ActivityAns.answer. onAttach casts the host to ActivityAns, so
 * the host must implement it.
 */
package com.galteria.ais.studentsection.fragements.questioTypeFragement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;

import com.galteria.ais.R;
import com.galteria.ais.studentsection.interfaces.ActivityAns;

public class McqAudioPlayingQuestionFragment extends Fragment {
    ActivityAns activityAns;
    private Context context;
    LinearLayout linearleft;
    LinearLayout linearright;
    RadioGroup radioGroup;
    private View view;
    String userChoice;

    public void onAttach(Context context) {
        super.onAttach(context);
        activityAns=(ActivityAns) context;
    }

    public McqAudioPlayingQuestionFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getContext();
        view= inflater.inflate(R.layout.fragment_mcqaudio_fragement, container, false);
        radioGroup=findViewById(R.id.radioGroup);

        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {

            // String.valueOf turns a missing tag into the text "null", so a button without a tag
            // still produces an answer.
            userChoice =  String.valueOf(findViewById(checkedId).getTag());
            activityAns.answer(userChoice);

        });
        return view;
    }
    /**
     * Looks only inside the inflated view, so it can be called only after onCreateView has
     * assigned it.
     */
    private <T extends View> T findViewById(int id){
        return this.view.findViewById(id);
    }
}
