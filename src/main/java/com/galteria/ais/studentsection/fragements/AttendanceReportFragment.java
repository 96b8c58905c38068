/*
 * Lets a student choose a course, year and month, fetches that month's attendance from a web
 * service, caches each returned record in the local database and asks the host activity to open
 * the report. Setup happens in onActivityCreated, which reads the stored user and course rows,
 * fills the spinners and wires their listeners. Each listener turns a selection into a request
 * field or the "nil" sentinel. Choosing a year rebuilds the month choices from the batch start and
 * end dates, so only months inside the batch and not after the current month appear. The button
 * sends a request only when no field is "nil", and the network callback restores the controls and
 * writes the cache on the UI thread.
 */
package com.galteria.ais.studentsection.fragements;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.galteria.ais.R;
import com.galteria.ais.data.NetworkOps;
import com.galteria.ais.data.mLog;
import com.galteria.ais.data.onResponse;
import com.galteria.ais.dbmodels.AttendenceData;
import com.galteria.ais.dbmodels.Coursegeneral;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.mToast;
import com.galteria.ais.studentsection.Models.SpinnerModel;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.adapters.CustomSpinnerAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Must be hosted by StudentNavigationActivity, since onCreateView and the success callback cast
 * the activity to that type.
 */
public class AttendanceReportFragment extends Fragment {


    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private View parentview,attnDetails,progressBar3;
    Spinner yearSpinner,monthSpinner,attnTypeSpinner,courseSpinner;
    ArrayAdapter<String> monthAdapter,attnAdapter,yearAdapter;
    private ArrayAdapter<String> courceListAdapter;
    CustomSpinnerAdapter courseAdapter;
    /**
     * Filled from the spinners' visible text when the button is pressed and used only for logging;
     * the request uses the sentinel-backed fields instead.
     */
    String selectedCourse = "", selectedYear = "",selectedMonth = "",selectedAttnType = "";
    ArrayList<SpinnerModel> courseList = new ArrayList<>();
    /**
     * Course names and ids are kept in parallel lists. Index 0 holds the "Select Course"
     * placeholder with a null id, so a spinner position indexes both lists directly.
     */
    ArrayList<String> courcelist = new ArrayList<>();
   ArrayList<String> courceIdListr = new ArrayList<>();

    ArrayList<String> yearList = new ArrayList<>();
    private Date batch_start_date,batch_end_date;
    private Calendar calendar_batch_start_date,calendar_batch_end_date;
    ArrayList<String> monthList = new ArrayList<String>();
    /**
     * Keys 1 to 12 are 1-based month numbers, matching Calendar.MONTH + 1; key 0 is the
     * placeholder.
     */
    HashMap<Integer,String> monthListTwo = new HashMap<Integer,String>();
    private List<Coursegeneral> generalcource_items;
    /**
     * Maps each offered year label back to its int, which is read when a year is chosen.
     */
    HashMap<String,Integer> YearTwo = new HashMap<String,Integer>();
    /**
     * Arrays.asList gives a fixed-size list, so the year listener replaces this field with a new
     * ArrayList instead of adding to it.
     */
    List<String> months = Arrays.asList("Select Month","January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December");

    ArrayList<String> attnList = new ArrayList<>();
    /**
     * "nil" marks a spinner left on its placeholder; the button refuses to send while any of these
     * is "nil".
     */
    private String course_name_id = "nil",year_str="nil",months_str = "nil";
    private User userobject;
    private JSONObject student_data,postJson;
    /**
     * present_month is stored 1-based so it compares directly with the month numbers used when the
     * month list is rebuilt.
     */
    private int present_month = 0,present_year = 0;
    private String user_id,user_type;
    private JSONObject detailsjson;
    

