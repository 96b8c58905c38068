/*
 * Shows one evaluated assignment read from the JSON text stored in the Assignments row held by
 * attendence_report_id. onCreateView inflates the layout and asks the host to show its menu.
 * onActivityCreated parses the JSON, fills each label through show and date, and wires the back
 * and download buttons. The download saves the evaluated file under the app's external files
 * directory, named after the last path segment of its URL, and then opens it through a
 * FileProvider URI with read permission granted.
 */
package com.galteria.ais.studentsection.fragements;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.galteria.ais.R;
import com.galteria.ais.mToast;
import com.galteria.ais.studentsection.Models.AssignmentModel;
import com.galteria.ais.studentsection.StudentNavigationActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Evaluated assignment. The host sets attendence_report_id before the commit. Shows the evaluation
 * the item carries (score, marks date, upload date) and downloads and opens the evaluated file.
 */
public class AssignmentDetailsFragment extends Fragment {
    /**
     * Read only in onActivityCreated; a null value there, or a null assmentname inside it, throws
     * NullPointerException.
     */
    public AssignmentModel attendence_report_id;
    private View parentview;
    /**
     * Starts as an empty object, so if the stored text is not valid JSON, every optString below
     * returns "" and each label shows "Not Avaliable".
     */
    private JSONObject assmentname = new JSONObject();

    public AssignmentDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentview = inflater.inflate(R.layout.fragment_assignment_details, container, false);
        // Skipped when the fragment is not attached, because getActivity() is then null.
        if (getActivity() != null)
            ((StudentNavigationActivity) getActivity()).showmenu();
        return parentview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Back is delegated to the host's onBackPressed rather than handled here.
        parentview.findViewById(R.id.back_btn_click).setOnClickListener(view -> {
            if (getActivity() != null)
                ((StudentNavigationActivity) getActivity()).onBackPressed();
        });
        try {
            // On a JSONException, assmentname keeps the empty object from the field initializer.
            assmentname = new JSONObject(attendence_report_id.assmentname.assignments);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        show(R.id.assessment_name, "", assmentname.optString("assignment_name"));
        show(R.id.trainer_name, "Trainer : ", assmentname.optString("user_fullname"));
        show(R.id.course_name, "Course : ", assmentname.optString("course_name"));
        // An empty or unparseable upload date comes back from date() unchanged, and show then
        // turns an empty one into "Not Avaliable".
        show(R.id.submited_on, "Submitted on : ", date(assmentname.optString("file_uploaded")));
        show(R.id.marks_date, "Marks date : ", date(assmentname.optString("marks_given_date")));
        show(R.id.marks_score, "Score : ", assmentname.optString("assignment_score"));
        String evaluated_file = assmentname.optString("evaluated_file");
        // File.getName keeps the text after the last '/', so ".../uploads/report.pdf" gives
        // "report.pdf", which names both the downloaded file and the file opened afterwards.
        String file_name = new File(evaluated_file).getName();
        show(R.id.evaluated_file, "Evaluated file : ", file_name);
        View button = parentview.findViewById(R.id.materialButton);
        // With no evaluated_file, optString gives "", so the button is removed from the layout and
        // no download can start.
        button.setVisibility(evaluated_file.isEmpty() ? View.GONE : View.VISIBLE);
        button.setOnClickListener(view -> {
            // INVISIBLE keeps the button's space, so the layout does not shift while the progress
            // bar shows, and it blocks further taps until a callback restores it.
            button.setVisibility(View.INVISIBLE);
            parentview.findViewById(R.id.progressBar5).setVisibility(View.VISIBLE);
            // The app's own external files directory; the completion callback rebuilds the file
            // path from this same dir and file_name.
            File dir = getContext().getExternalFilesDir(null);
            AndroidNetworking.download(evaluated_file, dir.getAbsolutePath(), file_name)
                    .setTag("downloadTest")
                    .setPriority(Priority.HIGH)
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            button.setVisibility(View.VISIBLE);
                            parentview.findViewById(R.id.progressBar5).setVisibility(View.INVISIBLE);
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // getUriForFile needs a provider whose authority is the package name
                            // plus ".provider", with the file under a path that provider exposes;
                            // otherwise it throws IllegalArgumentException.
                            intent.setData(FileProvider.getUriForFile(getContext(), getActivity().getPackageName() + ".provider", new File(dir, file_name)));
                            // Grants the opening app read access to this one content URI only.
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            startActivity(intent);
                        }

                        @Override
                        public void onError(ANError error) {
                            // Both callbacks restore the button and hide the progress bar first,
                            // so a retry is possible after either outcome.
                            button.setVisibility(View.VISIBLE);
                            parentview.findViewById(R.id.progressBar5).setVisibility(View.INVISIBLE);
                            mToast.showToast(getContext(), "Download error , Please retry" + error.getMessage());
                        }
                    });
        });
    }

    /** label + value, or "Not Avaliable" as the list shows a missing value. */
    private void show(int id, String label, String value) {
        ((TextView) parentview.findViewById(id)).setText(label + (value.trim().isEmpty() ? "Not Avaliable" : value));
    }

    /** "2026-03-20..." as "20 Mar, 2026", as the list shows it; other text stays as it is. */
    private static String date(String value) {
        // Fresh formatters with the default locale are made on each call, so the month
        // abbreviation follows the device language.
        try {
            // parse reads only the leading yyyy-MM-dd, ignoring any time after it, and is lenient:
            // "2026-02-30" rolls over and prints as "02 Mar, 2026".
            return new SimpleDateFormat("dd MMM, yyyy").format(new SimpleDateFormat("yyyy-MM-dd").parse(value));
        } catch (ParseException e) {
            // Any value without a parseable leading date, including "", falls through to here
            // unchanged.
            return value;
        }
    }
}
