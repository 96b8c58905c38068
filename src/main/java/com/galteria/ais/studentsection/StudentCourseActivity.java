/*
 * Runs a student through the activities of one course chapter inside a fragment, one question at a
 * time. On start it reads the signed-in user and the course and chapter ids from
 * selected_cource_id, loads the chapter's activity list from the local database and starts the
 * first activity. Each activity's questions come from cached ActivityData rows or, when none
 * exist, from a POST to the web service whose reply is cached the same way. genarateQuestionPanel
 * then shows one child fragment per question. Child fragments report answers through the
 * ActivityAns callbacks, and the Next button judges lastAnswer before showNextQuestion moves to
 * the next question, then the next activity, then completion.
 */
package com.galteria.ais.studentsection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.galteria.ais.R;
import com.galteria.ais.data.NetworkOps;
import com.galteria.ais.data.onResponse;
import com.galteria.ais.dbmodels.ActivityData;
import com.galteria.ais.dbmodels.Coursechapter;
import com.galteria.ais.dbmodels.Coursechapteractivity;
import com.galteria.ais.dbmodels.Coursegeneral;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.mToast;
import com.galteria.ais.studentsection.Models.ActivityModel;
import com.galteria.ais.studentsection.fragements.questioTypeFragement.DragandDropItemMismatch;
import com.galteria.ais.studentsection.fragements.questioTypeFragement.DragandDropItemSortFragment;
import com.galteria.ais.studentsection.fragements.questioTypeFragement.ImageMatchFragment;
import com.galteria.ais.studentsection.fragements.questioTypeFragement.McqQuestionFragment;
import com.galteria.ais.studentsection.interfaces.ActivityAns;
import com.galteria.ais.studentsection.interfaces.ActivityIntemClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two indices drive progress: position picks the question within activityData_items, and
 * activity_position picks the activity within coursechapteractivity_lists.
 */
public class StudentCourseActivity extends Fragment implements ActivityIntemClick, ActivityAns {

    private JSONObject postJson;
    private JSONObject trainer_data_two;
    ArrayList<ActivityModel> arrayList = new ArrayList<>();
    private TextView course_name_tv,trainer_name_tv,chapter_name_tv,activity_level_name;
    private View parentview, progressBar8,next;
    private String current_chapter_id;
    private String current_storage_id;
    private long playbackPosition;
    private int currentWindow;
    private String current_cource_id,user_fullname,level_name;
    private List<Coursegeneral> courselist_lists;
    private List<Coursechapter> coursechapter_lists;
    private List<Coursechapteractivity> coursechapteractivity_lists;
    private JSONObject detailsjson;
    /**
     * An empty string means no answer yet; a child fragment sets it through answer(String), and
     * the Next handler treats "right" as correct and any other non-empty value as wrong.
     */
    private String lastAnswer = "";
    /**
     * Index of the shown question in activityData_items; it is package-level so
     * ActivityDataListener can reset it.
     */
    int position;
    ProgressBar progressBar9;
    User userobject;
    /**
     * Setting this to null makes genarateQuestionPanel reload the current activity's rows from the
     * ActivityData table.
     */
    public List<ActivityData> activityData_items;
    private ActivityData activityData_data;
    private int demo_position =  0;
    private String batch_id;
    String activity_id;
    private Fragment activirty_count_common;
    private JSONObject activities;

    private FragmentTransaction ft;
    private Coursechapteractivity coursechapteractivity_object;
    private String course_name = "";
    private String chapter_name = "";
    /**
     * Non-null only after the current question's fragment reports a mapping through
     * answer(HashMap); genarateQuestionPanel clears it for each new question, and while it is set
     * Next shows the two-button wrong-answer dialog.
     */
    private HashMap<Integer,Integer>imagematcharray;
    /**
     * Must be set before onActivityCreated runs; it supplies current_cource_id, current_chapter_id
     * and current_storage_id, and without it nothing loads and Next gets no listener.
     */
    public JSONObject selected_cource_id;
    private int question_number_count = 1;
    /**
     * Holds the answer that showNextQuestion cleared, so a fetch that fails or returns no
     * questions can put it back into lastAnswer.
     */
    private String saveanswer_network_issue;
    private ProgressBar progressBar3;
    /**
     * Index into coursechapteractivity_lists; a failed fetch steps it back by one, so the next
     * advance retries the same activity.
     */
    private int activity_position;
    private String activity_name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are looked up later, in onActivityCreated, through this stored root.
        parentview = inflater.inflate(R.layout.activity_student_activity, container, false);

