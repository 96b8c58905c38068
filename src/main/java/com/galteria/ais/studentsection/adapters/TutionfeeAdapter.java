/*
 * Shows fee instalments, one JSONObject per row of the tutionfee_item layout, and reports taps on
 * each row's action button. onBindViewHolder reads each key in its own try block, so a missing key
 * leaves only that one view untouched. On a recycled holder, that view keeps the text of an
 * earlier row. The action button is hidden unless the instalment carries a non-blank fine amount
 * or invoice value. Its click hands the position, the JSON object and the row's progress bar to
 * clicktwo. An eye icon toggles two detail rows in place.
 */
package com.galteria.ais.studentsection.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galteria.ais.R;
import com.galteria.ais.studentsection.interfaces.RecyclerJSonobjectItemClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TutionfeeAdapter extends RecyclerView.Adapter<TutionfeeAdapter.AVH> {


    private ArrayList<JSONObject> arrayList;
    private RecyclerJSonobjectItemClick click;

    public TutionfeeAdapter(ArrayList<JSONObject> arrayList, RecyclerJSonobjectItemClick click) {
        this.arrayList = arrayList;
        this.click = click;
    }

    @NonNull
    @Override
    public AVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new AVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.tutionfee_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AVH avh, int i) {
        JSONObject model = arrayList.get(i);
        try {
            // Views are filled with other data than their names suggest. The title view shows
            // batch_name and courseName shows emi_date. assign_on and expire_date show the amount
            // and the fine, each followed by payment_type. marks_score shows emi_status and
            // paid_on shows online_payment_date.
            avh.assignmentName.setText(model.getString("batch_name"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            avh.courseName.setText(model.getString("emi_date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            avh.assign_on.setText(model.getString("emi_amount") + " "+ model.getString("payment_type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            avh.expire_date.setText(model.getString("emi_fine") +" " + model.getString("payment_type"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            avh.marks_score.setText(model.getString("emi_status"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            avh.paid_on.setText(model.getString("online_payment_date"));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Hidden first so a recycled holder does not keep a button from an earlier row. It becomes
        // visible only if one of the two keys below is non-blank after trimming.
        avh.batch.setVisibility(View.GONE);

        try {
            if (model.getString("data_fineamount").trim().length() >= 1) {
                avh.batch.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The label is set every time, before the invoice check, so print_invoice wins. With
        // data_fineamount "50" and print_invoice "", the button reads Pay Now; with both
        // non-blank, it reads Print Invoice.
        avh.batch.setText("Pay Now");

        try {
            // If this key is missing, getString throws and the button keeps the visibility and
            // label decided above.
            if (model.getString("print_invoice").trim().length() >= 1) {
                avh.batch.setVisibility(View.VISIBLE);
                avh.batch.setText("Print Invoice");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class AVH extends RecyclerView.ViewHolder{
        View itemView2;
        TextView
                assignmentName,
                trainerName,
                courseName,
                expire_date,
                marks_date,
                marks_score;
        ImageView imageView4;
        LinearLayout linearLayout8, linearLayout7;
        TextView assign_on, submited_on, paid_on;
        TextView
                batch
                ;
        ProgressBar process_payment;

        AVH(@NonNull final View itemView) {
            super(itemView);
            assignmentName = itemView.findViewById(R.id.title);
            trainerName = itemView.findViewById(R.id.trainer_name);
            courseName = itemView.findViewById(R.id.course_name);
            expire_date = itemView.findViewById(R.id.expire_date);
            marks_date = itemView.findViewById(R.id.marks_date);
            marks_score = itemView.findViewById(R.id.marks_score);
            assign_on = itemView.findViewById(R.id.assign_on);
            submited_on = itemView.findViewById(R.id.submited_on);
            imageView4 = itemView.findViewById(R.id.imageView4);
            linearLayout8 = itemView.findViewById(R.id.linearLayout8);
            linearLayout7 = itemView.findViewById(R.id.linearLayout7);
            process_payment = itemView.findViewById(R.id.process_payment);
            paid_on = itemView.findViewById(R.id.paid_on);


            // toggles the detail rows
            imageView4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only linearLayout7's visibility is checked, and both rows are switched
                    // together, so they stay in step. The icon's background changes to show which
                    // state is active.
                    if (linearLayout7.getVisibility() == View.VISIBLE){
                        view.setBackgroundResource(R.drawable.closed_eye);
                        linearLayout7.setVisibility(View.GONE);
                        linearLayout8.setVisibility(View.GONE);
                    }else {
                        view.setBackgroundResource(R.drawable.eye);
                        linearLayout7.setVisibility(View.VISIBLE);
                        linearLayout8.setVisibility(View.VISIBLE);
                    }
                }
            });

            batch = itemView.findViewById(R.id.batch);
            itemView2 = itemView;

            // The row's progress bar is stored as the button's tag, so the click handler can pass
            // that same bar to the callback.
            batch.setTag(process_payment);
            batch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProgressBar tag = (ProgressBar) view.getTag();
                    // getAdapterPosition is NO_POSITION (-1) while the row is removed or the list
                    // relayouts; such a tap has no instalment and is ignored.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // The position is read again for both the index and the list lookup, so
                        // the object sent matches the index sent.
                        click.clicktwo(getAdapterPosition(),arrayList.get(getAdapterPosition()),tag);
                    }
                }
            });
        }
    }
}
