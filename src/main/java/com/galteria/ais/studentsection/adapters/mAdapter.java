/*
 * Creates one row from the single_item layout for each string in the supplied list.
 * onBindViewHolder sets nothing, so every row shows the layout as inflated.
 */
package com.galteria.ais.studentsection.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galteria.ais.R;

import java.util.ArrayList;

public class mAdapter extends RecyclerView.Adapter<mAdapter.mVH> {
    /**
     * Held by reference, so getItemCount follows the list's current size. RecyclerView still needs
     * an adapter notify call before it redraws after a change.
     */
    ArrayList<String> arrayList;
    public mAdapter(ArrayList<String> arrayList){
        this.arrayList = arrayList;
    }
    @NonNull
    @Override
    public mVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.single_item, viewGroup, false);
        return new mVH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull mAdapter.mVH mVH, int i) {

    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class mVH extends RecyclerView.ViewHolder {

        TextView textView;
        mVH(@NonNull View itemView) {
            super(itemView);
        }
    }
}
