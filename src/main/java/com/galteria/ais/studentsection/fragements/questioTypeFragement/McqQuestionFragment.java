package com.galteria.ais.studentsection.fragements.questioTypeFragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.galteria.ais.dbmodels.ActivityData;
import com.galteria.ais.studentsection.interfaces.ActivityAns;

/**
 * Multiple-choice question page. The parent sets activityAns, question_number_count and
 * setposion before the commit.
 */
public class McqQuestionFragment extends Fragment {
    public ActivityAns activityAns;
    public int question_number_count;
    public ActivityData setposion;

    public McqQuestionFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
