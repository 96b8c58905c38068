/*
 * Shows a student's home screen built from locally stored ActiveAndroid rows and two network
 * requests. onActivityCreated loads the signed-in User, binds the header views and parses the
 * user's JSON blobs. It then calls two services: the dashboard service's reply replaces the cached
 * UserDashBoard row and can raise blocking dialogs for an outdated app or a deactivated account,
 * and the course service's reply replaces all Coursegeneral rows before the course rows are
 * redrawn. The fragment registers itself on the CustomModel singleton while its view exists, so
 * that other code can trigger the same redraw. Helpers build a two-layer percentage bar chart and
 * a change-password dialog that ends in logout.
 */
package com.galteria.ais.studentsection.fragements;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.renderer.XAxisRenderer;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.google.android.material.button.MaterialButton;
import com.galteria.ais.R;
import com.galteria.ais.UserSignInActivity;
import com.galteria.ais.data.NetworkOps;
import com.galteria.ais.data.onResponse;
import com.galteria.ais.dbmodels.Coursegeneral;
import com.galteria.ais.dbmodels.Coursemodules;
import com.galteria.ais.dbmodels.Coursesubunit;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.dbmodels.UserDashBoard;
import com.galteria.ais.downloadsercice.CustomModel;
import com.galteria.ais.mToast;
import com.galteria.ais.studentsection.StudentNavigationActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CustomModel.ShowListInsideHome so the CustomModel singleton can call showCourseInside
 * on the instance registered in onActivityCreated. Casts to StudentNavigationActivity throughout
 * assume that activity is the host.
 */
public class StudentHomeFragment extends Fragment implements CustomModel.ShowListInsideHome {

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;
    /**
     * Parsed from the stored user's student_data in onActivityCreated; if that JSON doesn't parse,
     * the field keeps its previous value.
     */
    private JSONObject student_data;
    /**
     * First row of the User table, set in onActivityCreated; if the table is empty the fragment
     * goes to sign-in and never sets it.
     */
    public User userobject;
    /**
     * Reassigned for every course row in showCourceListsAndData, so after a redraw it refers to
     * the last row inflated.
     */
    private View parentview, main_inflated_view;
    private Dialog parentview_dialog;
    private TextView attendence_percent;
    private LinearLayout attendence_container;
    private LinearLayout linearlayout_1, course_panel_verticalrows;
    private List<Coursegeneral> generalcource_items;
    private List<Coursemodules> course_module_items;
    private List<Coursesubunit> course_module_subitems;
    private TextView usernamedisplay;
    private TextView dash_board_course_assesment_left, dash_boardcourse_complete;
    private RecyclerView recycler;
    private Context current_context;
    private int[] pos;

    /**
     * Stores both strings in the argument bundle rather than in fields, so they survive the
     * framework recreating the fragment; onCreate copies them back.
     */
    public static StudentHomeFragment newInstance(String param1, String param2) {
        StudentHomeFragment fragment = new StudentHomeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this public no-argument constructor, so arguments must
     * go through newInstance.
     */
    public StudentHomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with the bare constructor, and both
        // params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflates the layout and adjusts the host's toolbar: back button and menu hidden, app bar and
     * top gap shown. View lookups happen later in onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentview = inflater.inflate(R.layout.fragment_student_home, container, false);
        // Guards against a detached fragment.
        if(getActivity()!=null){
            ((StudentNavigationActivity)getActivity()).hideBackButton();
            ((StudentNavigationActivity)getActivity()).hidemenu();
            ((StudentNavigationActivity)getActivity()).appbarlayout1.setVisibility(View.VISIBLE);
            ((StudentNavigationActivity)getActivity()).gap_overtop.setVisibility(View.VISIBLE);
        }

        return parentview;
    }

