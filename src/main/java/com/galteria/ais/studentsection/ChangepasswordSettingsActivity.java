package com.galteria.ais.studentsection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Change-password screen, added by the hub as a fragment.
 */
public class ChangepasswordSettingsActivity extends Fragment {

    public ChangepasswordSettingsActivity() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
