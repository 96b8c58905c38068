/*
 * Handles the server reply holding one activity's questions, on behalf of a StudentCourseActivity
 * fragment whose package-level fields it reads and resets. On success it replaces that activity's
 * cached ActivityData rows with one row per question and rewinds the fragment to its first
 * question. On error it only hides the spinner.
 */
package com.galteria.ais.studentsection;

import android.view.View;

import com.activeandroid.ActiveAndroid;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.ais.dbmodels.ActivityData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ActivityDataListener implements JSONObjectRequestListener {
    final  StudentCourseActivity studentCourseActivity;

    ActivityDataListener(StudentCourseActivity activity){
        this.studentCourseActivity = activity;
    }

    @Override
    public void onResponse(JSONObject sistemresponse) {
        // The spinner is hidden first, so it stops even when the parsing below fails.
        if(studentCourseActivity.progressBar9 != null) {
            studentCourseActivity.progressBar9.setVisibility(View.INVISIBLE);
        }
        try {
            JSONArray activity_data = sistemresponse.getJSONArray("activity_data");
            JSONObject trainer_data;
            // A missing trainer_data object is replaced by an empty one, so the rows are still
            // saved and the question panel later shows a blank trainer name.
            try {
                trainer_data = sistemresponse.getJSONObject("trainer_data");
            }catch (JSONException ex){
                trainer_data = new JSONObject();
                ex.printStackTrace();
            }
            // The rows stored for this activity id are deleted first, so a repeated fetch replaces
            // the cache rather than adding duplicates.
            ActiveAndroid.execSQL("DELETE FROM ActivityData WHERE activity_id = ?;", new Object[]{studentCourseActivity.activity_id});
            for(int i = 0; i < activity_data.length(); i++){
                JSONObject jsonObject = activity_data.getJSONObject(i);
                ActivityData activityData = new ActivityData();
                activityData.activity_id = Integer.parseInt(studentCourseActivity.activity_id);
                activityData.user_id =  Integer.parseInt(studentCourseActivity.userobject.userid);
                activityData.activity_data =  jsonObject.toString();
                // Every row of the activity carries the same trainer JSON string.
                activityData.trainer_data =  trainer_data.toString();
                activityData.save();
            }
            studentCourseActivity.position = 0;
            // Clearing the list makes genarateQuestionPanel reload it from the table just written,
            // starting at index 0.
            studentCourseActivity.activityData_items = null;
            studentCourseActivity.genarateQuestionPanel(studentCourseActivity.position);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onError(ANError anError) {
        if(studentCourseActivity.progressBar9 != null) {
            studentCourseActivity.progressBar9.setVisibility(View.INVISIBLE);
        }
    }
}