    public void onButtonPressed(Uri uri) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Drops the interaction listener so it isn't held past detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Clears the singleton's callback only while it still points at this instance, so a newer
     * fragment that registered itself is not unregistered.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registered again in onActivityCreated when the view is rebuilt.
        if (CustomModel.getInstance().mShowListInsideHome == this) {
            CustomModel.getInstance().mShowListInsideHome = null;
        }
    }

    /**
     * Callback from CustomModel; redraws the course rows from the local Coursegeneral table.
     */
    @Override
    public void showCourseInside() {
        showCourceListsAndData();
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Writes log_text to the info log under the tag "studentjson", prefixed with that same tag.
     */
    private void _m(String log_text) {
        Log.i("studentjson", "studentjson:" + log_text);
    }

    /**
     * Parsed from the stored user's detailsjson in onActivityCreated; read by fetchDashBoardData
     * and by each course row for the center name.
     */
    public JSONObject detailsjson;

    /**
     * Redraws every stored course as an inflated row. It needs total_courses and
     * course_panel_verticalrows, which onActivityCreated binds before either request starts.
     * Example: three Coursegeneral rows set the label to "3 COURSE". Only rows whose JSON parses
     * and has every key read below get a view.
     */
    private void showCourceListsAndData() {
        List<Coursegeneral> course_items = new Select().from(Coursegeneral.class).execute();
        if (course_items.size() > 0) {
            total_courses.setText(String.format("%s COURSE", course_items.size() + ""));
        } else {
            total_courses.setText("0 COURSE");
        }

        // Clears old rows first, because this runs after every course response, after a failed
        // request and on each CustomModel callback; without it rows would repeat.
        course_panel_verticalrows.removeAllViews();

        for (int i = 0; i < course_items.size(); i++) {
            // With no attached activity there is no inflater, so every course is skipped.
            if (getActivity() != null) {
                main_inflated_view = getActivity().getLayoutInflater().inflate(R.layout.course_home_pagerows, null, false);
                JSONObject general_cource = null;
                try {
                    general_cource = new JSONObject(course_items.get(i).course_json);
                    try {
                        String course_name = general_cource.getString("course_name");
                        String course_batch = general_cource.getString("course_batch");
                        String course_trainer = general_cource.getString("course_trainer");
                        // These reads discard their values but still act as presence checks: a
                        // missing key throws JSONException straight to the empty catch before
                        // addView, so that course gets no row.
                        general_cource.getString("course_plan");
                        general_cource.getString("course_complete");

                        String course_duration = general_cource.getString("course_duration");
                        general_cource.getString("course_assesment_left");
                        general_cource.getString("course_assesment_completed");

                        // A row is added only after all required keys have been read.
                        course_panel_verticalrows.addView(main_inflated_view);
                        ((TextView) main_inflated_view.findViewById(R.id.course_assesment_left)).setText("0");
                        ((TextView) main_inflated_view.findViewById(R.id.cource_name_dashboard)).setText(String.format("%s", course_name));

                        ((TextView) main_inflated_view.findViewById(R.id.batch_name)).setText(course_batch);
                        // The course JSON rides on the clickable view as its tag, so the shared
                        // listener reads the right course for whichever row was tapped.
                        main_inflated_view.findViewById(R.id.course_name_click).setTag(general_cource);
                        main_inflated_view.findViewById(R.id.course_name_click).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                JSONObject current_course_data = (JSONObject) view.getTag();
                                if (getActivity() != null) {
                                    // Saves the tapped course's id in the host's shared
                                    // preferences; commit writes synchronously. A missing
                                    // course_id is silently skipped.
                                    try {
                                        ((StudentNavigationActivity) getActivity()).sharedPref.edit().putString("selected_course_id", "" + current_course_data.getString("course_id")).commit();
                                    } catch (JSONException e) {
                                    }
                                }
                                // Every course tap resets the stored chapter and module selections
                                // to "0".
                                if (getActivity() != null) {
                                    ((StudentNavigationActivity) getActivity()).sharedPref.edit().putString("selected_chapter_id", "0").commit();
                                    ((StudentNavigationActivity) getActivity()).sharedPref.edit().putString("selected_module_id", "0").commit();
                                }
                                // Defaults to "0" so that a course without course_links_to matches
                                // no branch and the tap only updates preferences.
                                String links_to = "0";

                                try {
                                    links_to = current_course_data.getString("course_links_to");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Routes by link type: "1" opens modules, "2" or "3" the course,
                                // "4" units, "5" a subunit directly. Each call gets the tagged
                                // JSON and "Y".
                                if (links_to.equalsIgnoreCase("1")) {
                                    ((StudentNavigationActivity) getActivity()).openSelectedCourceModule((JSONObject) view.getTag(), "Y");
                                }
                                if (links_to.equalsIgnoreCase("2") || links_to.equalsIgnoreCase("3")) {
                                    ((StudentNavigationActivity) getActivity()).openSelectedCource((JSONObject) view.getTag(), "Y");
                                }
                                if (links_to.equalsIgnoreCase("4")) {
                                    ((StudentNavigationActivity) getActivity()).openUnitByCourse((JSONObject) view.getTag(), "Y");
                                }
                                if (links_to.equalsIgnoreCase("5")) {
                                    ((StudentNavigationActivity) getActivity()).openSubunitDirect((JSONObject) view.getTag(), "Y");
                                }

                            }
                        });

                        // A JSON null read through getString comes back as the text "null", so
                        // both that and an empty value show a blank trainer name.
                        if (course_trainer.isEmpty() || course_trainer.equalsIgnoreCase("null")) {
                            course_trainer = "";
                        }
                        ((TextView) main_inflated_view.findViewById(R.id.trainer_name)).setText(course_trainer);
                        // Title-cases the center name for the plan label. Example: "NORTH-EAST
                        // CENTRE" becomes "North-east centre", the hyphen pass gives
                        // "North-East centre" and the space pass "North-East Centre". An empty
                        // name leaves the label blank.
                        try {
                            // The center name comes from the user's details, not the course, so
                            // every row shows the same formatted label.
                            String centername = detailsjson.getString("center_name");
                            centername = centername.toLowerCase();
                            centername = centername.substring(0, 1).toUpperCase() + centername.substring(1);
                            // Splitting on "-" decides whether the per-part pass below runs; a
                            // name with no hyphen keeps the single-capital text set on the next
                            // line.
                            String nn[] = centername.split("-");
                            ((TextView) main_inflated_view.findViewById(R.id.course_plan)).setText(centername);
                            if (nn.length >= 2) {
                                String new_course_plan_name = "";
                                for (int nn_i = 0; nn_i < nn.length; nn_i++) {
                                    String temp_val = nn[nn_i].toLowerCase();
                                    // An empty part throws StringIndexOutOfBoundsException and
                                    // aborts the whole block. Example: "a--b" splits into "a", ""
                                    // and "b", so the label stays "A--b".
                                    temp_val = temp_val.substring(0, 1).toUpperCase() + temp_val.substring(1);
                                    if (new_course_plan_name.length() == 0) {
                                        new_course_plan_name += temp_val;
                                    } else {
                                        new_course_plan_name += "-" + temp_val;
                                    }
                                }
                                ((TextView) main_inflated_view.findViewById(R.id.course_plan)).setText(new_course_plan_name);
                                centername = new_course_plan_name;
                            }
                            // This pass starts from the hyphen result and keeps its capitals.
                            // Example: "North-East centre" split on spaces gives "North-East
                            // Centre".
                            String centername_2 = centername;
                            centername_2 = centername_2.substring(0, 1).toUpperCase() + centername_2.substring(1);
                            // Splits on single spaces without lower-casing, keeping the hyphen
                            // pass's capitals. Two spaces in a row give an empty part, which
                            // throws and leaves the hyphen-pass label in place.
                            nn = centername_2.split(" ");
                            if (nn.length >= 2) {
                                String new_course_plan_name = "";
                                for (int nn_i = 0; nn_i < nn.length; nn_i++) {
                                    String temp_val = nn[nn_i];
                                    temp_val = temp_val.substring(0, 1).toUpperCase() + temp_val.substring(1);
                                    if (new_course_plan_name.length() == 0) {
                                        new_course_plan_name += temp_val;
                                    } else {
                                        new_course_plan_name += " " + temp_val;
                                    }
                                }
                                ((TextView) main_inflated_view.findViewById(R.id.course_plan)).setText(new_course_plan_name);
                            }
                        } catch (JSONException | StringIndexOutOfBoundsException e) {
                        }
                        // After the loop this field holds the completion view of the last row
                        // drawn.
                        dash_boardcourse_complete = main_inflated_view.findViewById(R.id.course_complete);

                        ((TextView) main_inflated_view.findViewById(R.id.course_complete)).setText("0%");

                        ((TextView) main_inflated_view.findViewById(R.id.course_duration)).setText(String.format("%s MONTH", course_duration));
                        // Tags the expand control with its whole row view so a handler can reach
                        // that row from the control.
                        main_inflated_view.findViewById(R.id.expand_colaps).setTag(main_inflated_view);

                    } catch (JSONException e) {

                    }

                } catch (JSONException e) {

                }
            }
        }


    }

    private TextView total_courses;

    /**
     * Runs the screen's setup in order: register the callback, load the user, bind views, parse
     * JSON, then start both requests. Views must be bound before the requests because their
     * responses call showCourceListsAndData.
     */
    @Override
    public void onActivityCreated(@androidx.annotation.Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Paired with the conditional clear in onDestroyView.
        CustomModel.getInstance().mShowListInsideHome = this;

        List<User> user_items = new Select().from(User.class).execute();
        // Without a stored user the screen can't be built, so it opens sign-in, finishes the host
        // and returns before any view or network work.
        if (user_items.size() == 0) {
            startActivity(new Intent(getActivity(), UserSignInActivity.class));
            getActivity().finish();
            return;
        }else{
            userobject = user_items.get(0);
        }

        linearlayout_1 = parentview.findViewById(R.id.linearlayout_1);
        usernamedisplay = parentview.findViewById(R.id.usernamedisplay);
        total_courses = parentview.findViewById(R.id.total_courses);


        attendence_percent = parentview.findViewById(R.id.attendence_percent);
        attendence_container = parentview.findViewById(R.id.attendence_container);
        course_panel_verticalrows = parentview.findViewById(R.id.course_panel_verticalrows);

        try {
            // A parse failure only prints the stack trace; student_data keeps its previous value.
            student_data = new JSONObject(userobject.student_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Parses the details blob and shows user_fullname in the header; a parse error or a
            // missing name leaves the header text unchanged.
            detailsjson = new JSONObject(userobject.detailsjson);
            Log.i("detailsjson","detailsjson:"+detailsjson.getString("user_fullname"));
            usernamedisplay.setText(String.format("%s", detailsjson.getString("user_fullname")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            Integer.parseInt(detailsjson.getString("user_default_pass_changed"));
        } catch (JSONException e) {
        }

        // The header button opens the host's navigation drawer.
        parentview.findViewById(R.id.opennavigation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((StudentNavigationActivity) getActivity()).openStudentNavigation();
            }
        });
        current_context = getContext();

        // The two requests are independent, and their replies may arrive in either order.
        fetchDashBoardData();

        fetchCourceList();

        // Loads only the current user's module rows, filtered on user_id.
        course_module_items = new Select().from(Coursemodules.class).where("user_id = ?", userobject.userid).execute();
    }

    /**
     * Converts dp to whole pixels by multiplying by the display density and rounding. Example:
     * 4.5dp at density 3.0 is 13.5, which rounds to 14px.
     */
    public static int dp2px(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * scale);
    }

    private String attendance_percentage;


    private BarChart chart;
    private SeekBar seekBarX, seekBarY;
    private TextView tvX, tvY;
    private String center_id;
    private String batch_id;
    private String user_id;
    private String user_type;
    private String year_value;
    private String month_value;


    /**
     * Builds a two-layer bar chart from dashboard_chart_data_array: a full-height background bar
     * per entry with the entry's percentage drawn over it. The array must be set before the call,
     * because its length is read while the axes are configured.
     */
    private void setData(int count, float range) {

        // Foreground values: each entry's percentage, capped at 100.
        ArrayList<BarEntry> yVals1 = new ArrayList<> ();

        // Background values: a bar of 100 at every x position.
        ArrayList<BarEntry> path_image = new ArrayList<> ();

        if (linearlayout_1 != null) {
            linearlayout_1.removeAllViews();
        }

        chart = parentview.findViewById(R.id.bar);

        chart.setDrawBarShadow(false);
        chart.setDrawValueAboveBar(true);

        chart.getDescription().setEnabled(false);

        chart.getAxisRight().setEnabled(false);
        // MPAndroidChart draws value labels only while fewer than this many entries are visible.
        chart.setMaxVisibleValueCount(60);
        chart.setPinchZoom(true);

        chart.setDrawGridBackground(false);

        chart.getLegend().setEnabled(false);

        chart.getXAxis().setDrawLabels(true);
        // The formatter gets the same array, so x-axis labels line up with the entries built
        // below.
        DayAxisValueFormatter xAxisFormatter = new DayAxisValueFormatter(chart,dashboard_chart_data_array);

        // Loads the font from the host's assets, which needs an attached activity.
        Typeface _tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/opensans_bold.ttf");

        xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM_INSIDE);

        // Labels are rotated upright, drawn inside the chart at the bottom and coloured white so
        // they sit over the bars.
        xAxis.setLabelRotationAngle(-90);
        xAxis.setTextColor(Color.WHITE);
        xAxis.setTypeface(_tf);
        xAxis.setTextSize(10f);
        xAxis.setDrawGridLines(false);

        xAxis.setCenterAxisLabels(false);
        // Asks for one x label per entry.
        xAxis.setLabelCount(dashboard_chart_data_array.length());
        xAxis.setValueFormatter(xAxisFormatter);


        MyValueFormatter custom = new MyValueFormatter("%");

        YAxis yAxis_left_bar_chart = chart.getAxisLeft();

        // The y range is fixed at 0 to 100, which matches the cap on each percentage.
        yAxis_left_bar_chart.setAxisMaximum(100f); // Y MAXIMUM VALUE
        yAxis_left_bar_chart.setAxisMinimum(0f); // Y MINIMUM VALUE
        // The label count matches the entry count; false means the count is not forced.
        yAxis_left_bar_chart.setLabelCount(dashboard_chart_data_array.length(), false);
        yAxis_left_bar_chart.setValueFormatter(custom);
        yAxis_left_bar_chart.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis_left_bar_chart.setSpaceTop(15f);
        yAxis_left_bar_chart.setAxisMinimum(0f); // this replaces setStartAtZero(true)


        chart.getLegend().setDrawInside(true);
        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        // This replaces the earlier setDrawInside(true). The legend is disabled above, so these
        // settings apply only if it is enabled again.
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.SQUARE);
        l.setFormSize(9f);
        l.setTextSize(11f);
        l.setXEntrySpace(4f);
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 20f, new DisplayMetrics());
        // Default label offset, spacing and width in pixels; only the xhigh case below overrides
        // them.
        int first_rec_margin_left = dp2px(getActivity(), 0f);
        int space_in_btn_records = dp2px(getActivity(), 4.5f);
        int width = dp2px(getActivity(), 36.5f);
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        String symbol = "s";
        // Matches densityDpi exactly, so in-between densities such as 420 or 560 keep "s" and the
        // defaults. Example: DENSITY_XHIGH (320) switches to 1dp, 3dp and 31.5dp.
        switch (densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                symbol = "L";
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                symbol = "M";
                break;
            case DisplayMetrics.DENSITY_HIGH:
                symbol = "H";
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                first_rec_margin_left = dp2px(getActivity(), 1f);
                space_in_btn_records = dp2px(getActivity(), 3f);
                width = dp2px(getActivity(), 31.5f);
                symbol = "D";
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                symbol = "DD";
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                symbol = "DDD";
                break;
        }

        // x positions start at 1, and entry i reads array index i-1. Example: a three-entry array
        // gives i = 1, 2, 3, reading indexes 0, 1, 2.
        for (int i = 1; i < dashboard_chart_data_array.length() + 1f; i++) {
            String course_module_percentage = null;
            try {
                // A missing percentage counts as "0.0". A present but non-numeric value makes
                // Float.parseFloat below throw NumberFormatException, which this method does not
                // catch.
                course_module_percentage = dashboard_chart_data_array.getJSONObject(i-1).getString("course_module_percentage");
            } catch (JSONException e) {
                course_module_percentage = "0.0";
                e.printStackTrace();
            }
            float total_per = Float.parseFloat(course_module_percentage);
            // Keeps bars within the 0 to 100 axis. Example: 120 is drawn as 100.
            if(total_per > 100){total_per = 100;}
            path_image.add(new BarEntry(i, 100f));
            yVals1.add(new BarEntry(i, total_per));

            String module_name = "";



            try {
                // The label text is always the density symbol; the module name is read only as a
                // presence check, and its value is discarded.
                module_name = symbol;
                dashboard_chart_data_array.getJSONObject(i-1).getString("course_module_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            TextView textacrollview = new TextView(getActivity());
            textacrollview.setTextColor(Color.BLACK);
            textacrollview.setTextSize(TypedValue.COMPLEX_UNIT_SP,7f);

            textacrollview.setText(module_name);
            LinearLayout.LayoutParams rowItemTitleLayoutParams = new LinearLayout.LayoutParams(
                    width,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The first label gets the leading margin and later ones the gap between bars.
            if(i == 1){
                rowItemTitleLayoutParams.setMargins(first_rec_margin_left, 0, 0, 0);
            }else{
                rowItemTitleLayoutParams.setMargins(space_in_btn_records, 0, 0, 0);
            }
            // Hides the label strip on each pass.
            linearlayout_1.setVisibility(View.GONE);

        }

        // When the chart already holds data, the first data set's values are replaced and the
        // chart is notified, instead of building new sets.
        if (chart.getData() != null &&
                chart.getData().getDataSetCount() > 0) {

            BarDataSet set1 = (BarDataSet) chart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            set1.setDrawValues(false);


            chart.getData().notifyDataChanged();
            chart.notifyDataSetChanged();

        } else {

            if (dashboard_chart_data_array != null) {
                BarDataSet set1, set2;

                set1 = new BarDataSet(yVals1, "");
                custom = new MyValueFormatter("%");

                set1.setValueFormatter(custom);
                set1.setDrawValues(false);

                set2 = new BarDataSet(path_image, "");


                set2.setHighlightEnabled(false);
                set1.setHighlightEnabled(false);

                chart.setScaleEnabled(false);

                set2.setDrawIcons(false);
                set1.setDrawIcons(false);

                int startColorbargreen = ContextCompat.getColor(getActivity(), R.color.bargreen);
                int startColorbarred = ContextCompat.getColor(getActivity(), R.color.barred);

                set1.setColor(startColorbargreen);
                set2.setColor(startColorbarred);
                set2.setDrawValues(false);


                // Order matters: the full-height red set is added before the green percentage set,
                // so it is drawn first and the green bars overlay it at the same x.
                ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
                dataSets.add(set2);
                dataSets.add(set1);

                BarData data = new BarData(dataSets);
                data.setValueTextSize(10f);
                // Bars take 0.9 of each x unit, leaving a 0.1 gap between neighbours.
                data.setBarWidth(0.9f);

                chart.setData(data);
                chart.invalidate();
            }


        }


    }

    /**
     * Shows a non-cancellable alert. Its close control dismisses it, finishes the host and opens
     * this package's store listing through the market scheme, falling back to the web listing when
     * no app handles that scheme.
     */
    private void updateAppDialog() {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.custom_dialog_layout, null);

        final AlertDialog deleteDialog = new AlertDialog.Builder(getActivity()).create();

        // A transparent window background lets the custom layout's own shape show.
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        deleteDialog.setCancelable(false);
        deleteDialog.setView(dialogView);

        final ImageView alert_icon = dialogView.findViewById(R.id.alert_icon);
        alert_icon.setImageResource(R.drawable.sms_alert_icon_red);

        final TextView text_heading = dialogView.findViewById(R.id.text_heading);
        text_heading.setText("Alert");

        final TextView text_message = dialogView.findViewById(R.id.text_message);
        text_message.setText("Your app version is outdated Please Update from play store.");

        final View confirm_heading_linearlayout = dialogView.findViewById(R.id.close_dialog);


        confirm_heading_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                getActivity().finish();
                String app_name = getActivity().getPackageName();
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app_name)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app_name)));
                }

            }
        });
        deleteDialog.show();
    }

    /**
     * Shows the same non-cancellable alert layout with a deactivation message; closing it logs the
     * user out through the host.
     */
    private void userInactive() {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogView = inflater.inflate(R.layout.custom_dialog_layout, null);

        final AlertDialog deleteDialog = new AlertDialog.Builder(getActivity()).create();

        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        deleteDialog.setCancelable(false);
        deleteDialog.setView(dialogView);

        final ImageView alert_icon = dialogView.findViewById(R.id.alert_icon);
        alert_icon.setImageResource(R.drawable.sms_alert_icon_red);

        final TextView text_heading = dialogView.findViewById(R.id.text_heading);
        text_heading.setText("Alert");

        final TextView text_message = dialogView.findViewById(R.id.text_message);
        text_message.setText("Your account is deactivated. Please contact your center.");

        final View confirm_heading_linearlayout = dialogView.findViewById(R.id.close_dialog);


        confirm_heading_linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                ((StudentNavigationActivity) getActivity()).webserviceUserlogout();
            }
        });
        deleteDialog.show();
    }

    /**
     * Posts the user's id, role, center, batch, app version and the current year and month to the
     * dashboard service. Each detailsjson key is read in its own try, so one missing key leaves
     * only that field unchanged and the rest still go out.
     */
    private void fetchDashBoardData() {
        try {
            user_type = detailsjson.getString("user_role_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            center_id = detailsjson.getString("center_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            batch_id = detailsjson.getString("batch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        year_value = "2020";
        month_value = "10";


        // Calendar.MONTH counts from zero, so one is added. Example: October is 9, which is sent
        // as "10".
        Calendar c = Calendar.getInstance();
        year_value = c.get(Calendar.YEAR)+"";
        month_value = (c.get(Calendar.MONTH)+1)+"";

        // postJson is shared with fetchCourceList and updatepassword. Each builds a fresh object,
        // and this body is serialized into the request below, so later reassignments don't change
        // it.
        postJson = new JSONObject();
        try {
            postJson.put("user_id", userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_type", user_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("center_id", center_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("batch_id", batch_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("year_value", year_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("month_value", month_value);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            postJson.put("app_version", "2.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Sends one form-encoded field, data_json, holding the JSON text. Each callback hops to
        // the UI thread only while the fragment is still attached; otherwise the result is
        // dropped.
        NetworkOps.post("https://portal.example/ais_webservice_app/appsattandancepercentage", "data_json=" + postJson.toString().trim(), "application/x-www-form-urlencoded",getActivity(), new onResponse() {
            @Override
            public void onrespose(final String response) {
                if(getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Keeps a single cached dashboard: every UserDashBoard row is deleted
                            // before the new reply is saved.
                            ActiveAndroid.execSQL(String.format("DELETE FROM %s;","UserDashBoard"));

                            UserDashBoard userDashBoard = new UserDashBoard();
                            userDashBoard.dashboard_data = response;
                            userDashBoard.user_id = Integer.parseInt(userobject.userid);
                            userDashBoard.save();

                            // Reloads the cached row before the reply's flags are checked.
                            showDashboardData();

                            try {
                                JSONObject my_json_response = new JSONObject(response);
                                // Any JSONException in this block ends it early. For example, a
                                // missing "appversion" also skips the meeting_data assignment
                                // that follows.
                                if (!"2.0".equalsIgnoreCase(my_json_response.getString("appversion"))) {
                                    updateAppDialog();
                                }
                                ((StudentNavigationActivity) getActivity()).meeting_data = my_json_response.getJSONObject("meeting_data");
                            } catch (JSONException e) {
                            }

                            try {
                                // Parses the reply a second time, independently of the block
                                // above. A user_blocked value of "2" shows the deactivation
                                // dialog, which can appear alongside the update dialog.
                                if (new JSONObject(response).getString("user_blocked").equalsIgnoreCase("2")) {
                                    userInactive();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }

            @Override
            public void onfailure() {
                if(getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure the previously cached dashboard row is reloaded, so older
                            // data stays available.
                            showDashboardData();
                        }
                    });
                }

            }

            @Override
            public void internetFailure() {
                if(getActivity()!=null){
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDashboardData();
                        }
                    });
                }

            }
        });

    }

    private JSONObject dashboard_data;
    public List<UserDashBoard> UserDashBoard_item;
    private UserDashBoard UserDashBoard_object;
    private String dashboard_chart_data;
    /**
     * Loads the cached dashboard rows for the current user into the public list.
     */
    private void showDashboardData() {
        UserDashBoard_item = new Select().from(UserDashBoard.class).where("user_id = ?",userobject.userid).execute();
    }

    private TextView trainer_name;

    /**
     * Builds a non-cancellable, untitled password dialog. It binds the progress bar, buttons and
     * fields to the shared fields that updatepassword and its network callbacks use.
     */
    private void showcCustomPassword() {
        parentview_dialog = new Dialog(getActivity());
        parentview_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        parentview_dialog.setContentView(R.layout.activity_student_changepassword_dialog);
        parentview_dialog.setCancelable(false);
        //set data
        progressbar = parentview_dialog.findViewById(R.id.progressbar);
        updatyepassword = parentview_dialog.findViewById(R.id.updatyepassword);
        closepassworddialog = parentview_dialog.findViewById(R.id.closepassworddialog);
        old_password = parentview_dialog.findViewById(R.id.old_password);
        new_password = parentview_dialog.findViewById(R.id.new_password);
        confirm_password = parentview_dialog.findViewById(R.id.confirm_password);

        updatyepassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updatepassword(view);
            }
        });
        closepassworddialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (parentview_dialog != null) {
                    parentview_dialog.cancel();
                }
            }
        });

        parentview_dialog.show();
    }

    /**
     * Validates the dialog and posts a password change. Old and new passwords must be 8 to 16
     * characters, using only letters, digits and @$!%*?&#, with at least one lowercase letter,
     * uppercase letter, digit and symbol each. The confirmation must equal the new password.
     * Example: "Abcdef1!" passes, "abcdef1!" fails for lacking an uppercase letter.
     */
    public void updatepassword(View view) {

        old_password = parentview_dialog.findViewById(R.id.old_password);
        new_password = parentview_dialog.findViewById(R.id.new_password);
        confirm_password = parentview_dialog.findViewById(R.id.confirm_password);

        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        awesomeValidation.addValidation(old_password, "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&#])[A-Za-z\\d@$!%*?&#]{8,16}$", "Please enter old password");
        awesomeValidation.addValidation(new_password, "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&#])[A-Za-z\\d@$!%*?&#]{8,16}$", "Minimum 8 and maximum 16 characters, at least one uppercase letter, one lowercase letter, one number and one special character ");
        awesomeValidation.addValidation(confirm_password, new_password, "Confirm password not match with new password");

        if (awesomeValidation.validate()) {
            // validations are satisfied
            if (new_password.getText().toString().equals(old_password.getText().toString())) {
                mToast.showToast(getActivity(), "New password can not be same with old password ");
            } else {
                postJson = new JSONObject();
                try {
                    postJson.put("user_id", userobject.userid);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    postJson.put("user_old_password", old_password.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    postJson.put("user_new_password", new_password.getText().toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The spinner replaces the update button while the request runs, so the button
                // can't be tapped again until a callback restores it.
                if (progressbar != null) {
                    progressbar.setVisibility(View.VISIBLE);
                }
                if (updatyepassword != null) {
                    updatyepassword.setVisibility(View.GONE);
                }
                AndroidNetworking.post("https://portal.example/ais_webservice_app/apppass")
                        .addBodyParameter("data_json", postJson.toString().trim())
                        .setTag("test")
                        .setPriority(Priority.HIGH)
                        .build()
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                if (progressbar != null) {
                                    progressbar.setVisibility(View.GONE);
                                }
                                if (updatyepassword != null) {
                                    updatyepassword.setVisibility(View.VISIBLE);
                                }
                                try {
                                    // A success value of "1" shows a toast, closes the dialog and
                                    // logs out; any other value shows the server's error text.
                                    if (response.getString("success").equalsIgnoreCase("1")) {
                                        Toast.makeText(getActivity(), "Password updated successfully, Please login again.", Toast.LENGTH_LONG).show();

                                        if (parentview_dialog != null) {
                                            parentview_dialog.dismiss();
                                            parentview_dialog.cancel();
                                        }
                                        ((StudentNavigationActivity) getActivity()).webserviceUserlogout();

                                    } else {
                                        Toast.makeText(getActivity(), response.getString("error"), Toast.LENGTH_LONG).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError error) {
                                if (progressbar != null) {
                                    progressbar.setVisibility(View.GONE);
                                }
                                if (updatyepassword != null) {
                                    updatyepassword.setVisibility(View.VISIBLE);
                                }
                            }
                        });
            }

        }
    }

    /**
     * Request body shared by the dashboard, course and password requests; each rebuilds it before
     * use.
     */
    private JSONObject postJson;
    private MaterialButton updatyepassword, closepassworddialog;
    private EditText old_password, new_password, confirm_password;
    private AwesomeValidation awesomeValidation;
    private ProgressBar progressbar;
    private Handler handler;
    private Runnable runnable;
    private RecyclerView recyclerView;
    ArrayList<String> arrayList = new ArrayList<>();

    /**
     * Draws each x label as two lines split on a newline, the second shifted right and down by one
     * text height. Every label must contain a newline, or reading line[1] throws
     * ArrayIndexOutOfBoundsException.
     */
    public class CustomXAxisRenderer extends XAxisRenderer {
        public CustomXAxisRenderer(ViewPortHandler viewPortHandlerBar, XAxis xAxis, Transformer trans) {
            super(viewPortHandlerBar, xAxis, trans);
        }
        @Override
        protected void drawLabel(Canvas c, String formattedLabel, float x, float y, MPPointF anchor, float angleDegrees) {
            String line[] = formattedLabel.split("\n");
            Utils.drawXAxisValue(c, line[0], x, y, mAxisLabelPaint, anchor, angleDegrees);
            Utils.drawXAxisValue(c, line[1], x + mAxisLabelPaint.getTextSize(), y+mAxisLabelPaint.getTextSize(), mAxisLabelPaint, anchor, angleDegrees);
        }
    }

    /**
     * Chart source data, null until assigned; setData reads its length and entries.
     */
    private JSONArray dashboard_chart_data_array = null;

    /**
     * Scrolls to the position equal to the list's size; does nothing while recyclerView is null.
     */
    private void scroll() {
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(arrayList.size());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private XAxis xAxis;
    private Typeface tf;
    private TextView textacrollview;
    private float total_values = 0.0F;

    private TextView batch_name;

    /**
     * Posts batch and user ids taken from the host's details to the course service, except for a
     * student code of "free", where the body carries only the user id. The reply replaces the
     * Coursegeneral table, and then the rows are redrawn.
     */
    private void fetchCourceList() {
        String url = "https://portal.example/cglms_app_demo/appscourses";
        postJson = new JSONObject();
        try {
            postJson.put("batch_id", ((StudentNavigationActivity) getActivity()).detailsjson.getString("batch_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_id", ((StudentNavigationActivity) getActivity()).detailsjson.getString("userid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            String student_code = ((StudentNavigationActivity) getActivity()).student_data.getString("student_code");
            student_code = student_code.toLowerCase();
            // equalsIgnoreCase already ignores case, so "FREE" and "free" both take this branch.
            if (student_code.equalsIgnoreCase("free")) {
                postJson = new JSONObject();
                try {
                    postJson.put("user_id", ((StudentNavigationActivity) getActivity()).detailsjson.getString("userid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        AndroidNetworking.post(url)
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The table is emptied before the reply is parsed, so a reply without
                        // ilt_course_data leaves no courses and the screen shows "0 COURSE".
                        ActiveAndroid.execSQL(String.format("DELETE FROM %s;","Coursegeneral"));
                        try {
                            JSONArray ilt_course_data = response.getJSONArray("ilt_course_data");

                            // Saves one row per course. A JSONException partway through stops the
                            // loop but keeps the rows already saved.
                            for (int i = 0; i < ilt_course_data.length(); i++) {

                                Coursegeneral coursegeneral = new Coursegeneral();
                                // The course id must be numeric text; a JSON number also works,
                                // because getString turns it into text.
                                coursegeneral.course_id = Integer.parseInt(ilt_course_data.getJSONObject(i).getString("course_id"));
                                coursegeneral.course_json = ilt_course_data.getJSONObject(i).toString();
                                // Every course from this list is stored with the same type,
                                // category and a "0" completion value.
                                coursegeneral.course_type = "ongoing";
                                coursegeneral.course_category = "ilt_course_data";
                                coursegeneral.course_complete_percent = "0";
                                coursegeneral.save();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        showCourceListsAndData();

                    }

                    @Override
                    public void onError(ANError error) {

                        // On error the table isn't cleared, so the previously saved courses are
                        // drawn again.
                        showCourceListsAndData();
                    }
                });

    }

}
