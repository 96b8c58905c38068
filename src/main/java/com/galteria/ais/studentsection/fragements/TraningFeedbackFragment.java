/*
 * Lets a student pick a course from a spinner and then open the training-feedback details for it.
 * onActivityCreated reads every Coursegeneral row, parses each course_json, and fills two parallel
 * lists of display names and course ids, each starting with a "SELECT COURSE" placeholder at index
 * 0 with id "0". The spinner listener records the chosen index, id and name in fields. The
 * feedback button reads those fields: index 0 only shows a toast, and any other index passes the
 * id and name to the host StudentNavigationActivity.
 */
package com.galteria.ais.studentsection.fragements;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.galteria.ais.R;
import com.galteria.ais.data.mLog;
import com.galteria.ais.datamodels.CourseModel;
import com.galteria.ais.dbmodels.Coursegeneral;
import com.galteria.ais.mToast;
import com.galteria.ais.studentsection.Models.SpinnerModel;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.adapters.CustomSpinnerAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TraningFeedbackFragment extends Fragment {


    ArrayList<SpinnerModel> courseList = new ArrayList<>();
    ArrayList<CourseModel> arrayList = new ArrayList<>();
    CustomSpinnerAdapter courseAdapter;
    private View rootView;


    public TraningFeedbackFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_traning_fragement, container, false);
        // Shows the host's menu, which the home screen hides. The cast requires the host to be
        // StudentNavigationActivity.
        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).showmenu();
        }
        return rootView;
    }

    /**
     * Looks ids up inside rootView, so it works only after onCreateView has assigned rootView.
     */
    private <T extends View> T findViewById(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        courseSpinner = rootView.findViewById(R.id.course_spinner);
        List<String> categories = new ArrayList<String>();
        List<String> categories_id = new ArrayList<String>();
        generalcource_items = new Select()
                .from(Coursegeneral.class)
                .execute();
        categories.clear();
        categories_id.clear();
        // The placeholder's index 0 is what the feedback button's item_pos == 0 check relies on to
        // reject an unchosen course.
        categories.add("SELECT COURSE");
        categories_id.add("0");
        for (int i = 0; i < generalcource_items.size(); i++) {
            Coursegeneral general_courses;
            JSONObject mCoursedata = null;
            // Each course_json must parse and contain both course_name and course_id. A course
            // lacking either key is left out of both lists, which stay index-aligned.
            try {
                general_courses = generalcource_items.get(i);
                mCoursedata = new JSONObject(general_courses.course_json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // course_name is read before anything is added, and course_id is read before
                // either add. A throw on either key therefore happens before the lists grow for
                // that course.
                String course_name = mCoursedata.getString("course_name");
                categories_id.add(mCoursedata.getString("course_id"));
                categories.add(course_name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_2, categories);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        courseSpinner.setAdapter(dataAdapter);
        courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long id) {
                // Remember the selected course
                mLog.i("", "pos : " + position);
                // The index, id and name are updated together, so the button handler always sees
                // the id and name of the same row.
                item_pos = position;
                selected_cource_id = categories_id.get(position).toString();
                selected_cource_name = categories.get(position).toString();

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        // Checking the index rather than the id rejects the placeholder even though its id "0" is
        // a non-empty string.
        findViewById(R.id.feedback).setOnClickListener(view -> {
            if (item_pos == 0) {
                mToast.showToast(getContext(), "Please select a course.");
            } else {
                ((StudentNavigationActivity) getActivity()).initTraningFeedbackDetailsFragement(selected_cource_id,selected_cource_name);
            }
        });
    }

    private void showTag(String s)
    {
        Toast.makeText(getActivity(), "tag: "+s, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    public void onButtonPressed(Uri uri) {
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private List<Coursegeneral> generalcource_items;
    private Spinner courseSpinner;
    /**
     * Starts at the placeholder, so until a course is selected the button only shows the prompt
     * toast.
     */
    private int item_pos = 0;
    private String selected_cource_id = "0";
    private String selected_cource_name = "";
}