    public AttendanceReportFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AttendanceReportFragment.
     */
    public static AttendanceReportFragment newInstance(String param1, String param2) {
        AttendanceReportFragment fragment = new AttendanceReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are present only when the fragment was created through newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
         parentview = inflater.inflate(R.layout.fragment_attendancereport_fragement, container, false);

         // The activity can be null if the view is created while detached; the casts assume
         // StudentNavigationActivity as host.
         if(getActivity() != null){
            ((StudentNavigationActivity)getActivity()).showmenu();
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

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        courseSpinner = parentview.findViewById(R.id.course_spinner);
        attnDetails = parentview.findViewById(R.id.attnDetails);
        progressBar3 = parentview.findViewById(R.id.progressBar7);
        // Until a year is picked, the month spinner offers only the placeholder, so a month cannot
        // be chosen before a year.
        months = Arrays.asList("Select Month");
        monthListTwo.put(0,"Select Month");
        monthListTwo.put(1,"January");
        monthListTwo.put(2,"February");
        monthListTwo.put(3,"March");
        monthListTwo.put(4,"April");
        monthListTwo.put(5,"May");
        monthListTwo.put(6,"June");
        monthListTwo.put(7,"July");
        monthListTwo.put(8,"August");
        monthListTwo.put(9,"September");
        monthListTwo.put(10,"October");
        monthListTwo.put(11,"November");
        monthListTwo.put(12,"December");
        generalcource_items = new Select().from(Coursegeneral.class).execute();
        courseList.clear();
        List<User> user = new Select().from(User.class).execute();
        // Everything below, including the adapters and the button listener, is set up only when at
        // least one User row is stored; the first row is used.
        if(user.size() >= 1){
            userobject = user.get(0);
            try{
                student_data = new JSONObject(userobject.student_data);
            }catch(JSONException je){ }

            // Batch dates are stored as day, month and four-digit year separated by hyphens.
            SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
            try {
                batch_start_date = formatter.parse(student_data.getString("batch_start_date"));
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            SimpleDateFormat formattertwo = new SimpleDateFormat("dd-MM-yyyy");
            try {
                batch_end_date = formattertwo.parse(student_data.getString("batch_end_date"));
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A batch date that is missing or did not parse leaves its calendar at today.
            calendar_batch_end_date = Calendar.getInstance();
            if (batch_end_date != null) {
                calendar_batch_end_date.setTime(batch_end_date);
            }
            calendar_batch_start_date = Calendar.getInstance();
            if (batch_start_date != null) {
                calendar_batch_start_date.setTime(batch_start_date);
            }

            // Example: a batch starting in year Y and ending in Y+2 gives a span of 2.
            int batch_year_span = calendar_batch_end_date.get(Calendar.YEAR) -  calendar_batch_start_date.get(Calendar.YEAR);
            try {
                detailsjson = new JSONObject(userobject.detailsjson);
            } catch (JSONException jex){
                jex.printStackTrace();
            }
            courcelist.clear();
            courceIdListr.clear();
            courcelist.add("Select Course");
            // The placeholder id keeps index 0 aligned with "Select Course".
            courceIdListr.add(null);
            for(int i=0;i<generalcource_items.size();++i){

                Coursegeneral coursegen = generalcource_items.get(i);
                JSONObject coursejson = null;
                try {
                    coursejson = new JSONObject(generalcource_items.get(i).course_json);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A course whose name or id key is missing is still listed, with an empty string
                // in place of the missing value.
                String course_name = "";
                String course_id = "";

                try {
                    course_name = coursejson.getString("course_name");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    course_id = coursejson.getString("course_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                courcelist.add(course_name);
                courceIdListr.add(course_id);
                courseList.add(new SpinnerModel(course_name, course_id,coursegen));
            }
            courceListAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item_1,courcelist);
            courseSpinner.setAdapter((courceListAdapter));


            yearSpinner = parentview.findViewById(R.id.year_spinner);
            // The adapters wrap the list objects themselves, so clearing and filling yearList and
            // attnList after setAdapter shows up once notifyDataSetChanged is called below.
            yearAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, yearList);
            yearSpinner.setAdapter(yearAdapter);
            monthSpinner = parentview.findViewById(R.id.month_spinner);
            monthAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, months);
            monthSpinner.setAdapter(monthAdapter);
            attnTypeSpinner = parentview.findViewById(R.id.attendance_type_spinner);
            attnAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, attnList);
            attnTypeSpinner.setAdapter(attnAdapter);
            attnList.clear();
            yearList.clear();
            attnList.add("Present");
            attnList.add("Absent");

            yearList.add("Select year ");
            present_year = Calendar.getInstance().get(Calendar.YEAR);
            final int actl_year = Calendar.getInstance().get(Calendar.YEAR) ;
            int starting_year = calendar_batch_start_date.get(Calendar.YEAR);
            // This equals the batch end year. Example: a batch from Y to Y+2, seen during Y+1,
            // offers Y and Y+1 only.
            int ending_year = calendar_batch_start_date.get(Calendar.YEAR) + batch_year_span;
            // only batch years up to the current year are offered
            for(int j=starting_year;j<=ending_year;++j){
                if(actl_year >= j){
                    yearList.add(""+j);
                    YearTwo.put(""+j, j);
                }
            }
            courceListAdapter.notifyDataSetChanged();
            yearAdapter.notifyDataSetChanged();
            monthAdapter.notifyDataSetChanged();
            attnAdapter.notifyDataSetChanged();

            // Spinner positions include the placeholder at 0, so position is used directly as an
            // index into the lists built above.
            courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mLog.i("mLog", "pos : " + position);
                    if (position > 0) {
                        course_name_id = courceIdListr.get(position);
                    }else{
                        course_name_id = "nil";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mLog.i("mLog", "pos : " + position);
                    if (position > 0) {
                        // Reads whichever list the month spinner currently shows, because the year
                        // listener replaces months and the adapter together.
                        months_str = months.get(position).toString();
                    }else{
                        months_str = "nil";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            present_month = Calendar.getInstance().get(Calendar.MONTH);
            // Calendar.MONTH is 0-based; adding one gives 1 for January through 12 for December.
            present_month = present_month + 1;

            yearSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mLog.i("mLog", "pos : " + position);
                    if (position > 0) {
                        year_str = yearList.get(position).toString();
                        // The label comes from yearList, and every label added there was also put
                        // into YearTwo.
                        int go_year = YearTwo.get(year_str);
                        int batch_end_year = calendar_batch_end_date.get(Calendar.YEAR);
                        int batch_start_year = calendar_batch_start_date.get(Calendar.YEAR);
                        // rebuild the month list for the chosen year within the batch period
                        if(go_year == batch_end_year && go_year == batch_start_year){
                            months = new ArrayList<String>();
                            months.add("Select Month");
                            int start_month = calendar_batch_start_date.get(Calendar.MONTH) + 1;
                            int end_month = calendar_batch_end_date.get(Calendar.MONTH) + 1 ;
                            for(int g=start_month;g<=end_month;++g){
                                if(go_year < present_year || g<=present_month){
                                    months.add(monthListTwo.get(g));
                                }
                            }
                        } else if(go_year == batch_end_year){
                            months = new ArrayList<String>();
                            months.add("Select Month");
                            int end_month = calendar_batch_end_date.get(Calendar.MONTH) + 1;
                            for(int g=1;g<=end_month;++g){
                                if(go_year < present_year || g<=present_month){
                                    months.add(monthListTwo.get(g));
                                }

                            }
                        } else if(go_year == batch_start_year){
                            months = new ArrayList<String>();
                            months.add("Select Month");
                            for(int g=calendar_batch_start_date.get(Calendar.MONTH) + 1;g<=12;++g){
                                if(go_year < present_year || g<=present_month){
                                months.add(monthListTwo.get(g));
                            }

                            }
                        } else if(go_year < batch_end_year){
                            months = new ArrayList<String>();
                            months.add("Select Month");
                            if(present_year == go_year){
                                for(int g=1;g<=12;++g){
                                    if(g<=present_month){
                                        months.add(monthListTwo.get(g));
                                    }
                                }
                            }else{
                                for(int g=1;g<=12;++g){
                                    months.add(monthListTwo.get(g));
                                }
                            }

                        }


                        // A fresh adapter is needed because months now refers to a new list
                        // object, while the old adapter still wraps the previous one.
                        monthAdapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_list_item_1, months);
                        monthSpinner.setAdapter(monthAdapter);
                    }else{
                        year_str = "nil";
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

            // The selected items read here are only logged; validation uses the sentinel fields
            // set by the listeners.
            parentview.findViewById(R.id.attnDetails).setOnClickListener((view) -> {
                selectedYear = yearSpinner.getSelectedItem().toString();
                mLog.i("mLog","selected year : " + selectedYear);
                selectedCourse = courseSpinner.getSelectedItem().toString();
                mLog.i("mLog","selected course : " + selectedCourse);
                selectedMonth = monthSpinner.getSelectedItem().toString();
                mLog.i("mLog","selected month : " + selectedMonth);
                // Year, month and course must all be chosen before a request is sent.
                if((year_str.equalsIgnoreCase("nil")) || (months_str.equalsIgnoreCase("nil")) || (course_name_id.equalsIgnoreCase("nil"))){
                    mToast.showToast(getContext(),"Please select year , month and course.");
                }else{
                    fetchAttendenceLists();
                }
            });

        }
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Builds the request from the sentinel-backed selections and the stored user, posts it
     * form-encoded as data_json, and on success replaces the cached attendance rows before opening
     * the report.
     */
    private void fetchAttendenceLists(){
        if(progressBar3!=null){
            progressBar3.setVisibility(View.VISIBLE);
        }

        // The button stays hidden while the request is pending, so it cannot be pressed again
        // until one of the three callbacks shows it.
        attnDetails.setVisibility(View.INVISIBLE);
        try {
            // The role id comes from the stored details JSON; if the key is missing, user_type
            // keeps its previous value.
            user_type = detailsjson.getString("user_role_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        user_id = userobject.userid;
        postJson = new JSONObject();
        try {
            postJson.put("user_type", user_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_id", user_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The month is sent lowercased, for example "march", and stored so in AttendenceData.
            postJson.put("month", months_str.toLowerCase());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("year", year_str);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("course_id", course_name_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The body is the literal text "data_json=" followed by the JSON text of the request.
        NetworkOps.post("https://api.example/webservice_app/appsattandance", "data_json=" +postJson.toString().trim(),"application/x-www-form-urlencoded",getActivity(),new onResponse(){
            @Override
            public void onrespose(String response) {

                try{
                    // The response is parsed before switching threads. If it is not JSON, the
                    // controls are restored as on a failure.
                    final JSONObject res = new JSONObject(response);

                    // The fragment may have been detached while the request ran; returning here
                    // leaves the progress indicator and hidden button as they are.
                    if(getActivity() == null){
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(progressBar3!=null){
                                progressBar3.setVisibility(View.INVISIBLE);
                            }
                            attnDetails.setVisibility(View.VISIBLE);
                            try {
                                // All cached attendance rows are deleted first, so the table holds
                                // only the result of this query.
                                ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "AttendenceData"));
                                // If the response lacks "attendancedata", the exception is caught
                                // after the delete, which leaves the table empty and the report
                                // unopened.
                                JSONArray resa =  res.getJSONArray("attendancedata");


                                for(int gg=0;gg<resa.length();++gg){
                                    AttendenceData attendence_data = new AttendenceData();
                                    // course_name_id, user_id and user_type are stored as ints, so
                                    // each must be numeric text; month and year are stored as
                                    // sent.
                                    attendence_data.course_id = Integer.parseInt(course_name_id);
                                    attendence_data.user_id = Integer.parseInt(user_id);
                                    attendence_data.user_type = Integer.parseInt(user_type);
                                    attendence_data.month = months_str.toLowerCase();
                                    attendence_data.year = year_str;
                                    attendence_data.attendancedata = resa.getJSONObject(gg).toString();
                                    attendence_data.save();
                                }
                                ((StudentNavigationActivity) getActivity()).openSelectedattendenceReport(postJson);
                            } catch (JSONException je){
                                je.printStackTrace();
                            }
                        }
                    });

                }catch(JSONException ex){
                    onfailure();
                }


            }

            @Override
            public void onfailure() {
                if(getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(progressBar3!=null){
                            progressBar3.setVisibility(View.INVISIBLE);
                        }
                        attnDetails.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void internetFailure() {
                if(getActivity() == null){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if(progressBar3!=null){
                            progressBar3.setVisibility(View.INVISIBLE);
                        }
                        attnDetails.setVisibility(View.VISIBLE);
                    }
                });
            }
        });



    }

    /**
     * Writes the message both to the log under "Test Report" and to a long toast, each prefixed
     * with the class name.
     */
    private void _m(String text){
        Log.i("Test Report","AttendanceReportFragment:"+text);
        Toast.makeText(getContext(),"AttendanceReportFragment: "+text,Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

}
