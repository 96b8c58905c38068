/*
 * Shows the PDF of a Coursesubunit. setPdfUrl stores the sub-unit, and onActivityCreated parses
 * its units_jsondata to get the file name and the download path. The local file lives in the app's
 * internal files directory. If it already exists, showPdf displays it at once. Otherwise
 * AndroidNetworking downloads it to that same path, and showPdf runs on completion. The progress
 * bar covers only the download.
 */
package com.galteria.ais.studentsection.fragements;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.galteria.ais.R;
import com.galteria.ais.dbmodels.Coursesubunit;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PDF sub-unit. The host calls setPdfUrl before the commit. The file named by the sub-unit
 * (media_disk_path_relative) is downloaded into the app's files as media_disk_name and shown; once
 * kept there, it is shown without downloading again.
 */
public class StudentChapterUnitPDFFragment extends Fragment {
    /**
     * Must be set through setPdfUrl before onActivityCreated, which reads it without a null check.
     */
    private Coursesubunit selected_cource_file;
    private View parentview;
    private ProgressBar progressbar;
    private PDFView pdfView;

    /**
     * Only stores the reference. Nothing is loaded until onActivityCreated.
     */
    public void setPdfUrl(Coursesubunit selected_cource_file) {
        this.selected_cource_file = selected_cource_file;
    }

    public StudentChapterUnitPDFFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentview = inflater.inflate(R.layout.fragment_student_unitpdf, container, false);
        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).showmenu();
        }
        return parentview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        progressbar = parentview.findViewById(R.id.progressBar);
        pdfView = parentview.findViewById(R.id.pdfView);
        try {
            JSONObject course_chapter_files = new JSONObject(selected_cource_file.units_jsondata);
            // The local copy is keyed by media_disk_name alone, so sub-units with the same
            // media_disk_name resolve to the same file.
            File pdf_file = new File(getActivity().getFilesDir(), course_chapter_files.getString("media_disk_name"));
            // An existing file is shown without any network request and without the progress bar.
            if (pdf_file.exists()) {
                showPdf(pdf_file);
                return;
            }
            progressbar.setVisibility(View.VISIBLE);
            // getParent and getName split pdf_file back into the directory and the name, so the
            // download lands exactly where the exists check looks next time.
            AndroidNetworking.download(course_chapter_files.getString("media_disk_path_relative"), pdf_file.getParent(), pdf_file.getName())
                    .setTag("downloadTest")
                    .setPriority(Priority.HIGH)
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            progressbar.setVisibility(View.GONE);
                            // showPdf uses the same File object that was checked, now filled by
                            // the download.
                            showPdf(pdf_file);
                        }

                        @Override
                        public void onError(ANError anError) {
                            // On a failed download only the spinner is hidden, and no document is
                            // shown.
                            progressbar.setVisibility(View.GONE);
                        }
                    });
        } catch (JSONException e) {
            // A missing media_disk_name or media_disk_path_relative leaves the screen empty with
            // no spinner.
            e.printStackTrace();
        }
    }

    /**
     * Opens on the first page and pages by swiping vertically.
     */
    private void showPdf(File pdf_file) {
        pdfView.fromFile(pdf_file)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .defaultPage(0)
                .load();
    }
}
