package com.galteria.ais.studentsection.fragements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

/**
 * Score card of one assessment. The host sets attendence_report_id (the assessment JSON)
 * before the commit.
 */
public class ScorecardDetailsDetailsFragment extends Fragment {
    public JSONObject attendence_report_id;

    public ScorecardDetailsDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
