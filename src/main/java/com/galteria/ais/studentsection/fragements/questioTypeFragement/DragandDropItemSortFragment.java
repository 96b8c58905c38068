/*
 * Builds one sort question from the JSON in setposion.activity_data and reports whether it is
 * correct after every reorder. The list starts in activity_options order and DragItemAdapter
 * reorders it in place. The callback compares the whole list against activity_answer with
 * List.equals, so the result is "right" only when both lists have the same length and the same
 * strings in the same order.
 */
package com.galteria.ais.studentsection.fragements.questioTypeFragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galteria.ais.R;
import com.galteria.ais.dbmodels.ActivityData;
import com.galteria.ais.studentsection.interfaces.ActivityAns;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Drag-and-drop sort question page. The parent sets activityAns, question_number_count and
 * setposion before the commit. The student drags activity_options into order; after each move
 * the order is reported "right" when it is activity_answer, else "wrong".
 */
public class DragandDropItemSortFragment extends Fragment {
    public ActivityAns activityAns;
    public int question_number_count;
    public ActivityData setposion;

    public DragandDropItemSortFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_draganddrop_sort, container, false);
        RecyclerView item_list = view.findViewById(R.id.item_list);
        item_list.setLayoutManager(new LinearLayoutManager(getContext()));
        // A missing key or malformed JSON jumps to the catch and skips every later step, but the
        // view is still returned with whatever was set before the failure.
        try {
            JSONObject question = new JSONObject(setposion.activity_data);
            ((TextView) view.findViewById(R.id.question_name)).setText(question_number_count + ". " + question.getString("activity_question"));
            ArrayList<String> answer = DragItemAdapter.texts(question.getJSONArray("activity_answer"));
            ArrayList<String> items = DragItemAdapter.texts(question.getJSONArray("activity_options"));
            // The lambda reads the same list the adapter mutates, so it sees the order after the
            // move. Nothing is reported until the first drag, so an untouched page sends no
            // answer.
            DragItemAdapter adapter = new DragItemAdapter(items, () -> activityAns.answer(items.equals(answer) ? "right" : "wrong"));
            item_list.setAdapter(adapter);
            // Dragging only reaches move after attach has run; setting the adapter alone makes the
            // rows static.
            adapter.attach(item_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
