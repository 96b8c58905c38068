/*
 * Runs the sign-in screen: it checks stored users to skip sign-in, optionally shows a rating
 * dialog on start, and posts login, password-reset, logo and feedback requests. Login goes to
 * applogin with this activity as the onResponse callback, so onrespose, onfailure and
 * internetFailure below handle that request, while the other requests use their own anonymous
 * callbacks. Each request shows a progress bar and disables its button, and every callback path
 * hides and re-enables them on the UI thread. A successful student login clears old user data,
 * saves one User row and opens StudentNavigationActivity.
 */
package com.galteria.ais;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.material.button.MaterialButton;
import com.galteria.ais.data.NetworkOps;
import com.galteria.ais.data.onResponse;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.supportclass.MyUtility;
import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own onResponse listener for the login request only; every other NetworkOps call in
 * this class passes a separate anonymous listener.
 */
public class UserSignInActivity extends AppCompatActivity implements onResponse {

    private EditText useremail,userpassword;
    /**
     * Shared by forgetPassword and userloginClick; each rebuilds it before posting, so a value
     * never carries over from one request to the next.
     */
    private JSONObject postJson;
    private AwesomeValidation awesomeValidation;
    /**
     * Set to this in onCreate; callbacks check it for null before calling runOnUiThread or showing
     * toasts.
     */
    private UserSignInActivity context;
    private ImageView logoimageview1;
    private ProgressBar progressbar,forgotprogressbar;
    private MaterialButton userlogin;
    private TextView forgotpassword;
    /**
     * Filled from the launching intent's extras in showreviewDialog; exit is never read in this
     * class.
     */
    private boolean feedback_in_playstore=false,exit=false,feedb_in_app=false;
    private String seleted_rating,loged_in_user_id;
    private RatingDialog ratingDialog;
    /**
     * Parallel lists for the in-app rating dialog. Position i in the name list matches position i
     * in the id list, with a placeholder at index 0.
     */
    private ArrayList<String> teacher_name_lists=new ArrayList<>(),teacher_name_id=new ArrayList<>();

    /**
     * Set in wipeoutfornewloginid to the folder whose files are deleted when a different user
     * signs in.
     */
    private File direct;
    private MainApplicationClass appCtx;
    private SharedPreferences sharedPref;
    /**
     * Read from the login response and checked against "student" to decide whether the user is
     * admitted.
     */
    private String user_role_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the secure window flag before the layout is inflated, so the content is protected
        // from the first frame.
        blockScreenShot();
        setContentView(R.layout.activity_user_sign_in);
        logoimageview1 = findViewById(R.id.imageView1);
        useremail = findViewById(R.id.editText);
        userpassword = findViewById(R.id.editText2);
        progressbar = findViewById(R.id.progressbar);
        forgotprogressbar = findViewById(R.id.forgotprogressbar);
        forgotpassword = findViewById(R.id.forgotpassword);
        userlogin = findViewById(R.id.login);
        context = this;
        sharedPref = getSharedPreferences(getString(R.string.app_name), MODE_PRIVATE);
        // setCompoundDrawables draws nothing unless bounds are set, so both icons get bounds here
        // before the password watcher uses them.
        Drawable ok = getResources().getDrawable(R.drawable.check);
        ok.setBounds(0, 0, ok.getIntrinsicWidth(), ok.getIntrinsicHeight());
        Drawable not_ok = getResources().getDrawable(R.drawable.check_grey);
        // Uses the check icon's intrinsic size for the grey icon too, so switching icons never
        // resizes the field's end drawable.
        not_ok.setBounds(0, 0, ok.getIntrinsicWidth(), ok.getIntrinsicHeight());

