package com.galteria.ais.studentsection.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galteria.ais.R;
import com.galteria.ais.datamodels.FeedbackModel;
import com.galteria.ais.studentsection.interfaces.FeedBackInterface;

import java.util.ArrayList;

/**
 * One row per feedback question: the question and one radio button per answer. Picking an answer
 * reports it with the row's position through saveResponse. Each row is inflated from feedback_item.
 */
public class FeedbackAdapter extends RecyclerView.Adapter<FeedbackAdapter.FVH> {
    private ArrayList<FeedbackModel> arrayList;
    private FeedBackInterface listener;

    public FeedbackAdapter(ArrayList<FeedbackModel> arrayList, FeedBackInterface listener) {
        this.arrayList = arrayList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public FVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FVH(LayoutInflater.from(parent.getContext()).inflate(R.layout.feedback_item, parent, false));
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

        FVH(@NonNull View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            answers = itemView.findViewById(R.id.answers);
        }
    }
}
