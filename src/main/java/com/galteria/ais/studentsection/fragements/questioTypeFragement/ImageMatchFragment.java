/*
 * Builds an image-to-name matching question from the JSON in setposion.activity_data, with one row
 * per picture in image_list and one tappable name per entry in name_list. Tapping a row stores its
 * index in selected_image and marks only that row as selected. Tapping a name then records the
 * pair in matches and writes the name onto that row. A picture must be tapped before a name. The
 * selection stays in place afterwards, so several name taps in a row each overwrite the same
 * picture's match.
 */
package com.galteria.ais.studentsection.fragements.questioTypeFragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.galteria.ais.R;
import com.galteria.ais.dbmodels.ActivityData;
import com.galteria.ais.studentsection.interfaces.ActivityAns;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * Image-match question page. The parent sets activityAns, question_number_count and
 * setposion before the commit. The student taps a picture of activity_options, then a name of
 * activity_matches. Once every picture has a name, the matches (picture index to name index) are
 * reported, then "right" when each picture's name is its activity_answer, else "wrong".
 */
public class ImageMatchFragment extends Fragment {
    public ActivityAns activityAns;
    public int question_number_count;
    public ActivityData setposion;
    /**
     * Keyed by picture index, so matching a picture again replaces its entry instead of adding
     * one; the map's size is the number of distinct pictures matched.
     */
    private final HashMap<Integer, Integer> matches = new HashMap<>();
    /**
     * -1 means no picture has been tapped yet; name taps are ignored until it changes.
     */
    private int selected_image = -1;

    public ImageMatchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_match, container, false);
        LinearLayout image_list = view.findViewById(R.id.image_list);
        LinearLayout name_list = view.findViewById(R.id.name_list);
        try {
            JSONObject question = new JSONObject(setposion.activity_data);
            ((TextView) view.findViewById(R.id.question_name)).setText(question_number_count + ". " + question.getString("activity_question"));
            JSONArray images = question.getJSONArray("activity_options");
            JSONArray names = question.getJSONArray("activity_matches");
            JSONArray answer = question.getJSONArray("activity_answer");
            for (int i = 0; i < images.length(); i++) {
                // Copied into a final local so each row's listener keeps its own index.
                final int image = i;
                View row = inflater.inflate(R.layout.image_match_rows, image_list, false);
                Glide.with(this).load(images.getString(i)).fitCenter().into((ImageView) row.findViewById(R.id.image_view));
                row.setOnClickListener(v -> {
                    selected_image = image;
                    for (int r = 0; r < image_list.getChildCount(); r++) {
                        image_list.getChildAt(r).setSelected(r == image);
                    }
                });
                image_list.addView(row);
            }
            for (int n = 0; n < names.length(); n++) {
                final int name = n;
                TextView name_view = (TextView) inflater.inflate(R.layout.drag_item_rows, name_list, false);
                name_view.setText(names.getString(n));
                name_view.setOnClickListener(v -> {
                    if (selected_image < 0) {
                        return;
                    }
                    matches.put(selected_image, name);
                    ((TextView) image_list.getChildAt(selected_image).findViewById(R.id.item_name)).setText(names.optString(name));
                    // Once every picture has a match, this stays true for every later name tap, so
                    // each change reports again. For example, with three pictures the result is
                    // sent when the third distinct picture is matched, and again after any
                    // re-match.
                    if (matches.size() == images.length()) {
                        boolean right = true;
                        for (int i = 0; i < images.length(); i++) {
                            // Compares the name text, not the name index, with activity_answer at
                            // the same picture position, so two names with equal text are both
                            // accepted.
                            right = right && names.optString(matches.get(i)).equals(answer.optString(i));
                        }
                        activityAns.answer(matches);
                        activityAns.answer(right ? "right" : "wrong");
                    }
                });
                name_list.addView(name_view);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