        // The review dialog opens only when the launching intent carries a true value for at least
        // one of the two feedback flags; showreviewDialog relies on the extras being non-null
        // here.
        if (getIntent()!=null && getIntent().getExtras()!=null){
            if (getIntent().getExtras().getBoolean("feedback_in_playstore")|| getIntent().getExtras().getBoolean("feedb_in_app")){
                showreviewDialog();
            }
        }
        useremail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        userpassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Pattern for the live strength icon: at least one lowercase letter, one uppercase
                // letter, one digit and one of @$!%*?&#, 8 to 16 characters in total, with only
                // letters, digits and those symbols allowed. "Abcdef1!" shows the green check;
                // "abcdef1!" stays grey because it has no uppercase letter. This is only visual,
                // and login is not blocked by it.
                if (Pattern.matches("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&#])[A-Za-z\\d@$!%*?&#]{8,16}$",charSequence.toString())){
                    userpassword.setCompoundDrawables(null,null,ok,null);
                }else {
                    userpassword.setCompoundDrawables(null,null,not_ok,null);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Auto sign-in: when the local User table has any row, this screen closes, and it opens
        // the student section only if the first row's role is "student" (case-insensitive). A
        // non-student row just closes the screen.
        List<User> allusers = new Select().from(User.class).execute();
        if(allusers.size()>=1) {
            finish();
            if (allusers.get(0).user_role_name.equalsIgnoreCase("student")) {
                startActivity(new Intent(this, StudentNavigationActivity.class));
            }
        }


    }

    private void blockScreenShot() {
        // FLAG_SECURE stops screenshots and screen recording of this window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Re-reads both flags and the user id from the extras; onCreate only calls this once it has
     * confirmed the extras exist.
     */
    private void showreviewDialog() {
        feedback_in_playstore = getIntent().getExtras().getBoolean("feedback_in_playstore");
        feedb_in_app = getIntent().getExtras().getBoolean("feedb_in_app");
        loged_in_user_id = getIntent().getExtras().getString("loged_in_user_id");
        // In-app path: fetches the student's trainers first, then builds and shows a rating dialog
        // with a tutor picker. Nothing is shown if the request fails or success is not "1".
        if (feedb_in_app){
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("student_id",loged_in_user_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AndroidNetworking.post("https://lms.example/ais_webservice_app/mapp/App/onGetTrainer")
                    .addBodyParameter("data_json", jsonObject.toString())
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Only a success value of exactly "1" rebuilds the trainer lists
                                // and shows the dialog.
                                if(response.getString("success").equals("1")) {
                                    teacher_name_lists.clear();
                                    teacher_name_id.clear();
                                    // Index 0 holds the prompt with id "0"; the submit handler
                                    // treats id "0" as "no tutor chosen". With two trainers both
                                    // lists end up with three entries.
                                    teacher_name_lists.add("Attend the class? Select Tutor");
                                    teacher_name_id.add("0");
                                    JSONArray trainer_lists =  response.getJSONArray("trainer_lists");
                                    boolean hide_spinner=false;
                                    for (int f=0;f<trainer_lists.length();f++){
                                        JSONObject jsonObject = trainer_lists.getJSONObject(f);
                                        String assigned_user_admin_id = jsonObject.getString("assigned_user_admin_id");
                                        String assigned_admin_name = jsonObject.getString("assigned_admin_name");
                                        teacher_name_lists.add(assigned_admin_name);
                                        teacher_name_id.add(assigned_user_admin_id);
                                        // If any trainer's name is "NA" (any case), the picker is
                                        // flagged to be hidden.
                                        if(assigned_admin_name.equalsIgnoreCase("NA")){
                                            hide_spinner=true;
                                        }
                                    }

                                    // Threshold 3 is passed to the rating dialog; both threshold
                                    // callbacks are empty, so the rating-changed callback does the
                                    // work.
                                    ratingDialog = new RatingDialog.Builder(UserSignInActivity.this)
                                            .threshold(3)
                                            .title("How was your experience with us?")
                                            .ratingBarColor(R.color.accent)
                                            .formTitle("Submit Feedback")
                                            .formHint("Tell us where we can improve")
                                            .formSubmitText("Submit")
                                            .formCancelText("Cancel")
                                            .onThresholdCleared(new RatingDialog.Builder.RatingThresholdClearedListener() {
                                                @Override
                                                public void onThresholdCleared(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {
                                                }
                                            })
                                            .onThresholdFailed(new RatingDialog.Builder.RatingThresholdFailedListener() {
                                                @Override
                                                public void onThresholdFailed(RatingDialog ratingDialog, float rating, boolean thresholdCleared) {

                                                }
                                            })
                                            .onRatingChanged(new RatingDialog.Builder.RatingDialogListener() {
                                                @Override
                                                public void onRatingSelected(float rating, boolean thresholdCleared) {
                                                    // Keeps the chosen rating as text and opens the
                                                    // feedback form right away, whatever the rating is.
                                                    seleted_rating=""+rating;
                                                    ratingDialog.openForm();
                                                }


                                            })
                                            .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                                                @Override
                                                public void onFormSubmitted(String feedback, float feedback_selected_rating, String teacher_id, String teacher_name) {
                                                    // Rejects submission while the placeholder tutor is
                                                    // still selected; the dialog stays open so the user
                                                    // can pick one.
                                                    if(teacher_id.equalsIgnoreCase("0")){
                                                        Toast.makeText(UserSignInActivity.this, "Please select your teacher.", Toast.LENGTH_LONG).show();
                                                    }else{
                                                        if(ratingDialog!=null) {
                                                            // Hides the feedback label and field before
                                                            // dismissing, then submits with the form's own
                                                            // rating, not seleted_rating.
                                                            ratingDialog.tvFeedback.setVisibility(View.GONE);
                                                            ratingDialog.etFeedback.setVisibility(View.GONE);
                                                            ratingDialog.dismiss();
                                                        }
                                                        submitfeedback(loged_in_user_id, String.valueOf(feedback_selected_rating),feedback,teacher_id,teacher_name);

                                                    }
                                                }
                                            }).build();
                                    // These fields are set on the built dialog directly, not
                                    // through the builder, so they must be assigned before show().
                                    ratingDialog.teacher_name_id=teacher_name_id;
                                    ratingDialog.teacher_name_lists=teacher_name_lists;
                                    ratingDialog.hide_spinner=hide_spinner;
                                    ratingDialog.show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(ANError anError) {

                        }
                    });
        }

        // Play Store path: a plain rating dialog with a store link and no tutor picker or submit
        // handler. It is built without waiting for any request.
        if (feedback_in_playstore) {
            ratingDialog = new RatingDialog.Builder(this)
                    .title("How was your experience with us?")
                    .ratingBarColor(R.color.accent)
                    .formTitle("Submit Feedback")
                    .formHint("Tell us where we can improve")
                    .formSubmitText("Submit")
                    .formCancelText("Cancel")
                    .playstoreUrl("https://play.google.com/store/apps/details?id=com.galteria.ais")
                    .build();

            ratingDialog.show();
        }
    }


