/*
 * Registers an anonymous student through a one-time-password flow on a single screen. On creation
 * it marks the window secure and sends one request whose reply fills three spinners (subject,
 * class, LOB reference), each list starting with a placeholder whose id is "0". The spinner
 * listeners copy the chosen id and name into fields that the three button handlers share. Send
 * OTP, resend OTP and proceed each require all three ids to differ from "0", validate the text
 * fields, and post nearly the same JSON to one endpoint. Send OTP's reply reveals the OTP field
 * and the other two buttons, and a proceed reply with success "1" opens the sign-in screen.
 */
package com.galteria.ais;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.codemybrainsout.ratingdialog.RatingDialog;
import com.google.android.material.button.MaterialButton;
import com.galteria.ais.data.NetworkOps;
import com.galteria.ais.data.onResponse;
import com.galteria.ais.supportclass.MyUtility;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnonymousUser extends AppCompatActivity {
    private AnonymousUser context;
    private EditText user_name, user_email, user_phone, user_otp;
    private MaterialButton resend_otp, send_otp, proceed_button;
    private ProgressBar user_subject_progress, user_class_progress, lobhead_class_progress;
    private ProgressBar send_otp_progress, resend_otp_progress, proceed_progress;
    private Spinner user_subject_spinner, user_class_spinner, lobhead_label_class;
    /**
     * subject_name and subject_id are parallel lists: index i of one matches index i of the other,
     * and a spinner position is used directly as that index. After a successful lookup, index 0
     * holds the placeholder "Subject" with id "0".
     */
    private ArrayList<String> subject_name = new ArrayList<>();
    private ArrayList<String> subject_id = new ArrayList<>();
    /**
     * Parallel lists for the class spinner, with the placeholder "Class" and id "0" at index 0
     * once the lookup has filled them.
     */
    private ArrayList<String> class_name = new ArrayList<>();
    private ArrayList<String> class_id = new ArrayList<>();

    /**
     * Parallel lists for the LOB reference spinner, with the placeholder "LOB Reference" and id
     * "0" at index 0 once filled.
     */
    private ArrayList<String> class_lobhead_name = new ArrayList<>();
    private ArrayList<String> class_lobhead_id = new ArrayList<>();
    /**
     * The id "0" means nothing chosen. All three button handlers test these ids against "0" before
     * they validate or send anything.
     */
    private String selected_subject_id = "", selected_class_id="";
    /**
     * Display names of the current choices, sent next to the ids in every request. When a
     * placeholder is picked, the name becomes the label itself, such as "Subject".
     */
    private String seleted_subject_name="", selected_class_name="";
    private String selected_lobhead_id="", selected_lobhead_name="";
    private String user_role_name, loged_in_user_id;
    private ProgressBar forgotprogressbar, progressbar;
    private AwesomeValidation awesomeValidation;
    private boolean exit, feedback_in_playstore, feedb_in_app;
    private TextView forgotpassword;
    private ImageView logoimageview1;
    private RatingDialog ratingDialog;
    private String seleted_rating;
    private File direct;
    private JSONObject postJson;
    private MainApplicationClass appCtx;
    /**
     * Preferences file named by the app_name string resource, opened in private mode during
     * onCreate.
     */
    private SharedPreferences sharedPref;

    private EditText useremail;
    private EditText userpassword;
    private MaterialButton userlogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The secure flag is set before the layout is inflated, so the content is never shown in a
        // window without it.
        blockScreenShot();
        setContentView(R.layout.anonymoususer_user_sign_in);
        context=AnonymousUser.this;
        // The preferences file name comes from the app_name string resource.
        sharedPref = this.getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);

        user_name = findViewById(R.id.user_name);
        user_email = findViewById(R.id.user_email);
        user_phone = findViewById(R.id.user_phone);
        user_otp = findViewById(R.id.user_otp);

        send_otp = findViewById(R.id.send_otp);
        send_otp_progress = findViewById(R.id.send_otp_progress);
        resend_otp = findViewById(R.id.resend_otp);
        resend_otp_progress = findViewById(R.id.resend_otp_progress);
        proceed_button = findViewById(R.id.proceed_button);
        proceed_progress = findViewById(R.id.proceed_progress);
        user_subject_progress = findViewById(R.id.user_subject_progress);
        user_subject_spinner = findViewById(R.id.user_subject);
        user_class_progress = findViewById(R.id.user_class_progress);
        user_class_spinner = findViewById(R.id.user_class);
        lobhead_class_progress= findViewById(R.id.lobhead_class_progress);
        lobhead_label_class = findViewById(R.id.lobhead_label_class);

        // Until the lookup fetch fills the spinners and a first selection fires, the selected ids
        // stay "0", the placeholder's id, so the buttons ask for a selection.
        selected_subject_id ="0";
        selected_class_id ="0";
        seleted_subject_name = "";
        selected_class_name = "";
        selected_lobhead_id="0";
        selected_lobhead_name="";

        // Spinner position i indexes both subject lists, so they must stay the same length.
        // Picking position 0 sets the id back to "0" and the name to "Subject", which blocks the
        // buttons again.
        user_subject_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The lists only receive results of getString, so this null check guards the id
                // lookup. An index past the list end would still throw.
                if (subject_id.get(i) != null) {
                    selected_subject_id = subject_id.get(i);
                    seleted_subject_name = subject_name.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same mapping for classes: position i selects class_id.get(i) and class_name.get(i).
        // Example: with lists ["Class","A"] and ["0","7"], position 1 gives id "7" and name "A".
        user_class_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (class_id.get(i) != null) {
                    selected_class_id = class_id.get(i);
                    selected_class_name = class_name.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // Same mapping for the LOB reference spinner: position 0 restores id "0" and the name "LOB
        // Reference".
        lobhead_label_class.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (class_lobhead_id.get(i) != null) {
                    selected_lobhead_id = class_lobhead_id.get(i);
                    selected_lobhead_name = class_lobhead_name.get(i);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // The request carries an empty object, so the body is the literal form field data_json={}.
        JSONObject subject_postsJson = new JSONObject();

        // All three progress bars appear because this one request fills all three spinners. Each
        // callback path hides them again.
        user_subject_progress.setVisibility(View.VISIBLE);
        user_class_progress.setVisibility(View.VISIBLE);
        lobhead_class_progress.setVisibility(View.VISIBLE);
        // The callbacks post their UI work through runOnUiThread. The isFinishing check skips that
        // work once the activity is closing.
        NetworkOps.post(MyUtility.FETACHSUBJECT, "data_json=" + subject_postsJson.toString().trim(), "application/x-www-form-urlencoded", AnonymousUser.this, new onResponse() {
            @Override
            public void onrespose(String result) {
                if(!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The progress bars are hidden before parsing, so they also clear when
                            // the reply is not valid JSON.
                            user_subject_progress.setVisibility(View.GONE);
                            user_class_progress.setVisibility(View.GONE);
                            lobhead_class_progress.setVisibility(View.GONE);

                            JSONObject subject_dataJson = null;
                            JSONArray subject_result = null;
                            JSONArray class_result = null;
                            JSONArray class_lobhead = null;

                            // If the reply can't be parsed, the handler returns and leaves all
                            // three spinners without items. The ids then stay "0", and every
                            // button stops at its first selection message.
                            try {
                                subject_dataJson = new JSONObject(result);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (subject_dataJson == null) {
                                return;
                            }
                            // Each array is read in its own try. A missing or malformed key leaves
                            // only that array null, and the other spinners are still filled.
                            try {
                                subject_result = subject_dataJson.getJSONArray("subject_result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                class_result = subject_dataJson.getJSONArray("class_result");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                class_lobhead = subject_dataJson.getJSONArray("class_lobhead");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // The list is cleared before refilling, so a second reply replaces the
                            // entries instead of appending to them. Example: two subjects give
                            // names ["Subject", s1, s2] and ids ["0", id1, id2], so picking
                            // position 2 selects id2.
                            if(subject_result!=null) {
                                subject_name.clear();
                                subject_id.clear();
                                subject_name.add("Subject");
                                subject_id.add("0");
                                for (int i = 0; i < subject_result.length(); i++) {
                                    // Each entry sits in its own try, so a JSONException on one
                                    // entry is printed and the loop goes on to the next index.
                                    try {
                                        JSONObject subjectJson = subject_result.getJSONObject(i);
                                        subject_name.add(subjectJson.getString("subject_name"));
                                        subject_id.add(subjectJson.getString("subject_id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The adapter takes the subject_name list itself, so the spinner
                                // shows exactly what was built above. It uses the app's own
                                // simple_list_item_1 layout resource.
                                ArrayAdapter adapter = new ArrayAdapter(AnonymousUser.this,
                                        R.layout.simple_list_item_1, subject_name);
                                user_subject_spinner.setAdapter(adapter);
                            }
                            // Class list rebuilt the same way from "class_name" and "class_id",
                            // with the placeholder "Class" and id "0" first.
                            if(class_result!=null) {
                                class_name.clear();
                                class_id.clear();
                                class_name.add("Class");
                                class_id.add("0");
                                for (int i = 0; i < class_result.length(); i++) {
                                    try {
                                        JSONObject classJson = class_result.getJSONObject(i);
                                        class_name.add(classJson.getString("class_name"));
                                        class_id.add(classJson.getString("class_id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                ArrayAdapter classadapter = new ArrayAdapter(AnonymousUser.this,
                                        R.layout.simple_list_item_1, class_name);
                                user_class_spinner.setAdapter(classadapter);
                            }
                            // The LOB list reads the keys "reference_name" and "reference_id" and
                            // puts "LOB Reference" with id "0" at index 0.
                            if(class_lobhead!=null) {
                                class_lobhead_name.clear();
                                class_lobhead_id.clear();
                                class_lobhead_name.add("LOB Reference");
                                class_lobhead_id.add("0");
                                for (int i = 0; i < class_lobhead.length(); i++) {
                                    try {
                                        JSONObject classJson = class_lobhead.getJSONObject(i);
                                        class_lobhead_name.add(classJson.getString("reference_name"));
                                        class_lobhead_id.add(classJson.getString("reference_id"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                ArrayAdapter lobheadadapter = new ArrayAdapter(AnonymousUser.this,
                                        R.layout.simple_list_item_1, class_lobhead_name);
                                lobhead_label_class.setAdapter(lobheadadapter);
                            }
                        }
                    });
                }
            }

            @Override
            public void onfailure() {
                if(!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            user_subject_progress.setVisibility(View.GONE);
                            user_class_progress.setVisibility(View.GONE);
                            lobhead_class_progress.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void internetFailure() {
                if(!isFinishing()) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            user_subject_progress.setVisibility(View.GONE);
                            user_class_progress.setVisibility(View.GONE);
                            lobhead_class_progress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        // The checks run in a fixed order, subject, class, then LOB reference, and only the first
        // missing choice is reported.
        send_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selected_subject_id.equalsIgnoreCase("0")) {
                    Toast.makeText(AnonymousUser.this, "Please select subject", Toast.LENGTH_SHORT).show();
                } else if(selected_class_id.equalsIgnoreCase("0")) {
                    Toast.makeText(AnonymousUser.this, "Please select class", Toast.LENGTH_SHORT).show();
                } else if(selected_lobhead_id.equalsIgnoreCase("0")) {
                    Toast.makeText(AnonymousUser.this, "Please select lob reference", Toast.LENGTH_SHORT).show();
                } else {
                    // VALIDATION FOR THE NAME, EMAIL AND PHONE NUMBER
                    AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);

                    // Name rule: some line must hold a non-whitespace character after optional
                    // leading whitespace. Example: "   " fails, while " Ann" passes.
                    mAwesomeValidation.addValidation(user_name, "(?m)^\\s*\\S+[\\s\\S]*$", "Please enter your name.");
                    // The email is checked against Android's built-in Patterns.EMAIL_ADDRESS.
                    mAwesomeValidation.addValidation(user_email, Patterns.EMAIL_ADDRESS, "Please enter your email address");
                    // Phone rule: an optional leading "+" with digits, then a non-empty mix of digits,
                    // whitespace, parentheses and hyphens. Example: "+91 (98) 765-4321" fits the
                    // pattern.
                    mAwesomeValidation.addValidation(user_phone, "(^\\+\\d+)?[0-9\\s()-]+", "Please enter your phone number");

                    // validate() checks every rule added above. The request is sent only when all
                    // of them pass.
                    if (mAwesomeValidation.validate()) {
                        // The progress bar shown here is hidden again by whichever of the three
                        // callbacks runs.
                        send_otp_progress.setVisibility(View.VISIBLE);
                        // This local object shadows the postJson field. A new one is built on each
                        // click, so no earlier values carry over.
                        JSONObject postJson = new JSONObject();
                        try {
                            // Each put sits in its own try because put declares JSONException. The
                            // "" + prefix makes the value a String.
                            postJson.put("student_name", "" + user_name.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("student_email", "" + user_email.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("student_mobile_no", "" + user_phone.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // The ids and their display names are both sent. Keys such as
                            // "seleted_subject_name" are spelled exactly as the receiving side
                            // expects them.
                            postJson.put("student_subject", "" + selected_subject_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("student_class", "" + selected_class_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("selected_lob_head", "" + selected_lobhead_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("seleted_subject_name", "" + seleted_subject_name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("selected_class_name", "" + selected_class_name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("selected_lobhead_name", "" + selected_lobhead_name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The JSON is sent, encoded, as the form field data_json in an
                        // application/x-www-form-urlencoded body.
                        NetworkOps.post(MyUtility.REGISTERANNOU, "data_json=" + Uri.encode(postJson.toString().trim()), "application/x-www-form-urlencoded", AnonymousUser.this, new onResponse() {
                            // Unlike the lookup callbacks, this handler runs its UI work without
                            // an isFinishing check.
                            @Override
                            public void onrespose(String result) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject statusJson = null;
                                        // Any reply, parsed or not, switches the form to its
                                        // second stage. The send button is hidden, and the OTP
                                        // field, resend button and proceed button are shown. This
                                        // code reveals those three views only here; their starting
                                        // visibility comes from the layout.
                                        send_otp_progress.setVisibility(View.GONE);

                                        send_otp.setVisibility(View.GONE);
                                        send_otp_progress.setVisibility(View.GONE);
                                        user_otp.setVisibility(View.VISIBLE);

                                        resend_otp.setVisibility(View.VISIBLE);
                                        resend_otp_progress.setVisibility(View.GONE);
                                        proceed_button.setVisibility(View.VISIBLE);
                                        proceed_progress.setVisibility(View.GONE);

                                        try {
                                            statusJson = new JSONObject(result);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The server's "response" text is shown as a toast. If the
                                        // key is missing, the JSONException is swallowed and
                                        // nothing is shown.
                                        if (statusJson != null) {
                                            try {
                                                mToast.showToast(AnonymousUser.this, statusJson.getString("response"));
                                            } catch (JSONException e) {
                                            }
                                        }
                                    }
                                });


                            }

                            @Override
                            public void onfailure() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        send_otp_progress.setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void internetFailure() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        send_otp_progress.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
        // Resend repeats the send OTP checks and validation with the same three rules. It uses its
        // own progress bar and leaves the visibility of the other views unchanged.
        resend_otp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selected_subject_id.equalsIgnoreCase("0")) {
                    Toast.makeText(AnonymousUser.this, "Please select subject", Toast.LENGTH_SHORT).show();
                } else if(selected_class_id.equalsIgnoreCase("0")) {
                    Toast.makeText(AnonymousUser.this, "Please select class", Toast.LENGTH_SHORT).show();
                } else if(selected_lobhead_id.equalsIgnoreCase("0")) {
                    Toast.makeText(AnonymousUser.this, "Please select lob reference", Toast.LENGTH_SHORT).show();
                } else {
                    // VALIDATION FOR THE NAME, EMAIL AND PHONE NUMBER
                    AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
                    mAwesomeValidation.addValidation(user_name, "(?m)^\\s*\\S+[\\s\\S]*$", "Please enter your name.");
                    mAwesomeValidation.addValidation(user_email, Patterns.EMAIL_ADDRESS, "Please enter your email address");
                    mAwesomeValidation.addValidation(user_phone, "(^\\+\\d+)?[0-9\\s()-]+", "Please enter your phone number");

                    if (mAwesomeValidation.validate()) {
                        resend_otp_progress.setVisibility(View.VISIBLE);
                        // Local payload with the same keys as send OTP, plus the resend flag.
                        JSONObject postJson = new JSONObject();
                        try {
                            postJson.put("student_name", "" + user_name.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("student_email", "" + user_email.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("student_mobile_no", "" + user_phone.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // This "resend_otp" key with the value "yes" is the only difference
                            // from the send OTP payload.
                            postJson.put("resend_otp", "yes");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("student_subject", "" + selected_subject_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("student_class", "" + selected_class_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("selected_lob_head", "" + selected_lobhead_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("seleted_subject_name", "" + seleted_subject_name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("selected_class_name", "" + selected_class_name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("selected_lobhead_name", "" + selected_lobhead_name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Same endpoint and form encoding as send OTP, using Uri.encode so the
                        // JSON survives as one form value.
                        NetworkOps.post(MyUtility.REGISTERANNOU, "data_json=" + Uri.encode(postJson.toString().trim()), "application/x-www-form-urlencoded", AnonymousUser.this, new onResponse() {
                            @Override
                            public void onrespose(String result) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject statusJson = null;

                                        try {
                                            statusJson = new JSONObject(result);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The progress bar is hidden after parsing but before the
                                        // toast, whether or not parsing succeeded.
                                        resend_otp_progress.setVisibility(View.GONE);
                                        if (statusJson != null) {
                                            try {
                                                // Shows the "response" text. A reply without that
                                                // key shows no message.
                                                mToast.showToast(AnonymousUser.this, statusJson.getString("response"));
                                            } catch (JSONException e) {
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onfailure() {
                                // Failures only hide the resend progress bar, and the button stays
                                // usable.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        resend_otp_progress.setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void internetFailure() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        resend_otp_progress.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
        // Proceed needs the same three selections and adds a check that the OTP field is not
        // blank.
        proceed_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(selected_subject_id.equalsIgnoreCase("0")) {
                    Toast.makeText(AnonymousUser.this, "Please select subject", Toast.LENGTH_SHORT).show();
                } else if(selected_class_id.equalsIgnoreCase("0")) {
                    Toast.makeText(AnonymousUser.this, "Please select class", Toast.LENGTH_SHORT).show();
                } else if(selected_lobhead_id.equalsIgnoreCase("0")) {
                    Toast.makeText(AnonymousUser.this, "Please select lob reference", Toast.LENGTH_SHORT).show();
                } else {
                    // VALIDATION FOR THE NAME, EMAIL, PHONE NUMBER AND OTP
                    AwesomeValidation mAwesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
                    mAwesomeValidation.addValidation(user_name, "(?m)^\\s*\\S+[\\s\\S]*$", "Please enter your name.");
                    mAwesomeValidation.addValidation(user_email, Patterns.EMAIL_ADDRESS, "Please enter your email address");
                    mAwesomeValidation.addValidation(user_phone, "(^\\+\\d+)?[0-9\\s()-]+", "Please enter your phone number");
                    // The OTP uses the same non-blank pattern as the name. Example: "  " fails,
                    // while "1234" passes.
                    mAwesomeValidation.addValidation(user_otp, "(?m)^\\s*\\S+[\\s\\S]*$", "Please enter your OTP.");

                    if (mAwesomeValidation.validate()) {
                        proceed_progress.setVisibility(View.VISIBLE);
                        // Same keys as send OTP, plus "otp". This payload carries no "resend_otp"
                        // key.
                        JSONObject postJson = new JSONObject();
                        try {
                            postJson.put("student_name", "" + user_name.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("student_email", "" + user_email.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("student_mobile_no", "" + user_phone.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("student_subject", "" + selected_subject_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("student_class", "" + selected_class_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            // The OTP is sent as the raw field text, so surrounding whitespace is
                            // kept.
                            postJson.put("otp", user_otp.getText().toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("selected_lob_head", "" + selected_lobhead_id);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("seleted_subject_name", "" + seleted_subject_name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("selected_class_name", "" + selected_class_name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            postJson.put("selected_lobhead_name", "" + selected_lobhead_name);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Sent to the same endpoint as send and resend. This request is told apart
                        // by the "otp" key in its payload.
                        NetworkOps.post(MyUtility.REGISTERANNOU, "data_json=" + Uri.encode(postJson.toString().trim()), "application/x-www-form-urlencoded", AnonymousUser.this, new onResponse() {
                            @Override
                            public void onrespose(String result) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        JSONObject statusJson = null;
                                        // The progress bar is hidden first, so it clears even when
                                        // the reply can't be parsed.
                                        proceed_progress.setVisibility(View.GONE);
                                        try {
                                            statusJson = new JSONObject(result);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        if (statusJson != null) {
                                            try {
                                                // Android's getString turns a numeric value into its
                                                // string, so success 0 or "0" both match here. A
                                                // value of "0" shows the server's "error" text. A
                                                // value of "1" leads to sign-in. Any other value
                                                // does nothing, and a missing "success" key is
                                                // caught and printed below.
                                                if(statusJson.getString("success").equalsIgnoreCase("0")) {
                                                    try {
                                                        mToast.showToast(AnonymousUser.this, statusJson.getString("error"));
                                                    } catch (JSONException e) {
                                                    }
                                                } else if(statusJson.getString("success").equalsIgnoreCase("1")) {
                                                    // The long toast is shown before the sign-in screen
                                                    // opens, and the toast stays on screen after the
                                                    // switch.
                                                    Toast.makeText(AnonymousUser.this, "Thanks for registering with Smart Teaching Hub. Please login to access the platform", Toast.LENGTH_LONG).show();
                                                    startActivity(new Intent(AnonymousUser.this, UserSignInActivity.class));
                                                    // finish removes this screen from the back stack, so
                                                    // pressing back from sign-in doesn't return to
                                                    // registration.
                                                    finish();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onfailure() {
                                // On failure the proceed button stays visible, so the same OTP can
                                // be sent again.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        proceed_progress.setVisibility(View.GONE);
                                    }
                                });
                            }

                            @Override
                            public void internetFailure() {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        proceed_progress.setVisibility(View.GONE);
                                    }
                                });
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Writes the message to the log under the tag "Logdata" and shows it as a long toast.
     */
    private void showMessage(String messg) {
        Log.i("Logdata", "Logdata:" + messg);
        Toast.makeText(this, messg, Toast.LENGTH_LONG).show();
    }

    /**
     * FLAG_SECURE stops screenshots and keeps the window off non-secure displays. The version test
     * checks for API level 11 or higher before setting it.
     */
    private void blockScreenShot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
