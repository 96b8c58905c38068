/*
 * Runs a timed assessment for the logged-in student inside StudentNavigationActivity.
 * fetchAccessMent loads open, unexpired, not-done assessments into a spinner and the Accessmntdata
 * table, and a spinner selection shows that assessment's details and builds a CountDownTimer. The
 * start button calls fetchAssessmentQuestion, which inflates one row per question, shows the rows
 * one at a time and starts the timer, while option clicks fill the shared ans_data_two payload
 * keyed by question id. submitSelectedQuestionAnswer posts that payload and opens the scorecard
 * report; it runs when the timer finishes, when the student declines review after the last
 * question, or from onPause on screen-off or a recorded back key.
 */
package com.galteria.ais.studentsection.fragements;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.offline.DownloadHelper;
import com.google.android.exoplayer2.offline.DownloadRequest;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;
import com.galteria.ais.MainApplicationClass;
import com.galteria.ais.R;
import com.galteria.ais.data.NetworkOps;
import com.galteria.ais.data.mLog;
import com.galteria.ais.data.onResponse;
import com.galteria.ais.dbmodels.Accessmntdata;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.mToast;
import com.galteria.ais.studentsection.StudentNavigationActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The callbacks below all work on the same fields: the selected assessment in assesments_obj, the
 * answer payload in ans_data_two, the question rows in question_lists, and one ExoPlayer in
 * player. Because of this, the order matters: spinner selection, then start, then answering, then
 * submit.
 */
public class AssmentFragment extends Fragment {
    /**
     * Bundle keys shared by newInstance, which writes the two strings, and onCreate, which reads
     * them back into mParam1 and mParam2.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TextView textView6;
    /**
     * Shown while the question fetch or the answer submit is in flight, and hidden again in their
     * callbacks.
     */
    private ProgressBar progressBar6;
    /**
     * Receives one inflated question row per question. fetchAssessmentQuestion looks it up again
     * and removes all its children before adding new rows, so starting again never stacks old
     * rows.
     */
    private LinearLayout fragement_container;

    private OnFragmentInteractionListener mListener;
    /**
     * Root view inflated in onCreateView. onActivityCreated and every network callback find child
     * views through it, so onCreateView must have run before any of them.
     */
    private View parentview;
    /**
     * Kept from onCreateView so question rows can be inflated later inside the network response
     * callback, which has no inflater of its own.
     */
    private LayoutInflater inflater_viewer;
    private LinearLayout materialCardView;
    private MaterialButton startaccessment, assment_viewreport, next_question_click;
    private TextView assment_name, assement_given_message, assement_expired_message;
    private TextView assesment_time, assment_start_date, display_hour, display_minutes;
    private TextView question_name, textelement1, textelement2, textelement3, textelement4;
    /**
     * JSON object of each loaded question in load order, so index k here matches index k in
     * question_lists and the key k in seleted_question_answer.
     */
    private ArrayList<JSONObject> question_answer;
    private RelativeLayout question_start_container, assessment_expired_box;
    private ConstraintLayout assessment_given_box;
    /**
     * Reassigned for each question while rows are built. The option listeners do not read these
     * fields; they take their question from the tag of the clicked view.
     */
    private ImageView checkbox1, checkbox2, checkbox3, checkbox4;
    /**
     * selected_answer is -1 when no option is chosen. total_seconds actually holds milliseconds:
     * an assessment time of "30" gives 30 * 60 * 1000 = 1,800,000.
     */
    private int selected_answer, total_seconds;
    /**
     * Answer payload sent on submit, keyed by question id. A single-choice question (type "1")
     * maps to an object {answer id: mark}. Any other type maps to an array whose element 0 maps
     * every answer id of that question to its mark.
     */
    private JSONObject ans_data_two;
    private String assesment_unique_id, assesment_id, assesment_time_str, question_type, question_ans_id;
    /**
     * Scratch slot reused by every loop that walks an assessments or questions array. After a loop
     * it holds the last element processed, and the spinner listener reads its flags.
     */
    JSONObject assesments_object;
    /**
     * Assessment picked in the spinner. fetchAssessmentQuestion reads its assesment_id, and the
     * report button and submit pass it to openSelectedScorecardReport. Submit first adds
     * assesment_unique_id to it.
     */
    private JSONObject assesments_obj;
    /**
     * Question that follows the one whose next button was clicked. It is read only to find that
     * question's media type and path.
     */
    private JSONObject next_assesments_object;
    private JSONObject attendancedata_json;
    /**
     * Tag of the most recently clicked next button. The review dialog's yes button uses its
     * position and list to jump back to the first question.
     */
    private InnerClassObject current_object;
    /**
     * Built on each spinner selection with the selected duration, but started only once the
     * question list has arrived. It is cancelled on submit, on detach and on pauses that trigger
     * submit.
     */
    private CountDownTimer countDownTimer_obj;
    /**
     * Inflated question rows in question order. Every InnerClassObject tag holds this same list,
     * and the next button hides and shows entries by position to page through the questions.
     */
    private ArrayList<View> question_lists;
    JSONArray assesments;
    /**
     * Preferences file named after the app, opened in onActivityCreated. onPause reads its
     * is_screen_off flag from here, so onPause depends on onActivityCreated having run.
     */
    public SharedPreferences sharedPref;
    /**
     * True from the start button until submit or a failed fetch. Every change is copied into the
     * activity's own assessmentopen field.
     */
    private boolean assessmentopen;
    /**
     * current_next_view is the next button handed to submitSelectedQuestionAnswer, which hides it
     * while the request runs. current_next_view_click is the row of the question about to be
     * shown, used to load its media.
     */
    private View current_next_view, current_next_view_click;
    /**
     * Media type and path of the question whose media is about to be loaded. Both are reset to
     * empty before each lookup, so a question without media keys does not reuse the previous
     * question's values.
     */
    private String media_mime, media_disk_path_relative, userAgent;
    private ImageView image_view;
    /**
     * Single player instance. Every path that starts new media or leaves the questions stops it,
     * releases it and sets it to null first.
     */
    private SimpleExoPlayer player;
    private CircularProgressBar circularProgressBar;
    /**
     * Target view for playMedia. Callers assign the audio or video PlayerView of the right row
     * before calling it.
     */
    private PlayerView playerView;
    private MaterialCardView image_view_container, video_view_container, audio_view_container;
    String batch_id, user_type, user_center;
    /**
     * detailsjson is the parsed details of the stored User row and supplies user_role_id,
     * center_id and batch_id to the requests. user_answers is a scratch object rebuilt for each
     * single-choice answer.
     */
    private JSONObject detailsjson, user_answers;
    /**
     * Maps each question position to the chosen option index as a string. "-1" means unanswered,
     * and the next button will not advance past such a question.
     */
    private HashMap<Integer, String> seleted_question_answer;
    private RelativeLayout assment_timer_box;
    /**
     * categories holds spinner labels and categories_id the matching assessment wrappers. Index 0
     * is the placeholder label paired with null, so the two lists must stay the same length and in
     * the same order.
     */
    ArrayList<String> categories;
    ArrayList<AssesMentModel> categories_id;
    User userobject;
    /**
     * Cached assessments for this user, role, centre and batch. They are read from the local table
     * in onActivityCreated and turned into spinner entries by initAccessMentDropDown.
     */
    private List<Accessmntdata> Accessmntdata_item;
    private ArrayAdapter<String> dataAdapter;
    Spinner courseSpinner;
    /**
     * Cache for the media file currently loaded. playMedia releases it before opening the next
     * one.
     */
    private SimpleCache downloadCache;
    private Button assessment_cover_btn;
    /**
     * new_total_seconds counts elapsed ticks for the progress ring, and main_seconds counts the
     * remaining seconds shown on the clock. Both are reset on each spinner selection.
     */
    private int new_total_seconds, main_seconds;

    /**
     * Sets the defaults the callbacks test against: selected_answer = -1 means no choice, empty
     * media strings mean no media, and the tick counters start at zero.
     */
    public AssmentFragment() {
        selected_answer = -1;
        assesment_unique_id = "";
        assessmentopen = false;
        media_mime = "";
        media_disk_path_relative = "";
        new_total_seconds = 0;
        main_seconds = 0;
    }