    /**
     * Builds the review payload and posts it as the data_json form field. The only user-visible
     * result is a thanks toast shown when any response arrives; failures are silent.
     */
    private void submitfeedback(String loged_in_user_id, String final_rating, String feedback, String teacher_id, String teacher_name) {
        JSONObject postJson=new JSONObject();
        // Concatenating with "" turns a null id into the text "null" instead of throwing; the
        // fields below use the same concatenation.
        this.loged_in_user_id=""+loged_in_user_id;
        try {
            // Each put has its own try, so one JSONException does not stop the remaining fields
            // from being added.
            postJson.put("user_id",""+loged_in_user_id);
        } catch (JSONException e) {
        }
        try {
            postJson.put("user_rating",""+final_rating);
        } catch (JSONException e) {
        }
        try {
            postJson.put("user_review",""+feedback);
        } catch (JSONException e) {
        }
        try {
            postJson.put("feedback_by_admin",""+teacher_id);
        } catch (JSONException e) {
        }
        try {
            postJson.put("feedback_by_admin_name",""+teacher_name);
        } catch (JSONException e) {
        }

        try {
            // The Wi-Fi IPv4 address as dotted text, from getLocalIpAddress.
            postJson.put("student_ip_address", ""+getLocalIpAddress());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("media_type", "Mobile App");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the login, reset and logo calls, the JSON here is appended without Uri.encode.
        NetworkOps.post(MyUtility.APPREVIEWRATINGSUBMIT, "data_json="+postJson.toString().trim(), "application/x-www-form-urlencoded", this,new onResponse() {
            @Override
            public void onrespose(String response) {
                // The toast goes through runOnUiThread because it must run on the main thread,
                // whichever thread delivers the callback.
                if (context!=null){
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "Appreciate your effort to evaluate us." +
                                    "It will help us to enrich ourselves.", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
            @Override
            public void onfailure() {
            }
            @Override
            public void internetFailure() {

            }
        });
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so views inflated by this activity pass through its
        // interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    public boolean isValidEmailAddress (String email) {
        final String regularExpression = "^[a-zA-Z0-9.!#$%&'*+/=?^_`{|}~-]+@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\])|(([a-zA-Z\\-0-9]+\\.)+[a-zA-Z]{2,}))$";
        final Pattern pattern = Pattern.compile(regularExpression);
        final Matcher matcher = pattern.matcher(email);
        final boolean matchFound = matcher.matches();
        return matchFound;
    }

    /**
     * Accepts only 10 to 14 digits for the whole string, so "9876543210" passes, while
     * "+919876543210" fails on the plus sign and a 9-digit number is too short.
     */
    public boolean isValidmobile (String mobile) {
        final String regularExpression = "\\d{10,14}";
        final Pattern pattern = Pattern.compile(regularExpression);
        final Matcher matcher = pattern.matcher(mobile);
        final boolean matchFound = matcher.matches();
        return matchFound;
    }

    public void usersignupClick(View v) {
        // Opens sign-up and closes this screen, so Back from sign-up does not return here.
        startActivity(new Intent(this,UserSignUpActivity.class));
        finish();
    }

    public void forgetPassword(View v) {
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // The pattern only requires at least one non-whitespace character, so "   " fails and " a"
        // passes; email and mobile formats are not checked here.
        awesomeValidation.addValidation(useremail, "(?m)^\\s*\\S+[\\s\\S]*$", "Enter Valid Email address or Mobile number");

        if (awesomeValidation.validate()){
            postJson=new JSONObject();
            try {
                postJson.put("user_details",useremail.getText().toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent as the string "4", not a number.
            String type="4";
            try {
                postJson.put("user_type",type);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Shows the progress bar and disables the link so a second reset request cannot start;
            // every callback path below undoes both.
            if (forgotprogressbar != null) {
                forgotprogressbar.setVisibility(View.VISIBLE);
            }
            if (forgotpassword != null) {
                forgotpassword.setEnabled(false);
            }

            // The JSON is URL-encoded so symbols in the entered value survive the form-encoded
            // body.
            NetworkOps.post("https://lms.example/ais_webservice_app/apppasswordresetreq", "data_json="+Uri.encode(postJson.toString().trim()), "application/x-www-form-urlencoded", this,new onResponse() {
                @Override
                public void onrespose(String response) {
                    JSONObject jsonObject = null;
                    try {
                        // A body that is not valid JSON goes to onfailure, which restores the
                        // progress bar and link.
                        jsonObject = new JSONObject(response);
                        final JSONObject finalJsonObject = jsonObject;
                        if (context != null) {
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (forgotprogressbar != null) {
                                        forgotprogressbar.setVisibility(View.GONE);
                                    }

                                    if (forgotpassword != null) {
                                        forgotpassword.setEnabled(true);
                                    }

                                    try {
                                        // Success "1" shows the server's response text; anything
                                        // else shows its error field.
                                        if (finalJsonObject.getString("success").equalsIgnoreCase("1")) {
                                            mToast.showToast(context, finalJsonObject.getString("response"));

                                        } else {
                                            mToast.showToast(context, finalJsonObject.getString("error"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onfailure();
                    }
                }
                @Override
                public void onfailure() {

                    if (context != null) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (forgotprogressbar != null) {
                                    forgotprogressbar.setVisibility(View.GONE);
                                }
                                if (forgotpassword != null) {
                                    forgotpassword.setEnabled(true);
                                }
                            }
                        });
                    }

                }
                @Override
                public void internetFailure() {
                    if (context != null) {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (forgotprogressbar != null) {
                                    forgotprogressbar.setVisibility(View.GONE);
                                }
                                if (forgotpassword != null) {
                                    forgotpassword.setEnabled(true);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    private void updateAppDialog() {

        // Cannot be cancelled by Back or an outside tap; the only way out is OK, which closes this
        // screen and opens the store.
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage("Your app version is outdated Please Update from play store.")
                // Specifying a listener allows you to take an action before dismissing the dialog.
                // The dialog is automatically dismissed when a dialog button is clicked.
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        final String appPackageName = getPackageName();
                        try {
                            // Tries the market: scheme first; if no app handles it,
                            // ActivityNotFoundException falls back to the web store page.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        } catch (ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                        }
                    }
                })

                .setCancelable(false)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    /**
     * Asks the server for a logo for the given user name and loads admin_logo into the header
     * image; it is not called within this class.
     */
    public void loadlogo(String username){
        JSONObject data_json=new JSONObject();
        try{
            data_json.put("user_name",""+username);
        }catch (JSONException ex){}

        NetworkOps.post("https://lms.example/ais_webservice_app/applogo","data_json="+Uri.encode(data_json.toString().trim()), "application/x-www-form-urlencoded", this,new onResponse() {
            @Override
            public void onrespose(String response) {
                JSONObject jsonobject=null;
                try {
                    jsonobject= new JSONObject(response);
                    final JSONObject finaljsonobject=jsonobject;
                    if(context!=null){
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String admin_logo="";

                                // Defaults to "0" so a missing success key is treated as failure
                                // and nothing is shown.
                                String success="0";
                                try{
                                    success=finaljsonobject.getString("success");
                                }catch (JSONException ex){
                                }

                                if(success.equalsIgnoreCase("1")) {

                                    try{
                                        admin_logo=finaljsonobject.getString("admin_logo");
                                    }catch (JSONException ex){
                                    }

                                    try {
                                        // These three logo keys are read but their values are not
                                        // stored or shown; a missing key is swallowed.
                                        finaljsonobject.getString("admin_skill_india_logo");
                                    } catch (JSONException e) {

                                    }
                                    try {
                                        finaljsonobject.getString("sth_logo");
                                    } catch (JSONException e) {

                                    }

                                    try {
                                        finaljsonobject.getString("admin_nsdc_logo");
                                    } catch (JSONException e) {

                                    }

                                    // The logo is made visible and loaded only when the URL has at
                                    // least one non-space character.
                                    if (admin_logo.trim().length()>=1) {
                                        logoimageview1.setVisibility(View.VISIBLE);
                                        Picasso.get().load(admin_logo).into(logoimageview1);
                                    }

                                }   //end success
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onfailure() {

            }

            @Override
            public void internetFailure() {

            }
        });
    }
    public void userloginClick(View v) {
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // Both fields must pass before anything is sent: the id needs one non-whitespace
        // character, and the password is checked against .{8,16}, which is looser than the
        // strength icon's pattern.
        awesomeValidation.addValidation(useremail, "(?m)^\\s*\\S+[\\s\\S]*$", "Enter Valid Email address or Mobile number");
        awesomeValidation.addValidation(userpassword, ".{8,16}", "Enter Valid password , Minimum 8 and Maximum 16 Charater long");
        if (awesomeValidation.validate()){
            postJson=new JSONObject();
            try {
                postJson.put("user_name",useremail.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_password",userpassword.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Must equal the version_ string in onrespose; the server's appversion is compared
                // against that same value.
                postJson.put("app_version", "2.0");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (progressbar != null) {
                progressbar.setVisibility(View.VISIBLE);
            }
            if (userlogin != null) {
                userlogin.setEnabled(false);
            }
           // Passes this as the listener, so the result arrives in onrespose, onfailure or
           // internetFailure of this class.
           NetworkOps.post("https://lms.example/ais_webservice_app/applogin", "data_json="+Uri.encode(postJson.toString().trim()), "application/x-www-form-urlencoded", this,this);
        }
    }

    private void showMessage(String s) {
        // Not called within this class.
        Log.i("trim", "trim: "+s);
        Toast.makeText(context, ""+s, Toast.LENGTH_LONG).show();
    }

    /**
     * Runs when a different user id signs in: clears the TrainingFeedBackUser table and deletes
     * entries directly inside the .LMSFOLDER folder.
     */
    private void wipeoutfornewloginid(){
        //CleanThe Plate, remove pre assign login id profile data
        appCtx = (MainApplicationClass) this.getApplication();
        // The folder path is lowercased, so it matches only if the private folder's real path is
        // already lowercase.
        direct = new File(appCtx.privatefolder.getAbsolutePath().toLowerCase()+"/.LMSFOLDER");
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "TrainingFeedBackUser"));
        if (direct.isDirectory()) {
            String[] children = direct.list();
            for (int i = 0; i<children.length;i++){
                // File.delete removes files and empty folders only; a subfolder with contents
                // stays.
                new File(direct, children[i]).delete();
            }
        }
        //CleanThe Plate, remove pre assign login id profile data ends
    }

    @Override
    public void onrespose(String response) {
        // Restores the login button first, so it is enabled again whatever the response holds.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressbar != null) {
                    progressbar.setVisibility(View.GONE);
                }
                if (userlogin != null) {
                    userlogin.setEnabled(true);
                }
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(response);
                    String version_ = "2.0";
                    // The server's appversion is read only when success is "1"; otherwise version_
                    // is reused so the check below passes and control reaches the error branch.
                    // With success "1" and appversion "2.1", the update dialog opens and no login
                    // is saved.
                    String appversion =jsonObject.getString("success").equalsIgnoreCase("1") ? jsonObject.getString("appversion") : version_;

                    if(!version_.equalsIgnoreCase(appversion)){
                        updateAppDialog();
                    }else if (jsonObject.getString("success").equalsIgnoreCase("1")) {
                        // Saves the server's system_ideal_time as an int before the role check, so
                        // it is stored even for non-student accounts.
                        sharedPref.edit().putInt("system_ideal_time",Integer.parseInt(jsonObject.getString("system_ideal_time"))).commit();
                        // A stored userid that differs from the response, including the default
                        // "0", wipes the previous user's data.
                        if(!sharedPref.getString("userid","0").equalsIgnoreCase(jsonObject.getJSONObject("userdata").getString("userid"))){
                            wipeoutfornewloginid();
                        }
                        user_role_name = jsonObject.getJSONObject("userdata").getString("user_role_name");
                        if (user_role_name.equalsIgnoreCase("student")) {
                            // Empties the Users table before saving, so the auto sign-in check in
                            // onCreate finds only this user at position 0.
                            ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Users"));
                            finish();
                            User user = new User();
                            // Stores the id and password exactly as typed, together with the
                            // userdata and student_data objects as JSON text.
                            user.user_login_id = useremail.getText().toString();
                            user.user_login_password = userpassword.getText().toString();
                            user.userid = jsonObject.getJSONObject("userdata").getString("userid");
                            user.detailsjson = jsonObject.getJSONObject("userdata").toString();
                            user.student_data = jsonObject.getJSONObject("student_data").toString();
                            user.user_role_name = jsonObject.getJSONObject("userdata").getString("user_role_name");
                            user.save();
                            startActivity(new Intent(UserSignInActivity.this, StudentNavigationActivity.class));
                            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                        } else {
                            // Non-student roles are turned away with the same message as bad
                            // credentials, and no User row is saved.
                            mToast.showToast(context, "Invalid username or password");
                        }
                    } else {
                        // Server-side failures show the response's error field.
                        mToast.showToast(context, jsonObject.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onfailure() {
        // Restores the login controls without a message when the request fails.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressbar != null) {
                    progressbar.setVisibility(View.GONE);
                }
                if (userlogin != null) {
                    userlogin.setEnabled(true);
                }
            }
        });
    }

    @Override
    public void internetFailure() {
        // Same restore as onfailure, for lost connectivity.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressbar != null) {
                    progressbar.setVisibility(View.GONE);
                }
                if (userlogin != null) {
                    userlogin.setEnabled(true);
                }
            }
        });
    }

    public void alermmanager(View view) {
    }
    public String getLocalIpAddress() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
        return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }
}
