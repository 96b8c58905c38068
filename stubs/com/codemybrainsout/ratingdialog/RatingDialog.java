// Stands in for the app's modified RatingDialog (codemybrainsout rating dialog): stars, then either
// the store page or a feedback form with a tutor spinner; views are built in code.
package com.codemybrainsout.ratingdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Builds the title, stars, tutor spinner, feedback box and form buttons in code, then shows or
 * hides them: picking stars runs the cleared or failed path, and submitting reads the public tutor
 * lists.
 */
public class RatingDialog extends Dialog {
    /** Tutor ids and names for the form's spinner, index by index; read when the form opens. */
    public ArrayList<String> teacher_name_id = new ArrayList<>();
    public ArrayList<String> teacher_name_lists = new ArrayList<>();
    /** When true the spinner is not shown and the tutor named "NA" (else the first real one) is sent. */
    public boolean hide_spinner;
    public TextView tvFeedback;
    public EditText etFeedback;

    private final Builder builder;
    private final TextView title;
    private final RatingBar ratingBar;
    private final Spinner tutors;
    private final LinearLayout formButtons;

    private RatingDialog(Context context, Builder builder) {
        super(context);
        this.builder = builder;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);

        title = new TextView(context);
        title.setText(builder.title);
        ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        if (builder.ratingBarColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(ContextCompat.getColor(context, builder.ratingBarColor)));
        }
        LinearLayout.LayoutParams wrap = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        ratingBar.setLayoutParams(wrap);
        ratingBar.setOnRatingBarChangeListener((bar, rating, fromUser) -> onRating(rating));

        tvFeedback = new TextView(context);
        tvFeedback.setText(builder.formTitle);
        tutors = new Spinner(context);
        etFeedback = new EditText(context);
        etFeedback.setHint(builder.formHint);
        formButtons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText(builder.formCancelText);
        cancel.setOnClickListener(v -> dismiss());
        Button submit = new Button(context);
        submit.setText(builder.formSubmitText);
        submit.setOnClickListener(v -> submit());
        formButtons.addView(cancel);
        formButtons.addView(submit);

        for (View v : new View[]{title, ratingBar, tvFeedback, tutors, etFeedback, formButtons}) root.addView(v);
        for (View v : new View[]{tvFeedback, tutors, etFeedback, formButtons}) v.setVisibility(View.GONE);
        setContentView(root);
    }

    private void onRating(float rating) {
        boolean cleared = rating >= builder.threshold;
        if (cleared) {
            if (builder.clearedListener != null) {
                builder.clearedListener.onThresholdCleared(this, rating, true);
            } else {
                if (builder.playstoreUrl != null) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.playstoreUrl)));
                }
                dismiss();
            }
        } else if (builder.failedListener != null) {
            builder.failedListener.onThresholdFailed(this, rating, false);
        } else {
            openForm();
        }
        if (builder.ratingListener != null) builder.ratingListener.onRatingSelected(rating, cleared);
    }

    /** Replaces the stars with the feedback form, filling the tutor spinner from the public lists. */
    public void openForm() {
        title.setVisibility(View.GONE);
        ratingBar.setVisibility(View.GONE);
        tvFeedback.setVisibility(View.VISIBLE);
        etFeedback.setVisibility(View.VISIBLE);
        formButtons.setVisibility(View.VISIBLE);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(),
                android.R.layout.simple_spinner_item, teacher_name_lists);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tutors.setAdapter(adapter);
        tutors.setVisibility(hide_spinner || teacher_name_lists.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private void submit() {
        if (builder.formListener == null) {
            dismiss();
            return;
        }
        int tutor = tutors.getSelectedItemPosition();
        if (hide_spinner) {
            tutor = teacher_name_lists.size() > 1 ? 1 : 0; // index 0 is the "select" placeholder
            for (int i = 0; i < teacher_name_lists.size(); i++) {
                if ("NA".equalsIgnoreCase(teacher_name_lists.get(i))) tutor = i;
            }
        }
        boolean known = tutor >= 0 && tutor < teacher_name_id.size() && tutor < teacher_name_lists.size();
        builder.formListener.onFormSubmitted(etFeedback.getText().toString().trim(), ratingBar.getRating(),
                known ? teacher_name_id.get(tutor) : "0", known ? teacher_name_lists.get(tutor) : "");
    }

    public static class Builder {
        private final Context context;
        private float threshold = 3;
        private String title, formTitle, formHint, formSubmitText = "Submit", formCancelText = "Cancel", playstoreUrl;
        private int ratingBarColor;
        private RatingThresholdClearedListener clearedListener;
        private RatingThresholdFailedListener failedListener;
        private RatingDialogListener ratingListener;
        private RatingDialogFormListener formListener;

        public interface RatingThresholdClearedListener {
            void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared);
        }

        public interface RatingThresholdFailedListener {
            void onThresholdFailed(RatingDialog ratingDialog, float rating, boolean thresholdCleared);
        }

        public interface RatingDialogListener {
            void onRatingSelected(float rating, boolean thresholdCleared);
        }

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback, float feedback_selected_rating, String teacher_id, String teacher_name);
        }

        public Builder(Context context) {
            this.context = context;
        }

        /** Ratings at or above this clear the threshold. */
        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /** A colour resource for the stars. */
        public Builder ratingBarColor(int colorRes) {
            this.ratingBarColor = colorRes;
            return this;
        }

        public Builder formTitle(String formTitle) {
            this.formTitle = formTitle;
            return this;
        }

        public Builder formHint(String formHint) {
            this.formHint = formHint;
            return this;
        }

        public Builder formSubmitText(String formSubmitText) {
            this.formSubmitText = formSubmitText;
            return this;
        }

        public Builder formCancelText(String formCancelText) {
            this.formCancelText = formCancelText;
            return this;
        }

        /** Opened (ACTION_VIEW) when the threshold is cleared and no cleared listener is set. */
        public Builder playstoreUrl(String playstoreUrl) {
            this.playstoreUrl = playstoreUrl;
            return this;
        }

        /** Replaces opening the store page. */
        public Builder onThresholdCleared(RatingThresholdClearedListener listener) {
            this.clearedListener = listener;
            return this;
        }

        /** Replaces opening the form. */
        public Builder onThresholdFailed(RatingThresholdFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        /** Called after every rating, once the cleared/failed handling has run. */
        public Builder onRatingChanged(RatingDialogListener listener) {
            this.ratingListener = listener;
            return this;
        }

        /** Called by the form's submit button; without it submit only closes the dialog. */
        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            this.formListener = listener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(context, this);
        }
    }
}
