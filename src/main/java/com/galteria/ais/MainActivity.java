/*
 * Shows the launch screen. It blocks screenshots, reads any stored users from the local database
 * and, when a network is up, asks a web service for the current app version. The process button
 * stays hidden until a reply or a failure comes back. A version other than the built-in one opens
 * a dialog that cannot be dismissed and sends the user to the store. The activity registers with
 * the CustomModel singleton so that stateChanged can rerun the check, and it drops that
 * registration in onDestroy. It also holds a logout path that posts the user id and then empties
 * the local tables, and a two-press back exit.
 */
package com.galteria.ais;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.Model;
import com.activeandroid.query.Select;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galteria.ais.data.NetworkOps;
import com.galteria.ais.data.onResponse;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.downloadsercice.CustomModel;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CustomModel.CheckInternetandstartProcess for state callbacks and onResponse. Its own
 * onResponse methods are empty, because each request passes an anonymous onResponse instead.
 */
public class MainActivity extends AppCompatActivity implements CustomModel.CheckInternetandstartProcess, onResponse {

    private MainActivity context;
    private SharedPreferences sharedPref;
    /**
     * Read once in onCreate, so rows added or deleted later are not reflected here; loadNextScreen
     * branches on whether it is empty.
     */
    private List<Model> user_items;
    /**
     * True only during the two seconds after a first back press; onBackPressed sets it and a
     * delayed task clears it.
     */
    private boolean exit;
    private ImageView process_button;
    /**
     * Holds the version number put in checkversionAndLoadScreen.
     */
    private JSONObject postJson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the secure flag on the window before the layout is attached, so screenshots of this
        // screen are blocked.
        blockScreenShot();
        setContentView(R.layout.activity_main);
        sharedPref = this.getSharedPreferences(this.getString(R.string.app_name), Context.MODE_PRIVATE);
        context = this;
        sharedPref = this.getSharedPreferences(this.getString(R.string.app_name), Context.MODE_PRIVATE);
        user_items = new Select().from(User.class).execute();
        process_button = findViewById(R.id.process_button);
        // Lets CustomModel call back into stateChanged and internetFailure; onDestroy clears this
        // so the singleton does not keep a dead activity.
        CustomModel.getInstance().setListener(this);
        // Checks the network once at start: only a connected network starts the version check
        // here, otherwise it waits for a later stateChanged call.
        NetworkInfo network = ((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network != null && network.isConnected()) {
            stateChanged();
        }
        // Subscribes this install to the push topic; the completion listener ignores the task
        // result, so success and failure look the same.
        FirebaseMessaging.getInstance().subscribeToTopic("ais_v_2_0")
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {
                    }
                });
    }

    private void blockScreenShot() {
        // Passing FLAG_SECURE as both the flags and the mask changes only that bit and leaves the
        // other window flags as they are.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Returns true only when the active network is Wi-Fi or mobile, is connected or connecting,
     * and a ping gets a reply. Any other network type falls through to false. The ping blocks
     * until it ends, so calling this on the main thread stalls the UI.
     */
    public boolean isInternetAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();

        if (info == null) {
            // no internet connection
            return false;
        } else {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                if ((info.getState() == NetworkInfo.State.CONNECTED || info.getState() == NetworkInfo.State.CONNECTING)
                        && isInternet()) {
                    return true;
                } else {
                    // not connected to wifi
                    return false;
                }
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {

                if ((info.getState() == NetworkInfo.State.CONNECTED || info.getState() == NetworkInfo.State.CONNECTING)
                        && isInternet()) {
                    return true;
                } else {
                    // not connected to mobile data
                    return false;
                }
            }
        }
        return false;
    }

    /**
     * Runs the system ping binary for one packet and waits for it to exit. Exit code 0 gives true;
     * any other code, an interrupt or a failure to start the process gives false.
     */
    private boolean isInternet() {
        Runtime runtime = Runtime.getRuntime();
        try {
            Process mIpAddressProcess = runtime.exec("/system/bin/ping -c 1 8.8.8.8");
            int mExitValue = mIpAddressProcess.waitFor();
            mIpAddressProcess.destroy();
            Log.i("", "" + mExitValue);
            if (mExitValue == 0) {
                return true;
            } else {
                return false;
            }
        } catch (InterruptedException ignore) {
            ignore.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Required by the listener interface; a no-internet report from CustomModel changes nothing on
     * this screen.
     */
    @Override
    public void internetFailure() {

    }

    /**
     * Click handler taking the tapped View; opens sign-in with a slide that enters from the right.
     */
    public void loginButtonClick(View view) {
        Intent next = new Intent(MainActivity.this, UserSignInActivity.class);
        startActivity(next);
        this.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    public void signupButtonClick(View view) {
        Intent next = new Intent(MainActivity.this, UserSignUpActivity.class);
        startActivity(next);
        this.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    /**
     * Hides the process button for the length of one request. The reply, no-internet and failure
     * callbacks each show it again through runOnUiThread, so the button never stays hidden, and
     * view changes happen on the UI thread whatever thread NetworkOps calls back on.
     */
    private void checkversionAndLoadScreen() {
        if (this.process_button != null) {
            this.process_button.setVisibility(View.GONE);
        }
        postJson = new JSONObject();
        try {
            postJson.put("version_no", "1.7");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkOps.post("https://lms-host.example/ais_webservice_app/appversionget", "",
                "application/x-www-form-urlencoded", this, new onResponse() {
            @Override
            public void onrespose(String response) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (process_button != null) {
                            process_button.setVisibility(View.VISIBLE);
                        }
                        try {
                            JSONObject json_object = new JSONObject(response);
                            // Acts only when success is "1"; then any version other than "1.7",
                            // for example "1.8" or "1.6", opens the update dialog. A reply that is
                            // not JSON or lacks either key throws JSONException, which is logged,
                            // and the screen stays as it is.
                            if (json_object.getString("success").equalsIgnoreCase("1")) {
                                if (!json_object.getString("response").equalsIgnoreCase("1.7")) {
                                    updateAppDialog();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void internetFailure() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (process_button != null) {
                            process_button.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

            @Override
            public void onfailure() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (process_button != null) {
                            process_button.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }

        });
    }

    /**
     * With at least one stored user it finishes this activity and compares only the first user's
     * role without regard to case, so "Student" and "STUDENT" both match.
     */
    private void loadNextScreen() {
        if (user_items.size() >= 1) {
            finish();
            User u_item = (User) user_items.get(0);
            if (u_item.user_role_name.equalsIgnoreCase("student")) {
            } else if (u_item.user_role_name.equalsIgnoreCase("trainer")) {
            }
        } else {
            new Handler().postAtTime(new Runnable() {
                @Override
                public void run() {
                }
            }, 1000);
        }
    }

    /**
     * Process-wide static list of description strings. values returns the live list, not a copy,
     * so callers see later addItems and clearItem changes.
     */
    private static class ModelObject {
        public static ArrayList<ModelObject> modelObjectStatic = new ArrayList<>();
        public String descriptiontext;

        public ModelObject(String descriptiontext) {
            this.descriptiontext = descriptiontext;
        }

        public static ArrayList<ModelObject> values() {
            return modelObjectStatic;
        }

        public static void clearItem() {
            // The null checks make clearItem and addItems do nothing if the public static list has
            // been set to null.
            if (modelObjectStatic != null)
                modelObjectStatic.clear();
        }

        public static void addItems(String custom_assignment_text) {
            if (modelObjectStatic != null)
                modelObjectStatic.add(new ModelObject(custom_assignment_text));
        }
    }

    /**
     * Builds the outdated-version dialog from custom_dialog_layout over a transparent window, so
     * only the layout's own background shows. setCancelable(false) blocks back and outside taps,
     * so the close view is the only way out: it opens the store page for this package and finishes
     * the activity.
     */
    private void updateAppDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promtpView = layoutInflater.inflate(R.layout.custom_dialog_layout, null);
        final androidx.appcompat.app.AlertDialog deleteDialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteDialog.setCancelable(false);
        deleteDialog.setView(promtpView);
        ImageView alert_icon = promtpView.findViewById(R.id.alert_icon);
        alert_icon.setImageResource(R.drawable.sms_alert_icon_red);
        TextView text_heading = promtpView.findViewById(R.id.text_heading);
        text_heading.setText("Alert");
        TextView text_message = promtpView.findViewById(R.id.text_message);
        text_message.setText("Your app version is outdated Please Update from play store.");
        View close_dialog = promtpView.findViewById(R.id.close_dialog);
        close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteDialog.dismiss();
                final String appPackageName = getPackageName();
                try {
                    // Tries the store app's market scheme first; if no app handles it,
                    // ActivityNotFoundException falls back to the store's web page.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
                finish();
            }
        });

        deleteDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the singleton's reference so it cannot call into this destroyed activity or keep
        // it in memory.
        CustomModel.getInstance().setListener(null);
    }

    @Override
    public void stateChanged() {
        // Each call starts a new version request, so repeated state changes send repeated
        // requests.
        checkversionAndLoadScreen();
    }

    /**
     * Empty: replies for this screen arrive through the anonymous listeners passed to
     * NetworkOps.post.
     */
    @Override
    public void onrespose(String response) {

    }

    @Override
    public void onfailure() {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with ViewPump so that the font interceptor installed in
        // MainApplicationClass applies to views inflated here.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Logs a user out. It builds data_json with the id and app version "2.0" and removes the
     * stored userid on the UI thread, then posts the form. Only a reply, whether it parses or not,
     * leads to userLogouttwo wiping the tables. After no internet or a failure the tables stay
     * filled, while the preference is already gone.
     */
    private void webserviceUserlogoutthree(final String User_id) {
        JSONObject post_data = new JSONObject();
        try {
            post_data.put("user_id", "" + User_id);
        } catch (JSONException ignored) {
            ;
        }
        try {
            post_data.put("app_version", "2.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // commit writes synchronously, so the key is removed before this runnable returns.
                sharedPref.edit().remove("userid").commit();
            }
        });
        NetworkOps.post("https://lms-host.example/ais_webservice_app/applogout",
                "data_json=" + post_data.toString().trim(), "application/x-www-form-urlencoded", this, new onResponse() {
            private JSONObject logout_return_data;

            @Override
            public void onrespose(String response) {
                try {
                    // userLogouttwo runs after this line whether or not the reply parses.
                    this.logout_return_data = new JSONObject(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                userLogouttwo();
            }

            @Override
            public void internetFailure() {

            }

            @Override
            public void onfailure() {

            }

        });
    }

    /**
     * Runs one DELETE per table by raw SQL, with no surrounding transaction, clearing the user,
     * course, assignment, attendance and dashboard data kept locally.
     */
    public void userLogouttwo() {
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Users"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Assignments"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Countrystates"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "CourceFileLog"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursechapter"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursechapteractivity"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursechapterdetails"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursechapterfiles"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursegeneral"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Courseilt"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "TrainingFeedBackUser"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Accessmntdata"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "AttendenceData"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "ActivityData"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "UserDashBoard"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursemodules"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Courseunit"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursesubunit"));
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "UserDashBoard"));
    }

    /**
     * Opens the anonymous-user screen with the same slide as sign-in and sign-up.
     */
    public void registerUser(View view) {
        Intent next = new Intent(MainActivity.this, AnonymousUser.class);
        startActivity(next);
        this.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    @Override
    public void onBackPressed() {
        // The first press shows the press-again message and the second press within 2000 ms
        // finishes. For example, presses at 0 and 1500 ms exit, while presses at 0 and 2500 ms
        // only show the message twice.
        if (!exit) {
            exit = true;
            mToast.showToast(this, "press again to exit");
            new Handler().postDelayed(() -> exit = false, 2000);
        } else {
            this.finish();
        }
    }
}