    /**
     * Factory that stores the two strings in the arguments bundle; onCreate reads them back when
     * the fragment is created.
     */
    public static AssmentFragment newInstance(String param1, String param2) {
        AssmentFragment fragment = new AssmentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * Inflates the layout and keeps the inflater for the question rows. It installs a key listener
     * on the root that consumes BACK key-down events, then asks the host activity to show its
     * menu.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        inflater_viewer = inflater;
        parentview = inflater.inflate(R.layout.fragment_assment_fragement, container, false);
        parentview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Returning true for a BACK key-down marks the event handled; other keys return
                // false and continue normally. A view's key listener receives keys only while that
                // view has focus.
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == android.view.KeyEvent.KEYCODE_BACK) {

                    return true;
                }
                return false;

            }
        });
        // The cast requires the host to be StudentNavigationActivity; any other host throws
        // ClassCastException here and in the other casts below.
        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).showmenu();
        }
        return parentview;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Submits the open assessment when the pause comes with the stored screen-off flag set, or
     * after the activity recorded a BACK key. Any other pause leaves the timer running.
     */
    @Override
    public void onPause() {
        super.onPause();
        // sharedPref is set in onActivityCreated. onbackkeycode is reset to 0 so that a single
        // BACK press causes only one submit.
        if (sharedPref.getBoolean("is_screen_off", false)
                || ((StudentNavigationActivity) getActivity()).onbackkeycode == KeyEvent.KEYCODE_BACK) {
            ((StudentNavigationActivity) getActivity()).onbackkeycode = 0;
            if (countDownTimer_obj != null)
                countDownTimer_obj.cancel();
            // Only an assessment still in progress is submitted. The flag is cleared right after,
            // so a later pause cannot submit it again.
            if (assessmentopen) {
                submitSelectedQuestionAnswer(current_next_view);
                assessmentopen = false;
                if (getActivity() != null) {
                    ((StudentNavigationActivity) getActivity()).assessmentopen = assessmentopen;
                }
            }
        }
    }

    /**
     * Stops the timer so onFinish cannot submit after detach, frees the media player, and clears
     * the activity's in-progress flag.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (countDownTimer_obj != null)
            countDownTimer_obj.cancel();
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        mListener = null;
        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).assessmentopen = false;
        }
    }

    /**
     * Wires the views and click listeners and loads the stored user and its details. It then reads
     * the cached assessments, requests the current list from the server, and hides the detail
     * panels until a spinner choice is made.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The preferences name comes from the app_name string resource; onPause later reads
        // is_screen_off from this file.
        sharedPref = getActivity().getSharedPreferences(
                getActivity().getString(R.string.app_name), Context.MODE_PRIVATE);

        assment_timer_box = parentview.findViewById(R.id.assment_timer_box);
        question_start_container = parentview.findViewById(R.id.question_start_container);
        assessment_given_box = parentview.findViewById(R.id.assessment_given_box);
        assement_given_message = parentview.findViewById(R.id.assement_given_message);
        assment_viewreport = parentview.findViewById(R.id.assment_viewreport);
        assessment_expired_box = parentview.findViewById(R.id.assessment_expired_box);
        assement_expired_message = parentview.findViewById(R.id.assement_expired_message);
        textView6 = parentview.findViewById(R.id.textView6);
        progressBar6 = parentview.findViewById(R.id.progressBar6);

        assment_name = parentview.findViewById(R.id.assment_name);
        assesment_time = parentview.findViewById(R.id.assesment_time);
        assment_start_date = parentview.findViewById(R.id.assment_start_date);
        display_hour = parentview.findViewById(R.id.display_hour);
        display_minutes = parentview.findViewById(R.id.display_minutes);
        fragement_container = parentview.findViewById(R.id.fragement_container);


        startaccessment = parentview.findViewById(R.id.startaccessment);
        materialCardView = parentview.findViewById(R.id.materialCardView);

        circularProgressBar = parentview.findViewById(R.id.circularProgressBar);

        // Opens the scorecard for the selected assessment. The click does nothing until a spinner
        // selection has set assesments_obj.
        assment_viewreport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (assesments_obj != null)
                    ((StudentNavigationActivity) getActivity()).openSelectedScorecardReport(assesments_obj);
            }
        });

        // Start button: stops any playing media and shows a non-cancellable warning that leaving
        // auto-submits. It then switches the screen into question mode and requests the questions
        // if an assessment is selected.
        startaccessment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    player.stop();
                    player.release();
                    player = null;
                }
                // The layout is inflated with a null parent because the dialog, not this fragment,
                // hosts it.
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dialog_layout, null);
                final AlertDialog deleteDialog = new AlertDialog.Builder(getActivity()).create();
                deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                // Back presses and outside taps cannot dismiss the dialog; the close_dialog view
                // is its only exit.
                deleteDialog.setCancelable(false);
                deleteDialog.setView(view);
                ImageView image_view_alert = view.findViewById(R.id.alert_icon);
                image_view_alert.setImageResource(R.drawable.sms_alert_icon_red);

                TextView text_heading = view.findViewById(R.id.text_heading);
                text_heading.setText("Alert");
                TextView text_message = view.findViewById(R.id.text_message);
                text_message.setText("Your assessment will auto submit, Once you back or exit from app.");

                view.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        deleteDialog.dismiss();
                    }
                });
                deleteDialog.show();

                // Start is disabled and the clicked button hidden, so a second tap cannot send a
                // second question request while the first is running.
                fragement_container.setVisibility(View.VISIBLE);
                startaccessment.setEnabled(false);
                materialCardView.setVisibility(View.GONE);
                v.setVisibility(View.INVISIBLE);
                // The header texts turn white once the question container is shown.
                TextView tv = parentview.findViewById(R.id.assment_name);
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv = parentview.findViewById(R.id.assment_start_date);
                tv.setTextColor(Color.parseColor("#ffffff"));
                tv = parentview.findViewById(R.id.assesment_time);
                tv.setTextColor(Color.parseColor("#ffffff"));
                // Without a selection the screen still switches to question mode, but no request
                // is made and assessmentopen stays false.
                if (assesments_obj != null) {
                    assessmentopen = true;
                    if (getActivity() != null) {
                        ((StudentNavigationActivity) getActivity()).assessmentopen = assessmentopen;
                    }
                    fetchAssessmentQuestion(v);
                }
            }
        });

        // Takes the first stored User row. An empty table makes get(0) throw
        // IndexOutOfBoundsException.
        userobject = (User) new Select().from(User.class).execute().get(0);
        // If the stored details are not valid JSON, the exception is printed and detailsjson stays
        // null.
        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        categories = new ArrayList<>();
        categories_id = new ArrayList<>();
        courseSpinner = parentview.findViewById(R.id.assessment_spinner);
        assessment_cover_btn = parentview.findViewById(R.id.assessment_cover_btn);

        // Each missing key leaves its field null. fetchAccessMent reads the same three keys again
        // before building its request.
        try {
            user_type = detailsjson.getString("user_role_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            user_center = detailsjson.getString("center_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            batch_id = detailsjson.getString("batch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Loads previously cached assessments for exactly this user, role, centre and batch
        // combination.
        Accessmntdata_item = new Select().from(Accessmntdata.class).where("user_id = ? and user_type = ? and user_center = ? and user_batch = ?  ", userobject.userid, user_type, user_center, batch_id).execute();
        // Starts the server request. The spinner gets its adapter only when that response arrives
        // on the UI thread.
        fetchAccessMent();


        // All detail panels stay hidden until a real spinner item is chosen.
        question_start_container.setVisibility(View.GONE);
        assment_timer_box.setVisibility(View.GONE);
        assessment_expired_box.setVisibility(View.GONE);
        assessment_given_box.setVisibility(View.GONE);


        // Spinner selection: position 0 is the placeholder and disables start. Any real position
        // shows the assessment's name, duration and start date, resets the clock, and builds a
        // fresh CountDownTimer for its duration.
        courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mLog.i("mLog", "pos : " + i);

                if (i > 0) {
                    startaccessment.setEnabled(true);
                } else {
                    startaccessment.setEnabled(false);
                }

                // Panels are hidden first and reopened below only for a real assessment, so going
                // back to the placeholder leaves them hidden.
                question_start_container.setVisibility(View.GONE);
                assment_timer_box.setVisibility(View.GONE);
                assessment_expired_box.setVisibility(View.GONE);
                assessment_given_box.setVisibility(View.GONE);
                // categories_id holds null at index 0, which skips all detail work for the
                // placeholder entry.
                if (categories_id.get(i) != null) {
                    parentview.findViewById(R.id.question_start_container).setVisibility(View.VISIBLE);
                    assesments_obj = categories_id.get(i).assesments;
                    try {
                        assesments_obj.getString("assesment_closed");
                    } catch (JSONException jsonException) {
                    }
                    try {
                        assesments_obj.getString("assesment_given_date");
                    } catch (JSONException jsonException) {
                    }

                    int is_assessment_open = 0, is_assessment_expire = 0, is_assessment_done = 0;
                    try {
                        is_assessment_open = assesments_object.getInt("is_assessment_open");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        is_assessment_expire = assesments_object.getInt("is_assessment_expire");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        is_assessment_done = assesments_object.getInt("is_assessment_done");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (is_assessment_open == 1 && is_assessment_expire == 0
                            && is_assessment_done == 0) {
                        question_start_container.setVisibility(View.VISIBLE);
                        assment_timer_box.setVisibility(View.VISIBLE);
                    } else {
                        question_start_container.setVisibility(View.GONE);
                        assment_timer_box.setVisibility(View.GONE);
                    }

                    question_start_container.setVisibility(View.VISIBLE);
                    assment_timer_box.setVisibility(View.VISIBLE);
                    try {
                        assment_name.setText(assesments_obj.getString("assesment_name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Shows the raw minute count after a fixed "00:" prefix, so "45" is displayed
                    // as "Time  - 00:45 mins".
                    try {
                        assesment_time.setText("Time  - 00:" + assesments_obj.getString("assesment_time") + " mins");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        assesment_time_str = assesments_obj.getString("assesment_time");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // A missing time becomes "0", which gives a zero-length timer.
                    // Integer.parseInt(null) would otherwise throw NumberFormatException.
                    if (assesment_time_str == null) {
                        assesment_time_str = "0";
                    }

                    // Worked example: "30" gives total_seconds = 1,800,000 ms, a progress maximum
                    // of 1800, and main_seconds = 1800. A time string that is not an integer makes
                    // parseInt throw NumberFormatException.
                    total_seconds = Integer.parseInt(assesment_time_str) * 60 * 1000;
                    display_hour.setText("" + assesment_time_str);
                    circularProgressBar.setProgressMax(total_seconds / 1000);
                    new_total_seconds = 0;
                    main_seconds = total_seconds / 1000;
                    // Started once the questions have been loaded
                    countDownTimer_obj = new CountDownTimer(total_seconds, 1000) {

                        @Override
                        public void onTick(long leftTimeInMilliseconds) {
                            // The clock counts ticks rather than using leftTimeInMilliseconds.
                            // From main_seconds = 1800, the first tick gives 1799, so seconds =
                            // 1799 % 60 = 59 and minutes = (1799 % 3600) / 60 = 29. Minutes go
                            // into display_hour and seconds into display_minutes.
                            main_seconds = main_seconds - 1;
                            int seconds = main_seconds % 60;
                            int minutes = (main_seconds % 3600) / 60;

                            // Elapsed ticks drive the progress ring, whose maximum is the duration
                            // in seconds, so the ring fills as time runs out.
                            new_total_seconds = new_total_seconds + 1;

                            // Skipped once the fragment has no activity, when getActivity returns
                            // null.
                            if (getActivity() != null)
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        circularProgressBar.setProgressWithAnimation(new_total_seconds, 1000L);

                                    }
                                });
                            display_minutes.setText("" + seconds);
                            display_hour.setText("" + minutes);
                        }

                        @Override
                        public void onFinish() {
                            submitSelectedQuestionAnswer(current_next_view);
                        }
                    };

                    // The server date is parsed as day-month-year digits and shown with an
                    // abbreviated month name. An absent or unparsable date leaves the previous
                    // text in place.
                    SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
                    SimpleDateFormat sdf_at = new SimpleDateFormat("MMM dd, yyyy");
                    Date currentDate = null;
                    String strdate = null;
                    try {
                        strdate = assesments_obj.getString("assesment_start_date");
                    } catch (JSONException e) {

                    }
                    if (strdate != null) {
                        try {
                            currentDate = dfDate.parse(strdate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    if (currentDate != null) {
                        String st = sdf_at.format(currentDate);
                        assment_start_date.setText(String.format("Assessment Date - %s", st));
                    }

                    display_minutes.setText("00");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }



    /**
     * Rebuilds the spinner from the locally cached rows, with the placeholder first. A row whose
     * JSON fails to parse or lacks assesment_name throws before either list is appended, which
     * keeps categories and categories_id aligned.
     */
    private void initAccessMentDropDown() {
        categories.clear();
        categories_id.clear();
        categories.add("Select Assesment");
        categories_id.add(null);
        for (int i = 0; i < Accessmntdata_item.size(); i++) {
            try {
                assesments_object = new JSONObject(Accessmntdata_item.get(i).assesments);
                categories.add(assesments_object.getString("assesment_name"));
                categories_id.add(new AssesMentModel(assesments_object));
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            }
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                R.layout.simple_list_item_1, categories);
        courseSpinner.setAdapter(dataAdapter);
    }

    /**
     * Requests the questions of the selected assessment, then builds one hidden row per question
     * with its media, answer options, next button and option listeners, and shows the first row.
     * ans_data_two, question_lists, seleted_question_answer and question_answer are recreated
     * here, so starting again discards earlier answers.
     */
    private void fetchAssessmentQuestion(View view_click) {
        ans_data_two = new JSONObject();
        // assesments_obj must already be set by a spinner selection; the start listener checks
        // this before calling.
        try {
            assesment_id = assesments_obj.getString("assesment_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONObject send_data_json = new JSONObject();
        try {
            send_data_json.put("assesment_id", "" + assesment_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            send_data_json.put("user_id", "" + userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            send_data_json.put("user_type", "" + detailsjson.getString("user_role_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Language is fixed at "1", here and in the submit payload.
            send_data_json.put("language_id", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        question_lists = new ArrayList<>();
        seleted_question_answer = new HashMap<>();
        question_answer = new ArrayList<JSONObject>();
        // Shows progress and hides the clicked start button until the request ends. The failure
        // callbacks make the button visible again.
        progressBar6.setVisibility(View.VISIBLE);
        view_click.setVisibility(View.INVISIBLE);
        NetworkOps.post("https://assessments.example/ais_webservice_app/appassesmentsdata", "data_json=" + send_data_json.toString().trim(), "application/x-www-form-urlencoded", getActivity(), new onResponse() {
            @Override
            public void onrespose(String response) {
                try {
                    // The response is parsed on the callback's thread. Invalid JSON is routed to
                    // onfailure, so the start button comes back for a retry.
                    final JSONObject jsonObject = new JSONObject(response);

                    if (getActivity() != null) {
                        // View changes are posted to the UI thread. If the fragment has lost its
                        // activity, the response is dropped.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar6.setVisibility(View.INVISIBLE);
                                view_click.setVisibility(View.INVISIBLE);
                                try {
                                    String success = jsonObject.getString("success");
                                    final String response = jsonObject.getString("response");

                                    // success "1" with response "0" means the questions are in
                                    // assesment_questions. success "1" with any other response is
                                    // shown to the student as a message. Any other success value
                                    // changes nothing beyond hiding the progress bar.
                                    if (success.equals("1")) {
                                        if (response.equalsIgnoreCase("0")) {
                                            parentview.findViewById(R.id.question_start_container).setVisibility(View.VISIBLE);
                                            fragement_container = parentview.findViewById(R.id.fragement_container);
                                            fragement_container.removeAllViews();
                                            assesments = jsonObject.getJSONArray("assesment_questions");
                                            // The countdown starts here, after the questions
                                            // arrive, so time spent on the request is not counted.
                                            // If no spinner selection has built a timer, nothing
                                            // starts.
                                            if (countDownTimer_obj != null)
                                                countDownTimer_obj.start();
                                            // For each question k: mark it unanswered, read its
                                            // type and media, inflate its row, and fill up to four
                                            // options. Then attach tags and listeners that carry
                                            // k.
                                            for (int k = 0; k < assesments.length(); k++) {
                                                seleted_question_answer.put(k, "-1");
                                                assesments_object = assesments.getJSONObject(k);
                                                JSONArray mcq_answers = new JSONArray();
                                                question_type = assesments_object.getString("question_type");
                                                // Cleared per question so a question without media
                                                // keys does not inherit the previous question's
                                                // media.
                                                media_mime = "";
                                                media_disk_path_relative = "";
                                                try {
                                                    media_mime = assesments_object.getString("media_mime");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    media_disk_path_relative = assesments_object.getString("media_disk_path_relative");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                JSONArray assesment_ans = assesments_object.getJSONArray("assesment_ans");
                                                final View container_view_two = inflater_viewer.inflate(R.layout.mcq_question_rows, null, false);
                                                // Media is shown only for a mime that is not blank
                                                // and not the text "null".
                                                if (media_mime.trim().length() >= 1 && !media_mime.equalsIgnoreCase("null")) {
                                                    container_view_two.findViewById(R.id.video_player_viewcontainer).setVisibility(View.VISIBLE);
                                                    audio_view_container = container_view_two.findViewById(R.id.audio_view_container);
                                                    video_view_container = container_view_two.findViewById(R.id.video_view_container);
                                                    image_view_container = container_view_two.findViewById(R.id.image_view_container);
                                                    // Only the first question loads its media now,
                                                    // because a single player is shared. Later questions
                                                    // load theirs when the student advances to them.
                                                    if (k == 0) {
                                                        if (media_mime.contains("audio")) {
                                                            playerView = container_view_two.findViewById(R.id.audio_view);
                                                            audio_view_container.setVisibility(View.VISIBLE);
                                                            playMedia(media_disk_path_relative);
                                                        }
                                                        if (media_mime.contains("video")) {
                                                            playerView = container_view_two.findViewById(R.id.video_view);
                                                            video_view_container.setVisibility(View.VISIBLE);
                                                            playMedia(media_disk_path_relative);
                                                        }
                                                        if (media_mime.contains("image")) {
                                                            image_view = container_view_two.findViewById(R.id.image_view);
                                                            image_view_container.setVisibility(View.VISIBLE);
                                                            Glide.with(getActivity()).load(media_disk_path_relative).fitCenter().into(image_view);
                                                        }

                                                    }

                                                }


                                                // All four option rows start hidden; each is shown
                                                // below only if the matching answer exists.
                                                container_view_two.findViewById(R.id.rows_1).setVisibility(View.INVISIBLE);
                                                container_view_two.findViewById(R.id.rows_2).setVisibility(View.INVISIBLE);
                                                container_view_two.findViewById(R.id.rows_3).setVisibility(View.INVISIBLE);
                                                container_view_two.findViewById(R.id.rows_4).setVisibility(View.INVISIBLE);

                                                // Per-question state lives in the question JSON
                                                // itself. is_truefalse_0..3 are the tick states of
                                                // multi-select options, selected_question_ans_id and
                                                // is_perfect hold the last chosen answer, and the
                                                // numbered pairs start at "0".
                                                assesments_object.put("is_truefalse_0", false);
                                                assesments_object.put("is_truefalse_1", false);
                                                assesments_object.put("is_truefalse_2", false);
                                                assesments_object.put("is_truefalse_3", false);
                                                assesments_object.put("selected_question_ans_id", "0");
                                                assesments_object.put("is_perfect", "0");
                                                assesments_object.put("question_type", "" + question_type);
                                                assesments_object.put("selected_question_ans_id_0", "0");
                                                assesments_object.put("is_perfect_0", "0");
                                                assesments_object.put("selected_question_ans_id_1", "0");
                                                assesments_object.put("is_perfect_1", "0");
                                                assesments_object.put("selected_question_ans_id_2", "0");
                                                assesments_object.put("is_perfect_2", "0");
                                                assesments_object.put("selected_question_ans_id_3", "0");
                                                assesments_object.put("is_perfect_3", "0");

                                                question_name = container_view_two.findViewById(R.id.question_name);
                                                textelement1 = container_view_two.findViewById(R.id.textelement1);
                                                textelement2 = container_view_two.findViewById(R.id.textelement2);
                                                textelement3 = container_view_two.findViewById(R.id.textelement3);
                                                textelement4 = container_view_two.findViewById(R.id.textelement4);

                                                next_question_click = container_view_two.findViewById(R.id.next_question_click);
                                                try {
                                                    question_name.setText(assesments_object.getString("assesment_question"));
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    question_ans_id = assesments_object.getString("question_ans_id");
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // JSONArray.getJSONObject throws JSONException when
                                                // the index is past the end. So a question with two
                                                // answers shows rows 1 and 2 and leaves rows 3 and 4
                                                // hidden.
                                                try {
                                                    textelement1.setText(assesment_ans.getJSONObject(0).getString("answer_value"));
                                                    container_view_two.findViewById(R.id.rows_1).setVisibility(View.VISIBLE);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    textelement2.setText(assesment_ans.getJSONObject(1).getString("answer_value"));
                                                    container_view_two.findViewById(R.id.rows_2).setVisibility(View.VISIBLE);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    textelement3.setText(assesment_ans.getJSONObject(2).getString("answer_value"));
                                                    container_view_two.findViewById(R.id.rows_3).setVisibility(View.VISIBLE);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                try {
                                                    textelement4.setText(assesment_ans.getJSONObject(3).getString("answer_value"));
                                                    container_view_two.findViewById(R.id.rows_4).setVisibility(View.VISIBLE);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }

                                                // Added to the container hidden; only the row at the
                                                // current position is ever made visible.
                                                fragement_container.addView(container_view_two);
                                                container_view_two.setVisibility(View.GONE);

                                                // Overwritten for every question, so after the loop
                                                // it is the last question's next button. The timer
                                                // and pause submits then hide that button.
                                                current_next_view = next_question_click;
                                                // The next button's tag stores k both as position
                                                // and as option index; its listener reads only
                                                // position.
                                                next_question_click.setTag(new InnerClassObject(assesments_object, k, question_lists, k, assesment_ans, false));
                                                next_question_click.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        // Next button: loads the following question's media
                                                        // if this question is answered, and requires an
                                                        // answer. It then either pages to the next row or,
                                                        // on the last question, offers review or submit.
                                                        current_next_view = view;
                                                        current_object = (InnerClassObject) view.getTag();
                                                        media_mime = "";
                                                        media_disk_path_relative = "";
                                                        // For every question but the last, fetches the next
                                                        // question's JSON and row so its media can be
                                                        // prepared before it is shown.
                                                        if ((current_object.position + 1) < question_lists.size()) {
                                                            try {
                                                                next_assesments_object = assesments.getJSONObject(current_object.position + 1);
                                                            } catch (JSONException e) {
                                                            }
                                                            current_next_view_click = question_lists.get(current_object.position + 1);

                                                            try {
                                                                media_mime = next_assesments_object.getString("media_mime");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                            try {
                                                                media_disk_path_relative = next_assesments_object.getString("media_disk_path_relative");
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        // Media for the next question is loaded only when
                                                        // this question has a recorded answer. On the last
                                                        // question media_mime stays empty, so this block is
                                                        // skipped.
                                                        if (media_mime.trim().length() >= 1 && !media_mime.equalsIgnoreCase("null")
                                                                && !seleted_question_answer.get(current_object.position).equals("-1")) {
                                                            current_next_view_click.findViewById(R.id.video_player_viewcontainer).setVisibility(View.VISIBLE);
                                                            audio_view_container = current_next_view_click.findViewById(R.id.audio_view_container);
                                                            video_view_container = current_next_view_click.findViewById(R.id.video_view_container);
                                                            image_view_container = current_next_view_click.findViewById(R.id.image_view_container);
                                                            if (media_mime.contains("audio")) {
                                                                playerView = current_next_view_click.findViewById(R.id.audio_view);
                                                                audio_view_container.setVisibility(View.VISIBLE);
                                                                playMedia(media_disk_path_relative);
                                                            }
                                                            if (media_mime.contains("video")) {
                                                                playerView = current_next_view_click.findViewById(R.id.video_view);
                                                                video_view_container.setVisibility(View.VISIBLE);
                                                                playMedia(media_disk_path_relative);
                                                            }
                                                            if (media_mime.contains("image")) {
                                                                image_view = current_next_view_click.findViewById(R.id.image_view);
                                                                image_view_container.setVisibility(View.VISIBLE);
                                                                Glide.with(getActivity()).load(media_disk_path_relative).fitCenter().into(image_view);
                                                            }

                                                        }
                                                        // Recovers this question's stored choice from
                                                        // seleted_question_answer. When the stored entry is
                                                        // -1, selected_answer keeps any value an option
                                                        // click set.
                                                        if (current_object != null) {
                                                            current_object.seletected_answer = Integer.parseInt(seleted_question_answer.get(current_object.position));
                                                            if (current_object.seletected_answer >= 0) {
                                                                selected_answer = current_object.seletected_answer;
                                                            }
                                                        }

                                                        // Without a chosen option, a toast asks for one and
                                                        // the view stays on this question.
                                                        if (selected_answer >= 0) {

                                                            // Hides the first four rows, or fewer when there are
                                                            // fewer questions; the catches cover lists shorter
                                                            // than four. Index 0 exists, because a next button
                                                            // belongs to a built row.
                                                            current_object.question_lists.get(0).setVisibility(View.GONE);
                                                            try {
                                                                current_object.question_lists.get(1).setVisibility(View.GONE);
                                                            } catch (IndexOutOfBoundsException exception) {

                                                            }
                                                            try {
                                                                current_object.question_lists.get(2).setVisibility(View.GONE);
                                                            } catch (IndexOutOfBoundsException exception) {

                                                            }
                                                            try {
                                                                current_object.question_lists.get(3).setVisibility(View.GONE);
                                                            } catch (IndexOutOfBoundsException exception) {

                                                            }
                                                            // Example: on the 2nd of 5 questions (position 1),
                                                            // row 1 is hidden and row 2 shown. On the 5th
                                                            // question (position 4), no row follows, so the
                                                            // review dialog opens instead.
                                                            if ((current_object.position + 1) < question_lists.size()) {
                                                                current_object.question_lists.get(current_object.position).setVisibility(View.GONE);
                                                                current_object.question_lists.get(current_object.position + 1).setVisibility(View.VISIBLE);
                                                            } else {
                                                                current_next_view = view;
                                                                if (player != null) {
                                                                    player.stop();
                                                                    player.release();
                                                                    player = null;
                                                                }

                                                                View dialog_view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dialog_layout_yes_no, null);
                                                                final AlertDialog deleteDialog = new AlertDialog.Builder(getActivity()).create();
                                                                deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                                                deleteDialog.setCancelable(false);
                                                                deleteDialog.setView(dialog_view);
                                                                ImageView image_view_alert = dialog_view.findViewById(R.id.alert_icon);
                                                                image_view_alert.setImageResource(R.drawable.sms_alert_icon_red);

                                                                TextView text_heading = dialog_view.findViewById(R.id.text_heading);
                                                                text_heading.setText("Alert");
                                                                TextView text_message = dialog_view.findViewById(R.id.text_message);
                                                                text_message.setText("Do you want to review your submited answer?");

                                                                // Yes: hides the last row and shows the first
                                                                // question so answers can be changed. The timer
                                                                // keeps running.
                                                                dialog_view.findViewById(R.id.yes).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View dialogButton) {
                                                                        deleteDialog.dismiss();
                                                                        if (player != null) {
                                                                            player.stop();
                                                                            player.release();
                                                                            player = null;
                                                                        }

                                                                        current_object.question_lists.get(current_object.position).setVisibility(View.GONE);
                                                                        current_object.question_lists.get(0).setVisibility(View.VISIBLE);

                                                                    }
                                                                });
                                                                // No: stops media and submits straight away with
                                                                // this next button.
                                                                dialog_view.findViewById(R.id.no).setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View dialogButton) {
                                                                        deleteDialog.dismiss();

                                                                        if (player != null) {
                                                                            player.stop();
                                                                            player.release();
                                                                            player = null;
                                                                        }
                                                                        submitSelectedQuestionAnswer(view);
                                                                    }
                                                                });
                                                                deleteDialog.show();
                                                                selected_answer = 0;

                                                            }
                                                        } else {
                                                            mToast.showToast(getContext(), "Please select your answer");
                                                        }
                                                        // Cleared after every click so the next question
                                                        // starts with no choice carried over.
                                                        selected_answer = -1;
                                                    }
                                                });

                                                checkbox1 = container_view_two.findViewById(R.id.checkbox1);
                                                checkbox2 = container_view_two.findViewById(R.id.checkbox2);
                                                checkbox3 = container_view_two.findViewById(R.id.checkbox3);
                                                checkbox4 = container_view_two.findViewById(R.id.checkbox4);

                                                // Element 0 of mcq_answers is replaced below by an
                                                // object that maps every answer id of this question
                                                // to the default mark "2". Option clicks edit that
                                                // object.
                                                mcq_answers.put(0, new JSONObject());
                                                JSONObject jsonObject = new JSONObject();
                                                String answer_id_one = "0", answer_id_two = "0", answer_id_three = "0", answer_id_four = "0";
                                                try {
                                                    answer_id_one = assesment_ans.getJSONObject(0).getString("question_ans_id");
                                                    jsonObject.put("" + answer_id_one, "2");
                                                } catch (JSONException e) {
                                                }
                                                try {
                                                    answer_id_two = assesment_ans.getJSONObject(1).getString("question_ans_id");
                                                    jsonObject.put("" + answer_id_two, "2");
                                                } catch (JSONException e) {
                                                }
                                                try {
                                                    answer_id_three = assesment_ans.getJSONObject(2).getString("question_ans_id");
                                                    jsonObject.put("" + answer_id_three, "2");
                                                } catch (JSONException e) {
                                                }
                                                try {
                                                    answer_id_four = assesment_ans.getJSONObject(3).getString("question_ans_id");
                                                    jsonObject.put("" + answer_id_four, "2");
                                                } catch (JSONException e) {
                                                }


                                                mcq_answers.put(0, jsonObject);
                                                // The payload key is the question_id of the first
                                                // answer, or "0" if the question has no answers.
                                                String question_ids = "0";
                                                try {
                                                    question_ids = assesment_ans.getJSONObject(0).getString("question_id");
                                                } catch (JSONException e) {
                                                }
                                                // Single-choice questions (type "1") start with the
                                                // first answer id marked "2". Other types start with
                                                // the array of default marks.
                                                if (question_type.equalsIgnoreCase("1")) {
                                                    user_answers = new JSONObject();
                                                    try {
                                                        user_answers.put(answer_id_one, "2");

                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                    try {
                                                        ans_data_two.put(question_ids, user_answers);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                } else {
                                                    try {
                                                        ans_data_two.put(question_ids, mcq_answers);
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                                try {
                                                    // The array and its object are stored in the
                                                    // question JSON, so every option listener of this
                                                    // question edits the same pair and republishes it
                                                    // into ans_data_two.
                                                    assesments_object.put("jsonobjects_formcq", mcq_answers);
                                                    assesments_object.put("jsonobjects_formcq_two", jsonObject);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                                // Each option's tag carries the question position k
                                                // and the fixed option index, 0 to 3.
                                                checkbox1.setTag(new InnerClassObject(assesments_object, k, question_lists, 0, assesment_ans, false));
                                                checkbox1.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        String question_id = "0";

                                                        // Single-choice: all four icons of this row are
                                                        // cleared, so only the clicked option ends up
                                                        // ticked.
                                                        InnerClassObject innerClassObject = (InnerClassObject) v.getTag();
                                                        String question_type = innerClassObject.assesments_object.optString("question_type");
                                                        if (question_type.equalsIgnoreCase("1")) {
                                                            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
                                                            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
                                                            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
                                                            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);
                                                        }
                                                        // The chosen option index is recorded for the next
                                                        // button before the payload is updated.
                                                        selected_answer = innerClassObject.question_position;
                                                        seleted_question_answer.put(innerClassObject.position, "" + selected_answer);
                                                        if (innerClassObject.question_position == 0) {
                                                            String l_answer_id = "0";
                                                            String answer_right_wrong = "0";
                                                            try {
                                                                l_answer_id = innerClassObject.assesment_ans.getJSONObject(0).getString("question_ans_id");
                                                            } catch (JSONException e) {
                                                            }
                                                            try {

                                                                answer_right_wrong = innerClassObject.assesment_ans.getJSONObject(0).getString("answer_right_wrong");

                                                            } catch (JSONException e) {

                                                            }
                                                            try {
                                                                question_id = innerClassObject.assesment_ans.getJSONObject(0).getString("question_id");

                                                            } catch (JSONException e) {

                                                            }
                                                            // Single-choice: ticks option 1, stores its id and
                                                            // answer_right_wrong on the question, and replaces
                                                            // this question's payload entry with {answer id:
                                                            // answer_right_wrong}.
                                                            if (question_type.equalsIgnoreCase("1")) {
                                                                ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_icon);
                                                                try {
                                                                    innerClassObject.assesments_object.put("selected_question_ans_id", innerClassObject.assesment_ans.getJSONObject(0).getString("question_ans_id"));

                                                                    innerClassObject.assesments_object.put("is_perfect", innerClassObject.assesment_ans.getJSONObject(0).getString("answer_right_wrong"));
                                                                    user_answers = new JSONObject();
                                                                    try {
                                                                        user_answers.put(l_answer_id, answer_right_wrong);
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    try {
                                                                        ans_data_two.put(question_id, user_answers);
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }

                                                            } else {

                                                                // Multi-select toggle: an option already ticked is
                                                                // unticked, its mark goes back to "2" and the array
                                                                // is republished. An unticked option is ticked.
                                                                try {
                                                                    if (innerClassObject.assesments_object.getBoolean("is_truefalse_0")) {
                                                                        ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
                                                                        innerClassObject.assesments_object.put("is_truefalse_0", false);
                                                                        innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(l_answer_id, "2");
                                                                        innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq").put(0, innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two"));
                                                                        try {
                                                                            ans_data_two.put(question_id, innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq"));
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    } else {
                                                                        ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_icon);
                                                                        innerClassObject.assesments_object.put("is_truefalse_0", true);
                                                                    }
                                                                } catch (JSONException e) {

                                                                }
                                                                // Trace for a question that is not type "1": the
                                                                // first click sets is_truefalse_0 true, and the mark
                                                                // becomes answer_right_wrong and stays. A second
                                                                // click sets it false; the mark is written as
                                                                // answer_right_wrong, then reset to "2" because the
                                                                // option is no longer ticked.
                                                                try {
                                                                    innerClassObject.assesments_object.put("selected_question_ans_id", innerClassObject.assesment_ans.getJSONObject(0).getString("question_ans_id"));

                                                                    innerClassObject.assesments_object.put("is_perfect", innerClassObject.assesment_ans.getJSONObject(0).getString("answer_right_wrong"));
                                                                    user_answers = new JSONObject();
                                                                    try {
                                                                        user_answers.put(l_answer_id, answer_right_wrong);
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }
                                                                    if (question_type.equalsIgnoreCase("1")) {
                                                                        try {
                                                                            ans_data_two.put(question_id, user_answers);
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    } else {
                                                                        innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(l_answer_id, answer_right_wrong);
                                                                        try {
                                                                            boolean is_selected = innerClassObject.assesments_object.getBoolean("is_truefalse_0");
                                                                            if (!is_selected) {
                                                                                innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(l_answer_id, "2");
                                                                            }
                                                                        } catch (JSONException exception) {

                                                                        }


                                                                        innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq").put(0, innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two"));
                                                                        try {
                                                                            ans_data_two.put(question_id, innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq"));
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }

                                                                    }

                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                            }

                                                        }

                                                    }
                                                });
                                                // Option 2 listener: same steps as option 1, using
                                                // answer index 1 and toggle key is_truefalse_1. Here
                                                // the selection is recorded before the single-choice
                                                // icons are cleared.
                                                checkbox2.setTag(new InnerClassObject(assesments_object, k, question_lists, 1, assesment_ans, false));
                                                checkbox2.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        String question_id = "0";
                                                        InnerClassObject innerClassObject = (InnerClassObject) v.getTag();
                                                        String question_type = innerClassObject.assesments_object.optString("question_type");

                                                        selected_answer = innerClassObject.question_position;
                                                        seleted_question_answer.put(innerClassObject.position, "" + selected_answer);
                                                        if (question_type.equalsIgnoreCase("1")) {
                                                            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
                                                            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
                                                            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
                                                            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);
                                                        }
                                                        if (innerClassObject.question_position == 1) {
                                                            String l_answer_id2 = "0";
                                                            String answer_right_wrong = "0";
                                                            try {
                                                                l_answer_id2 = innerClassObject.assesment_ans.getJSONObject(1).getString("question_ans_id");
                                                            } catch (JSONException e) {
                                                            }
                                                            try {

                                                                answer_right_wrong = innerClassObject.assesment_ans.getJSONObject(1).getString("answer_right_wrong");

                                                            } catch (JSONException e) {

                                                            }
                                                            try {
                                                                question_id = innerClassObject.assesment_ans.getJSONObject(1).getString("question_id");

                                                            } catch (JSONException e) {

                                                            }

                                                            // Single-choice only ticks the icon here; the
                                                            // payload entry is rebuilt in the block after the
                                                            // toggle.
                                                            if (question_type.equalsIgnoreCase("1")) {
                                                                ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_icon);
                                                            } else {
                                                                try {
                                                                    if (innerClassObject.assesments_object.getBoolean("is_truefalse_1")) {
                                                                        ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
                                                                        innerClassObject.assesments_object.put("is_truefalse_1", false);
                                                                        innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(l_answer_id2, "2");
                                                                        innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq").put(0, innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two"));
                                                                        try {
                                                                            ans_data_two.put(question_id, innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq"));
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    } else {
                                                                        ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_icon);
                                                                        innerClassObject.assesments_object.put("is_truefalse_1", true);
                                                                    }
                                                                } catch (JSONException e) {

                                                                }
                                                            }


                                                            // The chosen answer's id and correctness are stored
                                                            // on the question, and the payload entry is rebuilt:
                                                            // a single object for type "1", or the shared mark
                                                            // object for other types.
                                                            try {
                                                                innerClassObject.assesments_object.put("selected_question_ans_id", innerClassObject.assesment_ans.getJSONObject(1).getString("question_ans_id"));

                                                                innerClassObject.assesments_object.put("is_perfect", innerClassObject.assesment_ans.getJSONObject(1).getString("answer_right_wrong"));
                                                                user_answers = new JSONObject();
                                                                try {
                                                                    user_answers.put(l_answer_id2, answer_right_wrong);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                if (question_type.equalsIgnoreCase("1")) {
                                                                    try {
                                                                        ans_data_two.put(question_id, user_answers);
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                } else {
                                                                    // The mark is written as answer_right_wrong and
                                                                    // reset to "2" if the toggle above left option 2
                                                                    // unticked.
                                                                    innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(l_answer_id2, answer_right_wrong);
                                                                    try {
                                                                        boolean is_selected = innerClassObject.assesments_object.getBoolean("is_truefalse_1");
                                                                        if (!is_selected) {
                                                                            innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(l_answer_id2, "2");
                                                                        }
                                                                    } catch (JSONException exception) {

                                                                    }
                                                                    innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq").put(0, innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two"));
                                                                    try {
                                                                        ans_data_two.put(question_id, innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq"));

                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }

                                                    }
                                                });
                                                // Option 3 listener: answer index 2 and toggle key
                                                // is_truefalse_2, otherwise the same as option 2.
                                                checkbox3.setTag(new InnerClassObject(assesments_object, k, question_lists, 2, assesment_ans, false));
                                                checkbox3.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {
                                                        String question_id = "0";
                                                        InnerClassObject innerClassObject = (InnerClassObject) v.getTag();
                                                        String question_type = innerClassObject.assesments_object.optString("question_type");
                                                        selected_answer = innerClassObject.question_position;
                                                        seleted_question_answer.put(innerClassObject.position, "" + selected_answer);
                                                        if (question_type.equalsIgnoreCase("1")) {
                                                            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
                                                            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
                                                            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
                                                            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);
                                                        }
                                                        if (innerClassObject.question_position == 2) {
                                                            String l_answer_id3 = "0";
                                                            String answer_right_wrong = "0";
                                                            try {
                                                                l_answer_id3 = innerClassObject.assesment_ans.getJSONObject(2).getString("question_ans_id");
                                                            } catch (JSONException e) {
                                                            }
                                                            try {

                                                                answer_right_wrong = innerClassObject.assesment_ans.getJSONObject(2).getString("answer_right_wrong");

                                                            } catch (JSONException e) {

                                                            }
                                                            try {
                                                                question_id = innerClassObject.assesment_ans.getJSONObject(2).getString("question_id");

                                                            } catch (JSONException e) {

                                                            }

                                                            if (question_type.equalsIgnoreCase("1")) {
                                                                ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_icon);
                                                            } else {
                                                                try {
                                                                    if (innerClassObject.assesments_object.getBoolean("is_truefalse_2")) {
                                                                        ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
                                                                        innerClassObject.assesments_object.put("is_truefalse_2", false);
                                                                        innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(l_answer_id3, "2");
                                                                        innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq").put(0, innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two"));
                                                                        try {
                                                                            ans_data_two.put(question_id, innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq"));
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    } else {
                                                                        ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_icon);
                                                                        innerClassObject.assesments_object.put("is_truefalse_2", true);
                                                                    }
                                                                } catch (JSONException e) {

                                                                }
                                                            }


                                                            try {
                                                                innerClassObject.assesments_object.put("selected_question_ans_id", innerClassObject.assesment_ans.getJSONObject(2).getString("question_ans_id"));

                                                                innerClassObject.assesments_object.put("is_perfect", innerClassObject.assesment_ans.getJSONObject(2).getString("answer_right_wrong"));
                                                                user_answers = new JSONObject();
                                                                try {
                                                                    user_answers.put(l_answer_id3, answer_right_wrong);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                if (question_type.equalsIgnoreCase("1")) {
                                                                    try {
                                                                        ans_data_two.put(question_id, user_answers);
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                } else {
                                                                    // Same write-then-reset as option 2, so an unticked
                                                                    // option 3 keeps the default mark "2".
                                                                    innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(l_answer_id3, answer_right_wrong);
                                                                    try {
                                                                        boolean is_selected = innerClassObject.assesments_object.getBoolean("is_truefalse_2");
                                                                        if (!is_selected) {
                                                                            innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(l_answer_id3, "2");
                                                                        }
                                                                    } catch (JSONException exception) {

                                                                    }
                                                                    innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq").put(0, innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two"));
                                                                    try {
                                                                        ans_data_two.put(question_id, innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq"));

                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }

                                                    }
                                                });
                                                // Option 4 listener: answer index 3 and toggle key
                                                // is_truefalse_3, otherwise the same as option 2.
                                                checkbox4.setTag(new InnerClassObject(assesments_object, k, question_lists, 3, assesment_ans, false));
                                                checkbox4.setOnClickListener(new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View v) {

                                                        String question_id = "0";
                                                        InnerClassObject innerClassObject = (InnerClassObject) v.getTag();
                                                        String question_type = innerClassObject.assesments_object.optString("question_type");
                                                        selected_answer = innerClassObject.question_position;
                                                        seleted_question_answer.put(innerClassObject.position, "" + selected_answer);
                                                        if (question_type.equalsIgnoreCase("1")) {
                                                            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox1)).setImageResource(R.drawable.check_notselected_icon);
                                                            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox2)).setImageResource(R.drawable.check_notselected_icon);
                                                            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox3)).setImageResource(R.drawable.check_notselected_icon);
                                                            ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);
                                                        }
                                                        if (innerClassObject.question_position == 3) {
                                                            String l_answer_id4 = "0";
                                                            String answer_right_wrong = "0";
                                                            try {
                                                                l_answer_id4 = innerClassObject.assesment_ans.getJSONObject(3).getString("question_ans_id");
                                                            } catch (JSONException e) {
                                                            }
                                                            try {

                                                                answer_right_wrong = innerClassObject.assesment_ans.getJSONObject(3).getString("answer_right_wrong");

                                                            } catch (JSONException e) {

                                                            }
                                                            try {
                                                                question_id = innerClassObject.assesment_ans.getJSONObject(3).getString("question_id");

                                                            } catch (JSONException e) {

                                                            }
                                                            if (question_type.equalsIgnoreCase("1")) {
                                                                ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_icon);
                                                            } else {
                                                                try {
                                                                    if (innerClassObject.assesments_object.getBoolean("is_truefalse_3")) {
                                                                        ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_notselected_icon);
                                                                        innerClassObject.assesments_object.put("is_truefalse_3", false);
                                                                        innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(l_answer_id4, "2");
                                                                        innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq").put(0, innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two"));
                                                                        try {
                                                                            ans_data_two.put(question_id, innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq"));
                                                                        } catch (JSONException e) {
                                                                            e.printStackTrace();
                                                                        }
                                                                    } else {
                                                                        ((ImageView) innerClassObject.question_lists.get(innerClassObject.position).findViewById(R.id.checkbox4)).setImageResource(R.drawable.check_icon);
                                                                        innerClassObject.assesments_object.put("is_truefalse_3", true);
                                                                    }
                                                                } catch (JSONException e) {

                                                                }
                                                            }


                                                            try {
                                                                innerClassObject.assesments_object.put("selected_question_ans_id", innerClassObject.assesment_ans.getJSONObject(3).getString("question_ans_id"));

                                                                innerClassObject.assesments_object.put("is_perfect", innerClassObject.assesment_ans.getJSONObject(3).getString("answer_right_wrong"));
                                                                user_answers = new JSONObject();
                                                                try {
                                                                    user_answers.put(l_answer_id4, answer_right_wrong);
                                                                } catch (JSONException e) {
                                                                    e.printStackTrace();
                                                                }
                                                                if (question_type.equalsIgnoreCase("1")) {
                                                                    try {
                                                                        ans_data_two.put(question_id, user_answers);
                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                } else {
                                                                    // The mark is written as answer_right_wrong and
                                                                    // reset to "2" when the toggle left the option
                                                                    // unticked, so only ticked options carry their
                                                                    // correctness value.
                                                                    innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(l_answer_id4, answer_right_wrong);
                                                                    try {
                                                                        boolean is_selected = innerClassObject.assesments_object.getBoolean("is_truefalse_3");
                                                                        if (!is_selected) {
                                                                            innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two").put(l_answer_id4, "2");
                                                                        }
                                                                    } catch (JSONException exception) {

                                                                    }
                                                                    innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq").put(0, innerClassObject.assesments_object.getJSONObject("jsonobjects_formcq_two"));
                                                                    try {
                                                                        ans_data_two.put(question_id, innerClassObject.assesments_object.getJSONArray("jsonobjects_formcq"));

                                                                    } catch (JSONException e) {
                                                                        e.printStackTrace();
                                                                    }

                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                            }

                                                        }

                                                    }
                                                });
                                                // Row and question JSON are appended together, so
                                                // both lists are indexed by k.
                                                container_view_two.setVisibility(View.GONE);
                                                question_answer.add(assesments_object);
                                                question_lists.add(container_view_two);
                                            }
                                            // Shows the first question; an empty question array
                                            // leaves the container empty.
                                            if (!question_lists.isEmpty())
                                                question_lists.get(0).setVisibility(View.VISIBLE);
                                        } else {
                                            // Any response other than "0": the clock reads zero,
                                            // the start date comes from the response itself, and
                                            // the server's response text is shown as a toast.
                                            assesment_time.setText("Time  - 00:00 mins");
                                            display_hour.setText("00");
                                            SimpleDateFormat dfDate = new SimpleDateFormat("dd-MM-yyyy");
                                            SimpleDateFormat sdf_at = new SimpleDateFormat("MMM dd,yyyy");
                                            Date currentDate = null;
                                            String strdate = null;
                                            try {
                                                strdate = jsonObject.getString("assesment_start_date");
                                            } catch (JSONException e) {

                                            }
                                            if (strdate != null) {
                                                try {
                                                    currentDate = dfDate.parse(strdate);
                                                } catch (ParseException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                            if (currentDate != null) {
                                                String st = sdf_at.format(currentDate);
                                                assment_start_date.setText(String.format("Assessment Date - %s", st));
                                            }
                                            display_minutes.setText("00");
                                            mToast.showToast(getContext(), response);
                                            parentview.findViewById(R.id.question_start_container).setVisibility(View.VISIBLE);
                                        }

                                    }


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }


                            }
                        });

                    }
                } catch (JSONException e) {
                    onfailure();
                }
            }

            @Override
            public void onfailure() {
                // Request failed: the start button is shown and enabled again and the in-progress
                // flags are cleared, so the student can retry. The timer has not been started on
                // this path.
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar6.setVisibility(View.INVISIBLE);
                            view_click.setVisibility(View.VISIBLE);
                            startaccessment.setEnabled(true);
                            assessmentopen = false;
                            if (getActivity() != null) {
                                ((StudentNavigationActivity) getActivity()).assessmentopen = assessmentopen;
                            }
                        }
                    });
            }

            @Override
            public void internetFailure() {
                if (getActivity() != null)
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar6.setVisibility(View.INVISIBLE);
                            view_click.setVisibility(View.VISIBLE);
                            startaccessment.setEnabled(true);
                            assessmentopen = false;
                            if (getActivity() != null) {
                                ((StudentNavigationActivity) getActivity()).assessmentopen = assessmentopen;
                            }
                        }
                    });
            }
        });

    }


    /**
     * Plays one audio or video URL in playerView through a disk cache. Any previous cache, user
     * agent and player are dropped first, so one player and one cache exist at a time.
     */
    private void playMedia(String url) {

        if (downloadCache != null) {
            downloadCache.release();
            downloadCache = null;
        }
        if (userAgent != null) {
            userAgent = null;
        }
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        // The cache folder name is the last path segment minus its extension. "media/clip.mp4"
        // gives name "clip.mp4", extension "mp4" and name_2 "clip". A name without a dot gives an
        // empty extension and is used unchanged.
        int nameIndex = url.lastIndexOf('/');
        String name = url.substring(nameIndex + 1);

        int extensionIndex = name.lastIndexOf('.');
        String extension = extensionIndex >= 0 ? name.substring(extensionIndex + 1) : "";
        String name_2 = name.replace("." + extension, "");

        File dir = new File(getActivity().getFilesDir(), name_2);
        if (dir.exists())
            dir.mkdir();

        // The application supplies a cache for this folder, so each media file gets its own
        // directory under the app's files directory.
        downloadCache = ((MainApplicationClass) getActivity().getApplicationContext()).getDownloadCache(dir);
        userAgent = ((MainApplicationClass) getActivity().getApplicationContext()).userAgent;
        // HTTP requests use the application's user agent. DefaultDataSourceFactory wraps the HTTP
        // factory, so file and content URIs can be read as well.
        DefaultHttpDataSourceFactory httpDataSourceFactory = new DefaultHttpDataSourceFactory(userAgent);
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(getContext(), httpDataSourceFactory);
        player = ExoPlayerFactory.newSimpleInstance(getActivity(),
                new DefaultRenderersFactory(getActivity()), new DefaultTrackSelector(), new DefaultLoadControl());
        // playerView must already point at the row's audio or video view. The controller stays on
        // screen because hide-on-touch is off and the timeout is 0.
        playerView.setPlayer(player);
        playerView.setControllerHideOnTouch(false);
        playerView.setControllerShowTimeoutMs(0);

        // DownloadHelper builds a media source for the URL whose reads go through
        // CacheDataSourceFactory, so fetched data lands in downloadCache.
        MediaSource mediaSource = DownloadHelper.createMediaSource(
                new DownloadRequest.Builder("noname", Uri.parse(url)).build(),
                new CacheDataSourceFactory(downloadCache, dataSourceFactory));
        // prepare resets position and state, and playback starts as soon as the player is ready.
        player.prepare(mediaSource, true, true);

        player.setPlayWhenReady(true);

    }


    /**
     * Ends the attempt and sends the answers. It stops the timer and media, clears the in-progress
     * flags, builds the payload from the user details and ans_data_two with a fresh unique id, and
     * posts it. Both success and error open the scorecard report for assesments_obj.
     */
    private void submitSelectedQuestionAnswer(final View view_) {
        // Cancelling first stops onFinish from submitting a second time after a manual or
        // pause-triggered submit.
        countDownTimer_obj.cancel();
        assessmentopen = false;
        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).assessmentopen = assessmentopen;
        }
        mToast.showToast(getContext(), "Thanks for your answer");
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        JSONObject dataSend = new JSONObject();
        try {
            dataSend.put("center_id", "" + detailsjson.getString("center_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            dataSend.put("batch_id", "" + detailsjson.getString("batch_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            dataSend.put("user_id", "" + userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            dataSend.put("assesment_id", "" + assesment_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            dataSend.put("language_id", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Date currentDate = new Date();
        // Unique id: a timestamp in pattern yyMMddhhmmssMs (two-digit year, month, day, 12-hour
        // hour, minutes, seconds, then month and seconds again) followed by the user id.
        assesment_unique_id = new SimpleDateFormat("yyMMddhhmmssMs").format(currentDate);
        assesment_unique_id = assesment_unique_id + userobject.userid;
        try {
            dataSend.put("assesment_unique_id", assesment_unique_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            dataSend.put("user_type", detailsjson.getString("user_role_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Sends whatever ans_data_two holds now; unanswered questions keep the default marks
            // set while the rows were built.
            dataSend.put("ans_data", ans_data_two);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("submitedanswer:", "submitedanswer:" + dataSend.toString());

        // The passed next button is hidden during the request and shown again in either callback.
        progressBar6.setVisibility(View.VISIBLE);
        if (view_ != null)
            view_.setVisibility(View.INVISIBLE);
        AndroidNetworking.post("https://assessments.example/ais_webservice_app/appassesmentsdatasend")
                .addBodyParameter("data_json", dataSend.toString())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The unique id is added to the selected assessment object, which is
                        // created if needed, before that object is handed to
                        // openSelectedScorecardReport.
                        if (assesments_obj == null) {
                            assesments_obj = new JSONObject();
                        }
                        try {
                            assesments_obj.put("assesment_unique_id", assesment_unique_id);
                        } catch (JSONException e) {

                        }
                        progressBar6.setVisibility(View.INVISIBLE);
                        if (view_ != null)
                            view_.setVisibility(View.VISIBLE);
                        if (assesments_obj != null)
                            if (getActivity() != null)
                                ((StudentNavigationActivity) getActivity()).openSelectedScorecardReport(assesments_obj);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The error path also records the unique id and opens the report, so the
                        // student reaches the report whether or not the post succeeded.
                        try {
                            assesments_obj.put("assesment_unique_id", assesment_unique_id);
                        } catch (JSONException e) {

                        }
                        if (getActivity() != null)
                            ((StudentNavigationActivity) getActivity()).openSelectedScorecardReport(assesments_obj);
                        progressBar6.setVisibility(View.INVISIBLE);
                        if (view_ != null)
                            view_.setVisibility(View.VISIBLE);

                    }
                });
    }


    public void onButtonPressed(Uri uri) {
    }

    /**
     * Host callback contract. The fragment keeps a listener field of this type and clears it in
     * onDetach.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Tag attached to next buttons and option icons. position is the question index into
     * question_lists, and question_position is the option index (0 to 3) for option icons.
     * assesments_object and assesment_ans are that question's JSON and answer array, and
     * seletected_answer starts at -1 and is filled by the next button.
     */
    private class InnerClassObject {
        public JSONObject assesments_object;
        public ArrayList<View> question_lists;
        public int position;
        public int seletected_answer;
        public int question_position;
        public boolean is_truefalse = true;
        public JSONArray assesment_ans;

        public InnerClassObject(JSONObject assesments_object, int p, ArrayList<View> lv, int question_position, JSONArray jsonArray, boolean is_truefalse) {
            this.assesments_object = assesments_object;
            position = p;
            question_lists = lv;
            this.question_position = question_position;
            this.assesment_ans = jsonArray;
            this.is_truefalse = is_truefalse;
            seletected_answer = -1;
        }
    }

    //For AssesMents
    class AssesMentModel {
        /**
         * Wraps one assessment JSON so categories_id can hold it at the same index as its spinner
         * label.
         */
        public JSONObject assesments;

        public AssesMentModel(JSONObject assesments) {
            this.assesments = assesments;
        }
    }

    /**
     * Requests the dropdown list of assessments for the user's role, centre and batch. On success
     * it clears the whole Accessmntdata table, keeps and caches only assessments that are open,
     * unexpired and not done, and sets the spinner adapter. If none qualify, it shows an alert
     * that leads back to the navigation view.
     */
    private void fetchAccessMent() {
        try {
            user_type = detailsjson.getString("user_role_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            user_center = detailsjson.getString("center_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            batch_id = detailsjson.getString("batch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        categories.clear();
        categories_id.clear();
        JSONObject send_data_json = new JSONObject();
        try {
            send_data_json.put("user_id", "" + userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            send_data_json.put("user_type", "" + user_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            send_data_json.put("user_center", "" + user_center);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            send_data_json.put("user_batch", "" + batch_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            send_data_json.put("user_center", "" + detailsjson.getString("center_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            send_data_json.put("data_list_type", "drop_down");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The spinner's progress indicator stays visible until the response or onfailure hides it.
        parentview.findViewById(R.id.assessment_spinner_progress).setVisibility(View.VISIBLE);
        NetworkOps.post("https://assessments.example/ais_webservice_app/appscoreassesments", "data_json=" + send_data_json.toString().trim(), "application/x-www-form-urlencoded", getActivity(), new onResponse() {
            @Override
            public void onrespose(String response) {
                try {
                    final JSONObject jsonObject = new JSONObject(response);

                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parentview.findViewById(R.id.assessment_spinner_progress).setVisibility(View.GONE);
                                // Fresh lists replace the old ones. The spinner listener reads
                                // these fields, so it uses the new lists once the new adapter is
                                // set.
                                categories = new ArrayList<>();
                                categories_id = new ArrayList<>();
                                categories.add("Select Assesment");
                                categories_id.add(null);
                                try {
                                    String success = jsonObject.getString("success");

                                    if (success.equals("1")) {
                                        // Clears the entire table, not only this user's rows,
                                        // before re-inserting the assessments that currently
                                        // qualify.
                                        String deleteSQL = "DELETE FROM %s;";
                                        ActiveAndroid.execSQL(String.format(deleteSQL, "Accessmntdata"));

                                        assesments = new JSONArray();
                                        try {
                                            assesments = jsonObject.getJSONArray("assesments");
                                        } catch (JSONException t) {

                                        }

                                        int enable_checkbox = 0;
                                        for (int k = 0; k < assesments.length(); k++) {

                                            assesments_object = assesments.getJSONObject(k);

                                            // The value is not used, but getString throws if
                                            // assesment_date is missing. That ends the loop and
                                            // skips setting the adapter.
                                            assesments_object.getString("assesment_date");
                                            int is_assessment_open = assesments_object.getInt("is_assessment_open");
                                            int is_assessment_expire = assesments_object.getInt("is_assessment_expire");
                                            int is_assessment_done = assesments_object.getInt("is_assessment_done");
                                            // An assessment qualifies when open is 1, expire is 0
                                            // and done is 0. For example, flags 1/0/0 are listed,
                                            // while 1/0/1 are not.
                                            if (is_assessment_open == 1 && is_assessment_expire == 0
                                                    && is_assessment_done == 0) {
                                                enable_checkbox++;
                                                categories.add(assesments_object.getString("assesment_name"));
                                                categories_id.add(new AssesMentModel(assesments_object));
                                                Accessmntdata accessmntdata = new Accessmntdata();
                                                // The ids are stored as ints. A non-numeric value
                                                // makes parseInt throw NumberFormatException, which
                                                // is not a JSONException.
                                                accessmntdata.user_center = Integer.parseInt(user_center);
                                                accessmntdata.user_id = Integer.parseInt(userobject.userid);
                                                accessmntdata.user_type = Integer.parseInt(user_type);
                                                accessmntdata.user_batch = Integer.parseInt(batch_id);
                                                accessmntdata.assesments = assesments_object.toString();
                                                accessmntdata.save();

                                            }
                                        }

                                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                                                android.R.layout.simple_spinner_item, categories);
                                        // Uses the platform spinner layouts for the closed item
                                        // and the dropdown rows.
                                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                        courseSpinner.setAdapter(dataAdapter);

                                        // enable_checkbox counts the qualifying assessments. At
                                        // zero, an alert is shown whose close button opens the
                                        // activity's navigation view, and assessment_cover_btn is
                                        // hidden.
                                        if (enable_checkbox == 0) {

                                            View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_dialog_layout, null);
                                            final AlertDialog deleteDialog = new AlertDialog.Builder(getActivity()).create();
                                            deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                            deleteDialog.setCancelable(false);
                                            deleteDialog.setView(view);
                                            ImageView image_view_alert = view.findViewById(R.id.alert_icon);
                                            image_view_alert.setImageResource(R.drawable.sms_alert_icon_red);

                                            TextView text_heading = view.findViewById(R.id.text_heading);
                                            text_heading.setText("Alert");
                                            TextView text_message = view.findViewById(R.id.text_message);
                                            text_message.setText("No assessment is scheduled yet.");

                                            view.findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    deleteDialog.dismiss();
                                                    ((StudentNavigationActivity) getActivity()).openNavView();
                                                }
                                            });
                                            deleteDialog.show();
                                            assessment_cover_btn.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                }

            }

            // Failure only hides the spinner's progress indicator; the lists stay as they were
            // cleared.
            @Override
            public void onfailure() {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parentview.findViewById(R.id.assessment_spinner_progress).setVisibility(View.GONE);
                        }
                    });
                }

            }

            @Override
            public void internetFailure() {


                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }
            }
        });
    }

    /**
     * Logs the message under the contentlog tag and shows it in a short toast.
     */
    private void logAndToast(String s) {
        Log.i("contentlog", "contentlog:" + s);
        Toast.makeText(getContext(), "" + s, Toast.LENGTH_SHORT).show();

    }
}