        return parentview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        course_name_tv = parentview.findViewById(R.id.cource_name);
        trainer_name_tv = parentview.findViewById(R.id.trainername);
        chapter_name_tv = parentview.findViewById(R.id.cl1);
        activity_level_name = parentview.findViewById(R.id.center_name);
        progressBar9 =  parentview.findViewById(R.id.progressBar9);


        // The back button defers to the host activity, which is cast to StudentNavigationActivity.
        parentview.findViewById(R.id.back).setOnClickListener(v -> {
            ((StudentNavigationActivity)getActivity()).forcebacktop();
        });


        // The first stored User row is taken as the signed-in student; its userid and detailsjson
        // feed every query and request below.
        List<User> resultSet = new Select().from(User.class).execute();
        if (resultSet.size() >= 1) {
            userobject = resultSet.get(0);
        }
        try {
            detailsjson = new JSONObject(userobject.detailsjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // batch_id is sent with every question fetch; if the key is missing it stays null, and
        // JSONObject.put then leaves it out of the request.
        try {
            batch_id = detailsjson.getString("batch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }



        progressBar8 = parentview.findViewById(R.id.progressBar8);
        next= parentview.findViewById(R.id.next);
        if(selected_cource_id !=null) {
            if (selected_cource_id != null) {
                try {
                    current_cource_id = selected_cource_id.getString("current_cource_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    current_chapter_id = selected_cource_id.getString("current_chapter_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    current_storage_id = selected_cource_id.getString("current_storage_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The activities keep the order the query returns them in, and showNextQuestion
                // walks them in that order.
                coursechapteractivity_lists = new Select().from(Coursechapteractivity.class).where("course_id = ? AND chapter_id = ?  ", current_cource_id, current_chapter_id).execute();
                courselist_lists = new Select().from(Coursegeneral.class).where("course_id = ?  ", current_cource_id).execute();
                try {
                    // Only the first matching course row is read, for its course_name.
                    JSONObject jsonObject = new JSONObject(courselist_lists.get(0).course_json);
                    course_name = jsonObject.getString("course_name");
                    course_name_tv.setText(course_name);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                coursechapter_lists = new Select().from(Coursechapter.class).where("chapter_id = ?  ", current_chapter_id).execute();
                try {
                    JSONObject jsonObject_chapter = new JSONObject(coursechapter_lists.get(0).coursechapter_data);
                    chapter_name = jsonObject_chapter.getString("chapter_name");
                    // The chapter header is cleared here and filled with the activity name by
                    // startActivitySession.
                    chapter_name_tv.setText("");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                parentview.findViewById(R.id.next).setOnClickListener(view -> {
                    // An answer is required; the three dialogs below differ in their layout and in
                    // which button moves on.
                    if (lastAnswer != null && !lastAnswer.equals("")) {
                        if (lastAnswer.equals("right")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                            builder.setView(getLayoutInflater().inflate(R.layout.right_box_alert, null));
                            builder.setTitle(null);
                            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    showNextQuestion();
                                }
                            });
                            builder.show();
                        } else {
                            // The question reported an image-match mapping: Yes only closes the
                            // dialog and leaves the same question to retry, while NO moves on.
                            if(imagematcharray != null){
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setView(getLayoutInflater().inflate(R.layout.wrong_box_alert_two, null));
                                builder.setTitle(null);
                                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        showNextQuestion();
                                    }
                                });
                                builder.show();
                            }else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                                builder.setView(getLayoutInflater().inflate(R.layout.wrong_box_alert, null));
                                builder.setTitle(null);
                                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        showNextQuestion();
                                    }
                                });
                                builder.show();
                            }
                        }
                    } else {
                        mToast.showToast(getActivity(), "please choose an answer");
                    }
                });
                // The session starts at the chapter's first activity.
                activity_position = 0;
                startActivitySession(activity_position);
            }
        }
    }

    /**
     * Saves the host player's position and window index, then pauses playback and the player view;
     * it does nothing when the host has no player.
     */
    private void stopPlayer() {
        if(((StudentNavigationActivity)getActivity()).new_player !=null){
            playbackPosition = ((StudentNavigationActivity)getActivity()).new_player.getCurrentPosition();
            currentWindow = ((StudentNavigationActivity)getActivity()).new_player.getCurrentWindowIndex();
            ((StudentNavigationActivity)getActivity()).new_player.setPlayWhenReady(false);
            ((StudentNavigationActivity)getActivity()).new_player_view.onPause();
        }

    }

    /**
     * Advances to the next question, then to the next activity, then to completion. Example with
     * two activities of three questions each: at position 2, position becomes 3, which is not
     * below 3, so activity_position goes from 0 to 1 and the second activity starts. The same step
     * from that activity's last question makes activity_position 2, equal to the list size, so the
     * player is released and the completion panel appears.
     */
    final void showNextQuestion(){
        position++;
        if (position < activityData_items.size()) {
            genarateQuestionPanel(position);
        } else {
            activity_position++;
            if (activity_position < coursechapteractivity_lists.size()) {
                startActivitySession(activity_position);
            } else {
                if(getActivity() != null) {
                    if (((StudentNavigationActivity) getActivity()).new_player != null) {
                        ((StudentNavigationActivity) getActivity()).new_player.stop();
                        ((StudentNavigationActivity) getActivity()).new_player.release();
                        stopPlayer();
                        ((StudentNavigationActivity) getActivity()).new_player = null;
                        ((StudentNavigationActivity) getActivity()).new_player_view = null;
                    }
                }
                // The completion panel stays on screen and no further question is loaded.
                View welcome_message = parentview.findViewById(R.id.contain_welcomemessage);
                welcome_message.setVisibility(View.VISIBLE);
                mToast.showToast(getActivity(),"Your activity is completed");
            }
        }
        // The answer is saved before lastAnswer is cleared, so the fetch callbacks can restore it.
        saveanswer_network_issue = lastAnswer;
        lastAnswer = "";
    }

    /**
     * Loads activity number position: reads activity_id, activity_name and level_name from its
     * JSON, updates the headers, then shows this user's cached questions if any exist and
     * otherwise fetches them. A missing key ends the method before any questions are loaded.
     */
    private void startActivitySession(int position) {
        try {
            coursechapteractivity_object = coursechapteractivity_lists.get(position);
            JSONObject jsonObject = new JSONObject(coursechapteractivity_lists.get(position).activities);
            activities = jsonObject;
            activity_id =  jsonObject.getString("activity_id");
            activity_name =  jsonObject.getString("activity_name");
            level_name = jsonObject.getString("level_name");
            activity_level_name.setText(""+level_name);
            chapter_name_tv.setText(String.format("Activity: %s", activity_name));
            // Cached rows are matched on both activity and user, so rows saved for another user do
            // not count as cached here.
            activityData_items = new Select().from(ActivityData.class).where("activity_id = ? and user_id = ?", activity_id, userobject.userid).execute();
            if (activityData_items.size() > 0) {
                // This assigns the field, because the parameter of the same name shadows it inside
                // this method. Numbering restarts at 1, as it does for fetched questions.
                this.position = 0;
                question_number_count = 1;
                genarateQuestionPanel(this.position);
            } else {
                fetchActivityQuestion();
            }
        } catch (JSONException e) {
        }
    }

    private void showLogAndToast(String data) {
        Log.i("logdata", "logdata: " + data);
        Toast.makeText(getActivity(), ""+data, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posts the activity and batch ids as a form field named data_json, then caches the reply's
     * questions on the UI thread and shows the first one. Each callback first checks getActivity,
     * so nothing runs once the fragment is detached.
     */
    private void fetchActivityQuestion() {
        question_number_count = 1;
        if(progressBar9 != null) {
            progressBar9.setVisibility(View.VISIBLE);
        }
        // Fetch
        postJson = new JSONObject();
        try {
            postJson.put("activity_id", activity_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("batch_id", batch_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkOps.post("https://school.example/ais_webservice_app/appscoursechapteractivitydata",
                "data_json=" + postJson.toString().trim(),
                "application/x-www-form-urlencoded",
                getActivity(), new onResponse() {
                    @Override
                    public void onrespose(final String responsestr) {
                        if(getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (progressBar9 != null) {
                                        progressBar9.setVisibility(View.INVISIBLE);
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject(responsestr);
                                        JSONArray activity_data = jsonObject.getJSONArray("activity_data");
                                        JSONObject trainer_data;
                                        try {
                                            trainer_data = jsonObject.getJSONObject("trainer_data");
                                        } catch (JSONException ex) {
                                            trainer_data = new JSONObject();
                                            ex.printStackTrace();
                                        }
                                        // The activity's old rows are deleted before the insert,
                                        // so a refetch replaces the cache instead of duplicating
                                        // it.
                                        ActiveAndroid.execSQL("DELETE FROM ActivityData WHERE activity_id = ?;", new Object[]{activity_id});
                                        for (int i = 0; i < activity_data.length(); i++) {
                                            JSONObject jsonObject1 = activity_data.getJSONObject(i);
                                            ActivityData activityData = new ActivityData();
                                            activityData.activity_id = Integer.parseInt(activity_id);
                                            activityData.user_id = Integer.parseInt(userobject.userid);
                                            activityData.activity_data = jsonObject1.toString();
                                            // A reply without trainer_data stores an empty object,
                                            // so genarateQuestionPanel later finds no
                                            // user_fullname and blanks the trainer name.
                                            activityData.trainer_data = trainer_data.toString();
                                            activityData.save();
                                        }
                                        if (activity_data.length() == 0) {
                                            // An activity without questions: the answer is put
                                            // back as after a failed fetch, so Next moves on.
                                            lastAnswer = saveanswer_network_issue;
                                            return;
                                        }
                                        // The list is cleared so genarateQuestionPanel reloads the
                                        // rows just saved.
                                        position = 0;
                                        activityData_items = null;
                                        genarateQuestionPanel(position);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void onfailure() {
                        if(getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Puts back the answer that showNextQuestion cleared, so
                                    // pressing Next is not stopped by the "please choose an
                                    // answer" prompt, and steps back so that Next starts this
                                    // activity again and retries the fetch.
                                    lastAnswer = saveanswer_network_issue;
                                    activity_position--;
                                    if (progressBar9 != null) {
                                        progressBar9.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        }
                    }
                    @Override
                    public void internetFailure() {
                        if(getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Same recovery as onfailure: the answer is restored and the
                                    // index steps back one activity, so Next retries the fetch.
                                    lastAnswer = saveanswer_network_issue;
                                    activity_position--;
                                    if (progressBar9 != null) {
                                        progressBar9.setVisibility(View.INVISIBLE);
                                    }
                                }
                            });
                        }
                    }

                }
        );
    }

    /**
     * Shows question position of the current activity. It reloads the rows if the list was
     * cleared, reads the trainer name from that row and picks a fragment by activity_qns_type. The
     * chosen fragment receives this object as its answer callback, the current number and the
     * ActivityData row, and is kept in activirty_count_common.
     */
    final void genarateQuestionPanel(int position) {
        // Each new question starts with no image-match mapping, so the two-button dialog appears
        // only if this question's fragment reports one.
        imagematcharray = null;
        if(activityData_items == null){
            activityData_items = new Select().from(ActivityData.class).where("activity_id = ? and user_id = ?", activity_id, userobject.userid).execute();
        }
        // position must be below the list size; showNextQuestion checks it against the size, and
        // startActivitySession calls this only when rows exist.
        activityData_data = activityData_items.get(position);

        try {
            trainer_data_two = new JSONObject(activityData_data.trainer_data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // A trainer JSON without user_fullname, such as the empty object stored when the reply
            // had none, leaves the trainer name blank.
            user_fullname = trainer_data_two.getString("user_fullname");
            trainer_name_tv.setText(user_fullname);
        } catch (JSONException e) {
            trainer_name_tv.setText("");
            e.printStackTrace();
        }

        demo_position = demo_position+1;
        try {
            JSONObject jsonObject = new JSONObject(activityData_data.activity_data);
            // Type 6 opens DragandDropItemMismatch, 3 opens ImageMatchFragment, 5 opens
            // DragandDropItemSortFragment, and any other value opens McqQuestionFragment; for
            // example, a row whose activity_qns_type is "2" gets the multiple-choice fragment.
            if(Integer.parseInt(jsonObject.getString("activity_qns_type"))==6){
                Fragment mcqquestionFragment = new DragandDropItemMismatch();
                ((DragandDropItemMismatch) mcqquestionFragment).activityAns = this;
                ((DragandDropItemMismatch) mcqquestionFragment).question_number_count = question_number_count;
                ((DragandDropItemMismatch) mcqquestionFragment).setposion= activityData_data;
                changeFragment(mcqquestionFragment);
                activirty_count_common = mcqquestionFragment;
            }
            else if(Integer.parseInt(jsonObject.getString("activity_qns_type"))==3){
                Fragment mcqquestionFragment = new ImageMatchFragment();
                ((ImageMatchFragment) mcqquestionFragment).activityAns = this;
                ((ImageMatchFragment) mcqquestionFragment).question_number_count = question_number_count;
                ((ImageMatchFragment) mcqquestionFragment).setposion= activityData_data;
                changeFragment(mcqquestionFragment);
                activirty_count_common = mcqquestionFragment;
            }
            else if(Integer.parseInt(jsonObject.getString("activity_qns_type"))==5){
                Fragment mcqquestionFragment = new DragandDropItemSortFragment();
                ((DragandDropItemSortFragment) mcqquestionFragment).activityAns = this;
                ((DragandDropItemSortFragment) mcqquestionFragment).question_number_count = question_number_count;
                ((DragandDropItemSortFragment) mcqquestionFragment).setposion= activityData_data;
                changeFragment(mcqquestionFragment);
                activirty_count_common = mcqquestionFragment;
            }
            else {
                Fragment mcqquestionFragment = new McqQuestionFragment();
                ((McqQuestionFragment) mcqquestionFragment).activityAns = this;
                ((McqQuestionFragment) mcqquestionFragment).question_number_count = question_number_count;
                ((McqQuestionFragment) mcqquestionFragment).setposion= activityData_data;
                changeFragment(mcqquestionFragment);
                activirty_count_common = mcqquestionFragment;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This counter is reset to 1 when an activity's questions are fetched or taken from the
        // cache, so each activity numbers its questions from 1.
        question_number_count++;
    }

    /**
     * Replaces whatever sits in the container with toLoad, using slide animations and the fixed
     * tag "tag", so one question fragment is shown at a time.
     */
    private void changeFragment(Fragment toLoad) {
        ft = getChildFragmentManager().beginTransaction();
        ft.setCustomAnimations(R.anim.enter_from_right,R.anim.exit_to_left,R.anim.enter_from_left,R.anim.exit_to_right);
        ft.replace(R.id.container, toLoad, "tag");
        ft.commit();
    }

    @Override
    public void click(int pos, Coursechapteractivity coursechapteractivity) {

    }

    /**
     * Called by the question fragments; the stored value is what the Next handler judges.
     */
    @Override
    public void answer(String answer) {
        lastAnswer = answer;
    }

    /**
     * Called by a fragment with its pairing map; the Next handler only checks whether a map is
     * present.
     */
    @Override
    public void answer(HashMap<Integer, Integer> integerArray) {
        imagematcharray = integerArray;
    }
}
