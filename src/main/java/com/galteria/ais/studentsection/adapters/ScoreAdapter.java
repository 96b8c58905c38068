/*
 * Binds a list of scored questions into numbered rows of the score_item layout, each showing the
 * question, the correct and student answers and a right or wrong icon. onCreateViewHolder records
 * the parent's context, which onBindViewHolder later uses for colours and drawables, so binding
 * relies on RecyclerView creating a holder before binding it. The icon comes first from the
 * numeric status. For questions with two or more comma-separated correct answers, a comparison of
 * the answer lists then replaces it. Status 2 or a "Not Attempted" answer hides it.
 */
package com.galteria.ais.studentsection.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galteria.ais.R;
import com.galteria.ais.studentsection.Models.ScoreModel;
import com.galteria.ais.studentsection.interfaces.RecyclerItemClick;

import java.util.ArrayList;

public class ScoreAdapter extends RecyclerView.Adapter<ScoreAdapter.SVH>{

    /**
     * Set in onCreateViewHolder and read in onBindViewHolder; it stays null until the first holder
     * is created.
     */
    private Context context;
    private ArrayList<ScoreModel> arrayList;
    private RecyclerItemClick click;

    public ScoreAdapter(ArrayList<ScoreModel> arrayList, RecyclerItemClick click) {
        this.arrayList = arrayList;
        this.click = click;
    }

    @NonNull
    @Override
    public SVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        this.context = viewGroup.getContext();
        return new SVH(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.score_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull  SVH sVH, int i) {
        ScoreModel model = arrayList.get(i);
        // Even positions get a white background and odd ones light grey. The serial number shown
        // is 1-based, so position 0 reads 1.
        sVH.root.setBackgroundColor((i%2 == 0) ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.light_grey));
        sVH.sl.setText(String.valueOf(i+1));

        sVH.question.setText(model.getQuestion());

        // Throws NumberFormatException if the status text is not an integer. A status of 0 picks
        // the wrong icon and any other value picks the right one.
        Integer status = Integer.parseInt(model.getStatus());

        // Both answer lists are lowercased and split on commas with no trimming, so "a, b" yields
        // "a" and " b", and " b" never matches "b".
        String[] c = model.getCorrectAns().toLowerCase().split(",");
        String[] s = model.getStudentAns().toLowerCase().split(",");

        Boolean[] con = new Boolean[s.length];
        sVH.correctAns.setText(model.getCorrectAns());
        sVH.studentAns.setText(model.getStudentAns());
        sVH.correctAns.setText(sVH.correctAns.getText().toString());

        // Visibility is reset because holders are recycled and an earlier row may have hidden the
        // icon.
        sVH.status.setVisibility(View.VISIBLE);
        sVH.status.setImageDrawable((status == 0) ? context.getDrawable(R.drawable.wrong) : context.getDrawable(R.drawable.right));
        if (model.getStudentAns().equalsIgnoreCase("Not Attempted")){
            sVH.status.setVisibility(View.INVISIBLE);
        }

        for (int l = 0; l < s.length; l++) {
            con[l] = false;
        }
        // multi-answer questions: mark each student answer that matches a correct answer
        if(c.length >= 2){
            // Example: correct "A,B" and student "a,c" give c = [a, b], s = [a, c] and con =
            // [true, false]. The loop below shows right for index 0, then shows wrong for index 1
            // and stops, so the wrong icon stays.
            for (int index = 0; index < c.length; index++){
                String option = c[index];
                for (int j = 0; j < s.length; j++){
                    if (option.equalsIgnoreCase(s[j])){
                        con[j] = true;
                        break;
                    }
                }
            }
            // The icon is right only if every student answer is correct: the first wrong one
            // stops the pass.
            for (int k = 0; k < con.length; k++){
                sVH.status.setImageDrawable(context.getDrawable(R.drawable.wrong));
                sVH.correctAns.setText(sVH.correctAns.getText().toString());
                if (con[k]){
                    sVH.status.setImageDrawable(context.getDrawable(R.drawable.right));
                    sVH.correctAns.setText(sVH.correctAns.getText().toString());
                } else {
                    break;
                }
            }
        }
        // This runs last, so it overrides any icon chosen above, and ", Not Attempted" is appended
        // to the student answer text.
        if (status == 2){
            sVH.studentAns.setText(model.getStudentAns()+", Not Attempted");
            sVH.status.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }

    class SVH extends RecyclerView.ViewHolder{
        TextView sl, question, correctAns, studentAns;
        ImageView status;
        LinearLayout root;

        SVH(@NonNull View itemView) {
            super(itemView);
            sl = itemView.findViewById(R.id.sl);
            question = itemView.findViewById(R.id.question);
            correctAns = itemView.findViewById(R.id.correct_ans);
            studentAns = itemView.findViewById(R.id.student_ans);
            status = itemView.findViewById(R.id.status);
            root = itemView.findViewById(R.id.root);

            // Reports only the adapter position; the second argument is always null.
            itemView.setOnClickListener((v)->{
                click.click(getAdapterPosition(), null);
            });
        }
    }
}
