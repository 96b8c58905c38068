/*
 * Handles a JSON request response for an AssignmentFragment by hiding its progressBar5, saving
 * every entry of the "assignments" array as an Assignments row under the fragment's batch_id, and
 * then calling listAllChapter to rebuild the list. Unlike the fragment's own callback, it applies
 * no excluded_students filter and shows no empty-state dialog.
 */
package com.galteria.ais.studentsection.fragements;

import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.ais.data.mLog;
import com.galteria.ais.dbmodels.Assignments;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AssignmentResponseListener implements JSONObjectRequestListener {
    final AssignmentFragment fragment;
    AssignmentResponseListener(AssignmentFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onResponse(JSONObject response) {
        if (fragment.progressBar5 != null) {
            fragment.progressBar5.setVisibility(View.GONE);
        }
        try {
            // A missing "assignments" key throws here, so nothing is saved and the list is not
            // reloaded.
            JSONArray response_one = response.getJSONArray("assignments");
            mLog.i("mLog","asdsad");
            for (int i = 0; i < response_one.length(); i++) {
                Assignments checkobj = new Assignments();
                checkobj.batch_id = Integer.parseInt(fragment.batch_id);
                checkobj.assignments = response_one.getJSONObject(i).toString();
                checkobj.save();
            }
            fragment.coursechapter_items = null;
            fragment.listAllChapter();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ANError anError) {

        if (fragment.progressBar5 != null) {
            fragment.progressBar5.setVisibility(View.GONE);
        }
    }
}
