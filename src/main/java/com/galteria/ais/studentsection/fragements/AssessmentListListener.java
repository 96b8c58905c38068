/*
 * Handles the JSON reply to an assessment-list request on behalf of the owning fragment. It
 * rebuilds the owner's paired name and model lists, with a placeholder at index 0. It replaces the
 * stored Accessmntdata rows with one row per assessment in the reply, then binds the names to the
 * owner's spinner. It reads and writes the owner's fields directly, so the owner's user, centre,
 * type and batch fields must be set before a reply arrives.
 */
package com.galteria.ais.studentsection.fragements;

import android.widget.ArrayAdapter;

import com.activeandroid.ActiveAndroid;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.galteria.ais.dbmodels.Accessmntdata;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class AssessmentListListener implements JSONObjectRequestListener {
    final AssmentFragment owner;

    AssessmentListListener(AssmentFragment assmentFragment) {
        this.owner = assmentFragment;
    }

    @Override
    public void onResponse(JSONObject response) {
        // The two lists stay index-aligned: position 0 pairs the prompt text with null, and reply
        // item i lands at position i+1 in both, so a spinner position maps straight to its model.
        owner.categories = new ArrayList<>();
        owner.categories_id=new ArrayList<>();
        owner.categories.add("Select Assesment");
        owner.categories_id.add(null);
        try {
            if (response.getString("success").equals("1")) {
                // Stored rows are wiped only when success is "1"; any other value keeps the table
                // as it was and leaves just the placeholder in the lists.
                ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Accessmntdata"));
                owner.assesments = response.getJSONArray("assesments");
                for (int i = 0; i < owner.assesments.length(); i++) {
                    owner.assesments_object = owner.assesments.getJSONObject(i);
                    owner.categories.add(owner.assesments_object.getString("assesment_name"));
                    owner.categories_id.add(owner.new AssesMentModel(owner.assesments_object));
                    Accessmntdata accessmntdata = new Accessmntdata();
                    // Each row copies the owner's ids, parsed from their string fields; a
                    // non-numeric value throws NumberFormatException, which the JSONException
                    // catch below does not handle.
                    accessmntdata.user_center = Integer.parseInt(owner.user_center);
                    accessmntdata.user_id = Integer.parseInt(owner.userobject.userid);
                    accessmntdata.user_type = Integer.parseInt(owner.user_type);
                    accessmntdata.user_batch = Integer.parseInt(owner.batch_id);
                    // The full assessment object is kept as JSON text rather than split into
                    // columns.
                    accessmntdata.assesments = owner.assesments_object.toString();
                    accessmntdata.save();
                }
            }
        } catch (JSONException e) {
            // A malformed entry ends the loop there; rows already saved and list entries already
            // added remain, and the adapter below is still built from them.
            e.printStackTrace();
        }
        // The adapter is replaced on every reply, so the spinner always shows the lists just
        // rebuilt (only the placeholder when the reply reports no success).
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(owner.getActivity(), android.R.layout.simple_spinner_item, owner.categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        owner.courseSpinner.setAdapter(dataAdapter);
    }

    @Override
    public void onError(ANError anError) {

    }
}
