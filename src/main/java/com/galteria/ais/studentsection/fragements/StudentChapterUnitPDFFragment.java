package com.galteria.ais.studentsection.fragements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.galteria.ais.dbmodels.Coursesubunit;

/**
 * PDF sub-unit. The host calls setPdfUrl before the commit.
 */
public class StudentChapterUnitPDFFragment extends Fragment {
    private Coursesubunit selected_cource_file;

    public void setPdfUrl(Coursesubunit selected_cource_file) {
        this.selected_cource_file = selected_cource_file;
    }

    public StudentChapterUnitPDFFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }
}
