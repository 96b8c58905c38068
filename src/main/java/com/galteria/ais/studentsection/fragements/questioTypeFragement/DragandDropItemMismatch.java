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
 * Drag-and-drop match question page. The parent sets activityAns, question_number_count and
 * setposion before the commit. activity_options stay in the left column; the student drags the
 * right column's activity_matches beside them. After each move the pairs are reported "right"
 * when the right column reads activity_answer, else "wrong".
 */
public class DragandDropItemMismatch extends Fragment {
    public ActivityAns activityAns;
    public int question_number_count;
    public ActivityData setposion;

    public DragandDropItemMismatch() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_draganddrop_mismatch, container, false);
        RecyclerView item_list_left = view.findViewById(R.id.item_list_left);
        RecyclerView item_list = view.findViewById(R.id.item_list);
        item_list_left.setLayoutManager(new LinearLayoutManager(getContext()));
        item_list.setLayoutManager(new LinearLayoutManager(getContext()));
        try {
            JSONObject question = new JSONObject(setposion.activity_data);
            ((TextView) view.findViewById(R.id.question_name)).setText(question_number_count + ". " + question.getString("activity_question"));
            item_list_left.setAdapter(new DragItemAdapter(DragItemAdapter.texts(question.getJSONArray("activity_options")), () -> { }));
            ArrayList<String> answer = DragItemAdapter.texts(question.getJSONArray("activity_answer"));
            ArrayList<String> items = DragItemAdapter.texts(question.getJSONArray("activity_matches"));
            DragItemAdapter adapter = new DragItemAdapter(items, () -> activityAns.answer(items.equals(answer) ? "right" : "wrong"));
            item_list.setAdapter(adapter);
            adapter.attach(item_list);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }
}
