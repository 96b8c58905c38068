/*
 * Builds the student home screen as a grid of tiles, and each tile hands control back to the host
 * StudentNavigationActivity to open another section. onCreateView inflates the layout into
 * parentview and adjusts the host's toolbar. onActivityCreated then reads the first stored User
 * row, parses its detailsjson and student_data JSON strings to decide which tiles show, and wires
 * the click listeners. Every listener and toolbar change casts getActivity() to
 * StudentNavigationActivity, so the fragment only works inside that activity, and onCreateView
 * must run before onActivityCreated because both use parentview.
 */
package com.galteria.ais.studentsection.fragements;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.github.mikephil.charting.charts.BarChart;
import com.galteria.ais.R;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.studentsection.StudentNavigationActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class StudentHomeNavigationFragment extends Fragment {
    public StudentHomeNavigationFragment() {
        // Required empty public constructor
    }
    private TextView attendence_percent,total_courses;
    private RecyclerView recyclerView;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    ArrayList<String> arrayList = new ArrayList<>();
    private TextView textacrollview;
    private TextView usernamedisplay;
    private BarChart chart;
    private int[] pos;
    private Handler handler;
    private Runnable runnable;
    private RecyclerView recycler;
    private String mParam1;
    private String mParam2;
    private View parentview;
    private Context current_context;

    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment StudentHomeNavigationFragment.
     */
    public static StudentHomeNavigationFragment newInstance(String param1, String param2) {
        StudentHomeNavigationFragment fragment = new StudentHomeNavigationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // The arguments bundle is kept across fragment re-creation, so onCreate reads the two
        // strings back from it rather than from fields set here.
        fragment.setArguments(args);
        return fragment;
    }


    private JSONObject meeting_data ;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is null when the fragment was built with the no-argument constructor
        // instead of newInstance; mParam1 and mParam2 then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    public void onButtonPressed(Uri uri) {
    }

    private User userobject;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentview = inflater.inflate(R.layout.fragment_student_navigationhome, container, false);
        // getActivity() is null when the fragment is not attached. The host's back button and menu
        // are hidden while its app bar and top gap are shown, so the home screen has a header
        // without navigation controls.
        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).hideBackButton();
            ((StudentNavigationActivity) getActivity()).hidemenu();
            ((StudentNavigationActivity) getActivity()).appbarlayout1.setVisibility(View.VISIBLE);
            ((StudentNavigationActivity) getActivity()).gap_overtop.setVisibility(View.VISIBLE);
        }
        return parentview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener on detach keeps the fragment from holding a reference to the
        // activity it is leaving.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    private JSONObject detailsjson;
    private String user_fullname;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Requires at least one stored User row, because get(0) takes the first row of the query
        // result.
        userobject = new Select().from(User.class).execute().get(0);
        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The tuition-fee tile is hidden only when user_role_type is the string "1" in any
            // case. A missing key raises JSONException, which is caught, so the tile stays
            // visible.
            if(detailsjson.getString("user_role_type").equalsIgnoreCase("1")){
                parentview.findViewById(R.id.tution_fee).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A missing user_fullname is ignored and the field keeps its previous value.
            user_fullname = detailsjson.getString("user_fullname");
        } catch (JSONException e) {
        }
        // The meeting tile is made visible for every role, and a tap routes to the host's meeting
        // list.
        parentview.findViewById(R.id.openzoom_box).setVisibility(View.VISIBLE);
        parentview.findViewById(R.id.openzoom_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).initZoommeetingListsFragement();
            }
        });
        // Toggle the course list
        parentview.findViewById(R.id.open_course_lists).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips course_container between VISIBLE and GONE. A container that
                // starts INVISIBLE counts as not visible, so the first tap makes it VISIBLE.
                if(parentview.findViewById(R.id.course_container).getVisibility()==View.VISIBLE)
                    parentview.findViewById(R.id.course_container).setVisibility(View.GONE);
                else
                    parentview.findViewById(R.id.course_container).setVisibility(View.VISIBLE);
            }
        });
        // Both opendashboard and opendashboard_box call openStudentHomeFregement, so either view
        // reaches the same screen.
        parentview.findViewById(R.id.opendashboard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).openStudentHomeFregement();
            }
        });

        parentview.findViewById(R.id.opendashboard_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).openStudentHomeFregement();
            }
        });

        parentview.findViewById(R.id.opencource_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).initCourseFrageent();
            }
        });

        // The free-course tile starts hidden and is shown only when student_data has
        // student_booking_data equal to "true" in any case. For example,
        // {"student_booking_data":"TRUE"} shows it, while "1", a missing key or unparsable
        // student_data leave it GONE, because the JSONException is caught.
        parentview.findViewById(R.id.open_free_cource_box).setVisibility(View.GONE);

        try {
        JSONObject student_data = new JSONObject(userobject.student_data);
        if (student_data.getString("student_booking_data").equalsIgnoreCase("true")) {
            parentview.findViewById(R.id.open_free_cource_box).setVisibility(View.VISIBLE);
        }
        } catch (JSONException e) {
        e.printStackTrace();
        }

        // The listener is attached even while the tile is GONE, so it takes effect as soon as the
        // tile is shown.
        parentview.findViewById(R.id.open_free_cource_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).initFreeCourseFrageent();
            }
        });


        // Each remaining tile maps to one opener on the host. Each listener casts getActivity() at
        // tap time, so the call goes to whichever activity the fragment is attached to then.
        parentview.findViewById(R.id.openassignment_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).initAssignmentFragement();
            }
        });
        // tution_fee may already be GONE for role type "1". Its listener is still set, but a GONE
        // view receives no taps.
        parentview.findViewById(R.id.tution_fee).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((StudentNavigationActivity) getActivity()).initTutionFeeFragement();
                    }
                });
        parentview.findViewById(R.id.user_forum).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((StudentNavigationActivity) getActivity()).initForumFragement();
                    }
                });
        parentview.findViewById(R.id.openassessment_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity)getActivity()).initAssmentFragement();
            }
        });
        parentview.findViewById(R.id.openattendencereport_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity) getActivity()).initAttendanceFragement();
            }
        });
        parentview.findViewById(R.id.openscorecard_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity) getActivity()).initScoreFragement();
            }
        });
        parentview.findViewById(R.id.openfeedback_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity) getActivity()).initTraningFeedbackFragement();
            }
        });
        parentview.findViewById(R.id.openmanual_box).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity) getActivity()).initManualFragement();
            }
        });

    }


    /**
     * Returns true when the package manager knows packagename and false when getPackageInfo throws
     * NameNotFoundException. Flags 0 requests no extra package details.
     */
    private boolean isPackageInstalled(String packagename, PackageManager packageManager) {
        try {
            packageManager.getPackageInfo(packagename, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }}

    private void scroll() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
