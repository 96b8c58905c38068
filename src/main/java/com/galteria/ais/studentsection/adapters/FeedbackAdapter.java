package com.galteria.ais.studentsection.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galteria.ais.datamodels.FeedbackModel;
import com.galteria.ais.studentsection.interfaces.FeedBackInterface;

import java.util.ArrayList;

/**
 * One row per feedback question: the question and one radio button per answer. Picking an answer
 * reports it with the row's position through saveResponse. The rows are built in code.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FVH> {
    private static final String[] ANSWERS = {"Excellent", "Good", "Average", "Poor"};

    private ArrayList<FeedbackModel> arrayList;
    private FeedBackInterface listener;

    public FeedbackAdapter(ArrayList<FeedbackModel> arrayList, FeedBackInterface listener) {
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(pad, pad, pad, pad);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView question = new TextView(context);
        question.setTextSize(16);
        row.addView(question);
        RadioGroup answers = new RadioGroup(context);
        answers.setOrientation(RadioGroup.HORIZONTAL);
        for (String answer : ANSWERS) {
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setText(answer);
            button.setTag(answer);
            answers.addView(button, new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        row.addView(answers);
        return new FVH(row, question, answers);
    }

    @Override
    public void onBindViewHolder(@NonNull FVH holder, int position) {
        FeedbackModel model = arrayList.get(position);
        holder.question.setText(model.getQuestion());
        // The listener is removed while the stored answer is restored, so a recycled row does not
        // report the previous question's choice for this one.
        holder.answers.setOnCheckedChangeListener(null);
        holder.answers.clearCheck();
        View checked = holder.answers.findViewWithTag(model.getResponse());
        if (checked != null) {
            holder.answers.check(checked.getId());
        }
        holder.answers.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId != -1 && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.saveResponse(holder.getAdapterPosition(),
                        String.valueOf(group.findViewById(checkedId).getTag()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class FVH extends RecyclerView.ViewHolder {
        TextView question;
        RadioGroup answers;

        FVH(@NonNull View itemView, TextView question, RadioGroup answers) {
            super(itemView);
            this.question = question;
            this.answers = answers;
        }
    }
}
