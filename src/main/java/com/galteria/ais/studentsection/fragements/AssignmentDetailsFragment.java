package com.galteria.ais.studentsection.fragements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.galteria.ais.studentsection.Models.AssignmentModel;

/**
 * Evaluated assignment. The host sets attendence_report_id before the commit.
 */
public class AssignmentDetailsFragment extends Fragment {
    public AssignmentModel attendence_report_id;

    public AssignmentDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
