/*
 * Shows a list of strings as text rows and lets a vertical drag reorder them in place. Callers
 * build the list with texts from a JSON array and pass it in with a callback. They set the adapter
 * on a RecyclerView and then call attach on that same view. From then on every drag step goes
 * through move, which edits the shared list, updates the RecyclerView and runs the callback so the
 * caller can check the new order.
 */
package com.galteria.ais.studentsection.fragements.questioTypeFragement;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galteria.ais.R;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Text rows of a drag-and-drop question. Once attached, the student drags a row up or down; each
 * move changes items and then runs moved.
 */
public class DragItemAdapter extends RecyclerView.Adapter<DragItemAdapter.DVH> {
    /**
     * The caller keeps its own reference to this list and reads the order after each move; the
     * adapter reorders it in place and does not copy it.
     */
    final ArrayList<String> items;
    private final Runnable moved;

    DragItemAdapter(ArrayList<String> items, Runnable moved) {
        this.items = items;
        this.moved = moved;
    }

    static ArrayList<String> texts(JSONArray array) throws JSONException {
        ArrayList<String> texts = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            texts.add(array.getString(i));
        }
        return texts;
    }

    void attach(RecyclerView list) {
        // Drag flags UP|DOWN and swipe flags 0 mean rows can only be dragged vertically and never
        // swiped, which is why onSwiped is empty.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                // ItemTouchHelper calls onMove each time the dragged row passes a neighbour, so
                // one long drag arrives as several one-step moves, and each one runs the callback.
                move(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            }
        }).attachToRecyclerView(list);
    }

    /** Where a drag leaves a row: the row at from now sits at to. */
    public void move(int from, int to) {
        // remove returns the row and closes the gap, then add inserts it at to; for example
        // [A,B,C] with from 0 and to 2 becomes [B,C] and then [B,C,A].
        items.add(to, items.remove(from));
        notifyItemMoved(from, to);
        moved.run();
    }

    @NonNull
    @Override
    public DVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.drag_item_rows, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DVH holder, int position) {
        holder.item_name.setText(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class DVH extends RecyclerView.ViewHolder {
        TextView item_name;

        DVH(@NonNull View itemView) {
            super(itemView);
            item_name = itemView.findViewById(R.id.item_name);
        }
    }
}
