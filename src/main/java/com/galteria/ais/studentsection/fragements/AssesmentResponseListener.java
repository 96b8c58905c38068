/*
 * Handles the server's list of assessments for a ScoreFragment by writing straight into the
 * fragment's package-visible fields. It first resets the name and model lists with a placeholder
 * entry. When success is "1" it empties the Accessmntdata table, then adds each assessment's name
 * and model and saves one cached row for it, using the fragment's user, center, type and batch
 * ids. Finally it binds the names to the fragment's assessment spinner. The fragment's id strings,
 * userobject and spinner must therefore be set before a response arrives. Network errors are
 * ignored.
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

class AssesmentResponseListener implements JSONObjectRequestListener {
    final ScoreFragment scoreFragment;
    AssesmentResponseListener(ScoreFragment scoreFragment)
    {
        this.scoreFragment=scoreFragment;
    }

    @Override
    public void onResponse(final JSONObject response) {

        // Both lists start with a placeholder name at index 0 paired with a null model. Spinner
        // position i then maps to categories_id.get(i), so choosing the placeholder yields null.
        scoreFragment.categories = new ArrayList<String>();
        scoreFragment.categories_id = new ArrayList<ScoreFragment.AssesMentModel>();
        scoreFragment.categories.add("Select Assesment");
        scoreFragment.categories_id.add(null);
        try {
            if (response.getString("success").equals("1")) {
                // The statement has no WHERE clause, so it deletes every cached row for every
                // user. The loop below then refills the table from this response only.
                ActiveAndroid.execSQL(String.format(
                        "DELETE FROM %s;",
                        Accessmntdata.class.getSimpleName()));
                scoreFragment.assesments = response.getJSONArray("assesments");
                for (int i = 0; i < scoreFragment.assesments.length(); i++) {
                    scoreFragment.assesments_object = scoreFragment.assesments.getJSONObject(i);
                    scoreFragment.categories.add(scoreFragment.assesments_object.getString("assesment_name"));
                    scoreFragment.categories_id.add(scoreFragment.new AssesMentModel(scoreFragment.assesments_object));
                    Accessmntdata accessmntdata = new Accessmntdata();
                    // The four id strings must be decimal integers. A NumberFormatException is not
                    // caught by the JSONException handler below.
                    accessmntdata.user_center = Integer.parseInt(scoreFragment.user_center);
                    accessmntdata.user_id = Integer.parseInt(scoreFragment.userobject.userid);
                    accessmntdata.user_type = Integer.parseInt(scoreFragment.user_type);
                    accessmntdata.user_batch = Integer.parseInt(scoreFragment.batch_id);
                    accessmntdata.assesments = scoreFragment.assesments_object.toString();
                    accessmntdata.save();
                }
                final ArrayAdapter adapter = new ArrayAdapter<String>(scoreFragment.getActivity(), android.R.layout.simple_spinner_item, scoreFragment.categories);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                scoreFragment.assessmentSpinner.setAdapter(adapter);
            }
        } catch (JSONException e) {
            // A JSON error partway through leaves the lists partly filled, and the spinner keeps
            // its previous adapter.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(ANError anError) {

    }
}
