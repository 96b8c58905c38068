/*
 * Builds a match-the-following question screen. It inflates the layout, then adds five generated
 * rows: a label in each of the two columns and a radio button in the radio group. When the student
 * checks a button, its tag is sent as a String to the host activity through ActivityAns. The host
 * must implement ActivityAns, because onAttach casts it. The listener also depends on view, which
 * onCreateView sets before the listener can fire.
 */
package com.galteria.ais.studentsection.fragements.questioTypeFragement;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.galteria.ais.R;
import com.galteria.ais.studentsection.interfaces.ActivityAns;

import java.util.Locale;

public class MatchTheFollwingFragment extends Fragment {
    ActivityAns activityAns;
    private Context context;
    LinearLayout linearleft;
    LinearLayout linearright;
    RadioGroup radioGroup;
    private View view;
    String userChoice;

    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host activity does not implement
        // ActivityAns. It must succeed before any button is checked, since the listener calls
        // answer on this field.
        activityAns=(ActivityAns) context;
    }

    public MatchTheFollwingFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context=getContext();
        view= inflater.inflate(R.layout.fragment_match_the_follwing, container, false);
        linearleft =findViewById(R.id.linear1);
        linearright=findViewById(R.id.linear2);
        radioGroup=findViewById(R.id.radioGroup);
        // One WRAP_CONTENT params object is shared by every TextView added to both columns.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Each pass i from 0 to 4 gives the left label, the right label and the radio button the
        // same text, for example "Option : 3".
        for (int i=0;i<5;i++){
            TextView textView;
            textView = new TextView(context);
            textView.setText(String.format(Locale.getDefault(), "Option : %d", i));
            linearleft.addView(textView,params );

            textView = new TextView(context);
            textView.setText(String.format(Locale.getDefault(), "Option : %d", i));
            linearright.addView(textView,params );

            RadioButton radioButton =  new RadioButton(getActivity().getApplicationContext());
            radioButton.setText(String.format(Locale.getDefault(), "Option : %d", i));
            // Setting the id to i makes checkedId in the listener equal i, which the listener then
            // looks up in view.
            radioButton.setId(i);
            // The tag, not the displayed text, becomes the answer; for i = 3 it is "Option :3".
            radioButton.setTag("Option :" + i);
            radioButton.setPadding(0,0,10,0);
            radioButton.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            RadioGroup.LayoutParams params1 = new RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.WRAP_CONTENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT
            );
            params1.setMargins(0, 0, 0, 32);

            radioButton.setLayoutParams( params1);
            radioButton.setButtonDrawable(R.drawable.custom_button);
            radioButton.setCompoundDrawablePadding(8);

            radioGroup.addView(radioButton);
        }
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {

            // Checking the button with id 2 sends "Option :2" to the activity.
            userChoice =  String.valueOf(findViewById(checkedId).getTag());
            activityAns.answer(userChoice);

        });
        return view;
    }
    /**
     * Searches only the inflated layout, so it works only after onCreateView sets view. The type
     * is unchecked, so a wrong T fails where the result is assigned.
     */
    private <T extends View> T findViewById(int id){
        return this.view.findViewById(id);
    }
}
