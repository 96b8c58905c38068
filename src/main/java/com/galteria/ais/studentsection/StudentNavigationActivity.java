/*
 * Hosts every student screen in one activity by swapping fragments into the add_subpages_frames
 * container, pushing each swap onto the back stack and setting a toolbar navigation listener that
 * pops one entry. onCreate loads the first stored User row and parses its JSON fields. It then
 * picks the first screen and fetches the course and assessment caches from the server when the
 * local tables are empty; with no user row it wipes the tables and returns to sign-in. An idle
 * timer, restarted on every user interaction, logs the user out through the server after the
 * configured number of minutes, and a successful logout empties the ActiveAndroid tables. The
 * activity also pauses the current player while the phone rings, refreshes the fee screen on
 * Razorpay payment results, and switches orientation for full-screen playback.
 */
package com.galteria.ais.studentsection;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galteria.ais.R;
import com.galteria.ais.ScreenReceiver;
import com.galteria.ais.UserSignInActivity;
import com.galteria.ais.data.NetworkOps;
import com.galteria.ais.data.onResponse;
import com.galteria.ais.dbmodels.Accessmntdata;
import com.galteria.ais.dbmodels.AttendenceData;
import com.galteria.ais.dbmodels.Coursechapter;
import com.galteria.ais.dbmodels.Coursegeneral;
import com.galteria.ais.dbmodels.Coursesubunit;
import com.galteria.ais.dbmodels.Courseunit;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.downloadsercice.CustomModel;
import com.galteria.ais.mToast;
import com.galteria.ais.studentsection.Models.AssignmentModel;
import com.galteria.ais.studentsection.fragements.AssignmentDetailsFragment;
import com.galteria.ais.studentsection.fragements.AssignmentFragment;
import com.galteria.ais.studentsection.fragements.AssmentDetailsFragment;
import com.galteria.ais.studentsection.fragements.AssmentFragment;
import com.galteria.ais.studentsection.fragements.AttendanceReportDetailsFragment;
import com.galteria.ais.studentsection.fragements.AttendanceReportFragment;
import com.galteria.ais.studentsection.fragements.ForumFragment;
import com.galteria.ais.studentsection.fragements.ManualFragment;
import com.galteria.ais.studentsection.fragements.ScoreFragment;
import com.galteria.ais.studentsection.fragements.ScorecardDetailsDetailsFragment;
import com.galteria.ais.studentsection.fragements.StudentChapterUnitFragment;
import com.galteria.ais.studentsection.fragements.StudentChapterUnitPDFFragment;
import com.galteria.ais.studentsection.fragements.StudentChapterUnitVideoFragment;
import com.galteria.ais.studentsection.fragements.StudentCourseFragment;
import com.galteria.ais.studentsection.fragements.StudentCourseItemFragment;
import com.galteria.ais.studentsection.fragements.StudentCourseModuleChapterFragment;
import com.galteria.ais.studentsection.fragements.StudentCourseModuleFragment;
import com.galteria.ais.studentsection.fragements.StudentCourseSubunitFragment;
import com.galteria.ais.studentsection.fragements.StudentFreeCourseFragment;
import com.galteria.ais.studentsection.fragements.StudentHomeFragment;
import com.galteria.ais.studentsection.fragements.StudentHomeNavigationFragment;
import com.galteria.ais.studentsection.fragements.TraningFeedbackFragment;
import com.galteria.ais.studentsection.fragements.TraningFeedbackFragmentSubmit;
import com.galteria.ais.studentsection.fragements.TutionfeeFragment;
import com.galteria.ais.studentsection.fragements.ZoommeetinglistsFragment;
import com.galteria.ais.supportclass.MyUtility;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Drawer item clicks arrive in onNavigationItemSelected and payment results in onPaymentSuccess
 * and onPaymentError. The public open and init methods are the entry points for moving to another
 * screen; each one commits a new fragment into the single container.
 */
public class StudentNavigationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, PaymentResultListener {

    public Toolbar toolbar;
    public AppBarLayout appbarlayout1;
     public FrameLayout add_subpages_frames;
    public DrawerLayout drawer;
    public ConstraintLayout mConstraintLayout;
    public ConstraintSet mConstraintSet1 = new ConstraintSet();
    public ConstraintSet mConstraintSet2 = new ConstraintSet();
    public boolean mOld = true;
    public View gap_overtop;
    private TextView stuudent_name;
    private TextView student_email;

    /**
     * The support FragmentManager, assigned in onCreate. The open and init methods commit through
     * it, so none of them may run before onCreate has set it.
     */
    private FragmentManager mainfragement;
    /**
     * The obj_ fields hold the last instance of each screen. The init methods use them to remove
     * that instance before adding a fresh one, while most open methods just overwrite the field.
     */
    private StudentHomeNavigationFragment obj_StudentHomeNavigationFragment;
    private StudentHomeFragment obj_studentHomeFragment;
    private StudentCourseFragment obj_studentCourseFragment;
    private StudentFreeCourseFragment obj_studentFreeCourseFragment;
    private StudentCourseModuleFragment obj_StudentCourseModuleFragment;
    private StudentCourseModuleChapterFragment obj_studentCourseModuleChapterFragment;
    private StudentCourseItemFragment obj_studentCourseItemFragment;
    private StudentCourseSubunitFragment obj_StudentCourseSubunitFragment;
    private StudentCourseActivity obj_studentCourseActivity;
    private ProfileSettingsActivity obj_ProfileSettingsActivity;
    private ChangepasswordSettingsActivity obj_ChangepasswordSettingsActivity;

    private TraningFeedbackFragmentSubmit obj_traningFeedbackFragmentSubmit;
    private TraningFeedbackFragment obj_traningFeedbackFragment;
    private ManualFragment obj_manualFragment;
    
    private StudentChapterUnitFragment obj_studentChapterUnitFragmentFragment;
    private StudentChapterUnitVideoFragment obj_studentChapterUnitVideoFragment;

    private StudentChapterUnitPDFFragment obj_studentChapterUnitPDFFragment;

    private ZoommeetinglistsFragment obj_ZoommeetinglistsFragment;

    private AssignmentFragment obj_assignmentFragment;

    private AssmentDetailsFragment obj_assmentDetailsFragment;

    private TutionfeeFragment obj_tutionfeeFragment;

    private ForumFragment obj_forumFragment;
    private AttendanceReportFragment obj_attendanceReportFragment;

    private ScoreFragment obj_scoreFragment;
    /**
     * Opened in onCreate under the app name. It holds "system_ideal_time", which startHandler
     * reads, and "userid", which the logout paths either write or remove.
     */
    public SharedPreferences sharedPref;
    private String loged_in_user_id;
    private AssmentFragment obj_assmentFragment;
    private AttendanceReportDetailsFragment obj_attendanceReportDetailsFragment;
    private ScorecardDetailsDetailsFragment obj_scorecardDetailsDetailsFragment;
    private AssignmentDetailsFragment obj_assignmentDetailsFragment;
    /**
     * Request code passed to requestPermissions in onCreate and matched again in
     * onRequestPermissionsResult.
     */
    int PERMISSION_ID = 12;

    /**
     * All of these are asked for together in one request from onCreate.
     */
    String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.ACCESS_WIFI_STATE,
    };
    /**
     * Parsed in onCreate from the stored User's detailsjson text. It supplies user_role_type,
     * user_role_id, center_id and batch_id to the screen choice and the server calls, and stays
     * null if that text is not valid JSON.
     */
    public JSONObject detailsjson;
    /**
     * First row of the User table. It is set only when that table had a row in onCreate, and the
     * logout, forum and fetch methods read its userid.
     */
    public User userobject;

    private ScreenReceiver mReceiver;

    /**
     * Read by onBackPressed: while it is true, a back press also returns the screen to portrait,
     * shows the toolbar and clears the flag.
     */
    public boolean is_fullscreen = false;
    /**
     * present_player is the player the call-state listener pauses and resumes. It is null until
     * assigned elsewhere, and the listener skips it while it is null.
     */
    public SimpleExoPlayer new_player,present_player;
    public PlayerView new_player_view;
    /**
     * True for 2000 ms after the first back press at the root of the back stack; a second press
     * inside that window finishes the activity.
     */
    private boolean exit;
    public ImageButton btn_back;
    public JSONObject meeting_data;
    public String course_module_name,current_storage_id,current_sub_unit_id;
    public String course_module_id;
    private String batch_id;
    public JSONObject student_data;
    /**
     * Set to the back key code when the user confirms leaving an assessment, and reset to 0 when
     * they decline.
     */
    public int onbackkeycode = 0 ;

    private Handler handler;
    private JSONObject postJson;
    private List<AttendenceData> assessment_item;
    private List<Coursegeneral> generalcource_items;
    /**
     * While true, the back key opens a confirmation dialog instead of going back.
     */
    public boolean assessmentopen;
    /**
     * Keeps the key code of the back press that opened the assessment dialog until the user
     * answers it.
     */
    private int _defaultonbackkeycode;
    private String user_center,user_type;

    /**
     * Both default to "0". If student_country_id can't be read, the country stays "0"; if
     * user_role_type can't be read, the role stays "0", which never matches the "2" that sends a
     * user to the profile screen first.
     */
    private String selected_country_id_two = "0";
    private String user_role_type="0";

    /**
     * Removes any pending idle-timeout run. Both this and startHandler rely on handler and
     * idleTimeoutRunnable, which onCreate creates before the first start.
     */
    public void stopHandler() {
        handler.removeCallbacks(idleTimeoutRunnable);
    }

    /**
     * Each call adds one more posting of the runnable, so a caller must stop first or two timeouts
     * would pend. Worked example: a stored value of 15 gives 15*60*1000 = 900000 ms, and no stored
     * value gives 60 minutes = 3600000 ms.
     */
    public void startHandler() {
        // idle time is stored in minutes
        handler.postDelayed(idleTimeoutRunnable, sharedPref.getInt("system_ideal_time",60)*60*1000);
    }
    /**
     * Looks up the first User row when it fires and sends a server logout for it; when the table
     * is empty, nothing happens.
     */
    private Runnable idleTimeoutRunnable;
    /**
     * FLAG_SECURE keeps the window's content out of screenshots and screen recordings. onCreate
     * sets it before setContentView so the first frame is already covered.
     */
    private void blockScreenShot() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
    /**
     * The system calls this for every touch, key or trackball event that reaches the activity.
     * Restarting the timer here means the idle logout fires only after one full period with no
     * input.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();//stop first and then start
        startHandler();
    }
    /**
     * Logs out the current userobject. It depends on onCreate having found a User row, because
     * userobject is null otherwise.
     */
    public void webserviceUserlogout()
    {
        webserviceUserlogout(userobject.userid);
    }
    /**
     * Local data is cleared only after the server replies with success "1". Any other reply, an
     * unparsable reply, a missing connection or a failed request leaves the user signed in,
     * because those three callbacks are empty.
     */
    private void webserviceUserlogout(String userid) {

       JSONObject postdata = new JSONObject();


       // Kept in a field so the UI-thread callback below can hand the id to the sign-in screen.
       loged_in_user_id=userid+"";

       try {
           postdata.put("user_id", userid+"");
       } catch (JSONException e) {
       }

       try {
           postdata.put("app_version", "2.0");
       } catch (JSONException e) {
           e.printStackTrace();
       }

       // The form body is data_json followed by the JSON text. For user id 42 it becomes
       // data_json={"user_id":"42","app_version":"2.0"}, sent with the form-urlencoded content
       // type.
       String postbody="data_json="+postdata.toString().trim();


       NetworkOps.post("https://lms.example/ais_webservice_app/applogout", postbody, "application/x-www-form-urlencoded", StudentNavigationActivity.this, new onResponse() {


           @Override
           public void internetFailure() {

           }

           @Override
           public void onrespose(String s) {

               // Stays null when the reply is not JSON; the null check below then keeps success at
               // "0", so nothing is cleared.
               JSONObject logout_return_data = null;

               try {
                   logout_return_data = new JSONObject(s);
               } catch (JSONException e) {
                   e.printStackTrace();
               }

               JSONObject finalLogout_return_data = logout_return_data;
               if (StudentNavigationActivity.this != null) {
                   // Clearing the preference, starting the sign-in activity and finishing are all
                   // posted to the main thread through runOnUiThread.
                   StudentNavigationActivity.this.runOnUiThread(new Runnable() {
                       @Override
                       public void run() {

                           // Defaults to "0", so a reply with a missing or unreadable success key
                           // counts as a failed logout.
                           String is_his_logout_success = "0";


                           if( finalLogout_return_data !=null)
                           {
                               try {

                                   is_his_logout_success = finalLogout_return_data.getString("success");

                               } catch (JSONException jsonException) {
                               }

                           }

                           if( is_his_logout_success.equalsIgnoreCase("1"))
                           {

                               // Removes the stored user id before the tables are wiped. commit
                               // writes synchronously, so the key is gone before the sign-in
                               // screen starts.
                               sharedPref.edit().remove("userid").commit();

                               userLogouttwo();

                               // The sign-in intent carries the user id and two feedback flags. A
                               // flag missing from the reply is left out of the intent, and the
                               // next putExtra still runs because each one has its own try block.
                               Intent newuserintent = new Intent(StudentNavigationActivity.this, UserSignInActivity.class);
                               newuserintent.putExtra("loged_in_user_id",loged_in_user_id);

                               try {
                                   newuserintent.putExtra("feedback_in_playstore",finalLogout_return_data.getBoolean("feedback_in_playstore"));
                               } catch (JSONException e) {
                                   e.printStackTrace();
                               }


                               try {
                                   newuserintent.putExtra("feedb_in_app",finalLogout_return_data.getBoolean("feedb_in_app"));
                               } catch (JSONException e) {
                                   e.printStackTrace();
                               }


                               startActivity(newuserintent);
                               overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                               // finish removes this activity, so back from the sign-in screen
                               // does not return to the student screens.
                               finish();


                           }


                       }
                   });
               }

           }

           @Override
           public void onfailure() {


           }
       });


   }
    /**
     * Empties each listed ActiveAndroid table with a raw DELETE, which keeps the table definitions
     * for the next user. It does not navigate anywhere; the server logout path calls it after a
     * successful reply.
     */
    public void userLogouttwo()
    {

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
     * Wipes the same tables as userLogouttwo, then finishes and opens sign-in with start_dialog
     * set to true. onCreate calls it when no User row exists, and unlike the server path it does
     * not touch the preferences.
     */
    public void userLogout()
    {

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

        // finish only marks the activity for finishing, so the intent built and started below
        // still runs from this method.
        finish();
        Intent newuserintent = new Intent(StudentNavigationActivity.this, UserSignInActivity.class);
        newuserintent.putExtra("start_dialog",true);
        startActivity(newuserintent	);
    }
    /**
     * Shows the first logo heading and hides the second heading and the back button; showmenu
     * reverses all three. INVISIBLE keeps the button's space, so the toolbar content doesn't shift
     * when it toggles.
     */
    public void hidemenu()
    {
        toolbar.findViewById(R.id.logoheading_one).setVisibility(View.VISIBLE);
        toolbar.findViewById(R.id.logoheading_two).setVisibility(View.GONE);
        btn_back.setVisibility(View.INVISIBLE);

    }
    public void showmenu()
    {
        toolbar.findViewById(R.id.logoheading_one).setVisibility(View.GONE);
        toolbar.findViewById(R.id.logoheading_two).setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);

    }
    /**
     * The toolbar's layout-param height, read in onCreate and used as the top margin in
     * setPortscape. It is a pixel size only when the layout declares a fixed height; otherwise it
     * holds a negative LayoutParams constant such as WRAP_CONTENT.
     */
    private int actionBarHeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blockScreenShot();
        setContentView(R.layout.activity_student_navigation);
        // Razorpay's Checkout.preload loads the checkout resources ahead of time, so a later
        // payment on the fee screen opens faster.
        Checkout.preload(getApplicationContext());
        // Read in onStart to get the telephony service, so it must be set here, before the first
        // onStart runs.
        context = StudentNavigationActivity.this;
        // Must be opened before startHandler below, which reads the idle time from these
        // preferences.
        sharedPref = getSharedPreferences(getString(R.string.app_name),
                Context.MODE_PRIVATE);
        // Receives screen-on and screen-off broadcasts. It is registered here and unregistered in
        // onDestroy.
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

                mReceiver = new ScreenReceiver();
        registerReceiver(mReceiver, filter);
        // Created on the main thread, so the idle runnable also runs there, together with its
        // ActiveAndroid query and its logout call.
        handler = new Handler();
        idleTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                List<User> user_data = new Select().from(User.class).execute();
                if(user_data.size()>=1) {
                    User utob = user_data.get(0);
                    webserviceUserlogout(utob.userid);
                }
            }
        };
        // Starts the first idle period at creation; after that, onUserInteraction restarts it on
        // each input.
        startHandler();



        // The listener reads toolbar and mainfragement only when a menu item is clicked, after
        // onCreate has assigned both further down.
        findViewById(R.id.btn_settings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //                    Creating the instance of PopupMenu
                PopupMenu popup = new PopupMenu(StudentNavigationActivity.this, view);
//                    Inflating the Popup using xml file
                popup.getMenuInflater().inflate(R.menu.navigation_student, popup.getMenu());
//                    registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {

                        // The settings item opens the change-password fragment on the back stack,
                        // and its toolbar listener pops one entry and keeps the up indicator
                        // hidden.
                        if (item.getItemId() == R.id.action_student_settings) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                            getSupportActionBar().setDisplayShowHomeEnabled(false);
                            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    FragmentManager fragmentManager = getSupportFragmentManager();
                                    if (fragmentManager.getBackStackEntryCount() > 0) {

                                        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                                        getSupportActionBar().setDisplayShowHomeEnabled(false);
                                        fragmentManager.popBackStack();
                                    }
                                }
                            });


                            obj_ChangepasswordSettingsActivity = new ChangepasswordSettingsActivity();
                            mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_ChangepasswordSettingsActivity).addToBackStack("ChangepasswordSettingsActivity").commit();


                            return true;
                        }
                        // Sends the server logout for the first stored User. It returns true,
                        // marking the click as handled, whether or not a row existed.
                        if (item.getItemId() == R.id.action_student_logout) {


                            List<User> user_data = new Select().from(User.class).execute();
                            if(user_data.size()>=1) {
                                User utob = user_data.get(0);
                                webserviceUserlogout(utob.userid);
                            }


                            return true;
                        }
                        return false;
                    }
                });
                popup.show();

            }
        });

        toolbar = findViewById(R.id.toolbar);
        // The declared height is read here for later use in setPortscape.
        actionBarHeight = toolbar.getLayoutParams().height;
        add_subpages_frames = findViewById(R.id.add_subpages_frames);
        gap_overtop = findViewById(R.id.gap_overtop);
        appbarlayout1 = findViewById(R.id.appbarlayout1);
        btn_back = findViewById(R.id.btn_back);

        setSupportActionBar(toolbar);


        drawer = findViewById(R.id.drawer_layout);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        mainfragement = getSupportFragmentManager();
 if (MyUtility.hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ID);
        }





        // Sets the icon used whenever home-as-up is enabled, which includeBackEvent and the two
        // report screens do after a pop.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.menu_toptwo);


        // Only the first User row is used; it is taken as the signed-in user.
        List<User> user_data = new Select().from(User.class).execute();

        if (user_data.size() >= 1) {
            userobject = user_data.get(0);

            // Sends the current Firebase messaging token for this user to the server each time the
            // screen is created. The reply is ignored, so a failed update waits for the next
            // launch; so does a token task that failed, which sends nothing.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(this, new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                return;
                            }

                            String token = task.getResult();

                            JSONObject post_stringobj = new JSONObject();

                            try {
                                post_stringobj.put("user_id", userobject.userid + "");
                            } catch (JSONException e) {
                            }

                            try {
                                post_stringobj.put("user_token", token + "");
                            } catch (JSONException e) {
                            }


                            String postbody = "data_json=" + post_stringobj.toString();


                            NetworkOps.post("https://lms.example/ais_webservice_app/mapp/App/updateFCMToken", postbody, "application/x-www-form-urlencoded", StudentNavigationActivity.this, new onResponse() {


                                @Override
                                public void internetFailure() {


                                }

                                @Override
                                public void onrespose(String s) {


                                }

                                @Override
                                public void onfailure() {


                                }
                            });

                        }
                    });


            try {
                detailsjson = new JSONObject(userobject.detailsjson);
                Log.i("detailsjson", "detailsjson:" + detailsjson.getString("user_fullname"));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            //fetch student data..
            try {
                student_data = new JSONObject(userobject.student_data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                selected_country_id_two = student_data.getString("student_country_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                user_role_type = detailsjson.getString("user_role_type");
            } catch (JSONException e) {
                e.printStackTrace();
            }

         // Worked cases: country "0" with role "2" opens the profile screen first; country "5"
         // with role "2" opens home; country "0" with role "1" opens home.
         if(selected_country_id_two!=null && selected_country_id_two.equalsIgnoreCase("0")
            &&  user_role_type.equalsIgnoreCase("2"))
         {
             initProfile();
         }else {
             initHomeFragement();
         }
         // The photo screen's change-password button opens that fragment here.
         if (getIntent().getBooleanExtra("changepassword", false)) {
             // The change-password fragment is committed after the first screen's transaction, and
             // commits run in order, so back from it returns to that first screen.
             mainfragement.beginTransaction().replace(R.id.add_subpages_frames, new ChangepasswordSettingsActivity()).addToBackStack("ChangepasswordSettingsActivity").commit();
         }

            // Courses are fetched only when the Coursegeneral table is empty; otherwise the stored
            // list is used until a logout wipes it.
            generalcource_items = new Select().from(Coursegeneral.class)

                    .execute();
            if (generalcource_items.size() <= 0) {
                fetchCourceList();
            }

            try {
                user_type = detailsjson.getString("user_role_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
            user_center = detailsjson.getString("center_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                batch_id = detailsjson.getString("batch_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The assessment cache is checked per user_id, and the fetch runs only when this user
            // has no rows.
            assessment_item = new Select().from(Accessmntdata.class)
                    .where("user_id = ?  ", userobject.userid)
                    .execute();

            if (assessment_item.size() <= 0) {
                fetchAccessMent();
            }

        } else {
            // Without a stored user the tables are wiped and the sign-in screen opens.
            userLogout();
        }

    }

    /**
     * Wrapping the base context with ViewPump routes every view this activity inflates through
     * ViewPump's interceptors. This has to happen in attachBaseContext, which runs before onCreate
     * inflates anything.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Hides both the toolbar's up indicator and the custom btn_back, but leaves the toolbar's
     * navigation listener as it is.
     */
    public void hideBackButton() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        btn_back.setVisibility(View.INVISIBLE);
    }

    /**
     * Removes the previous home instance in its own commit, then replaces the container and pushes
     * an entry named "StudentHomeFragment". Each call adds one back-stack entry; after two visits
     * there are 2 entries, so the first back press pops instead of showing the exit prompt.
     */
    private void initHomeFragement() {
        if (obj_studentHomeFragment != null) {
            mainfragement.beginTransaction().remove(obj_studentHomeFragment).commit();
        }
        obj_studentHomeFragment = new StudentHomeFragment();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_studentHomeFragment).addToBackStack("StudentHomeFragment").commit();
    }

    /**
     * Pops two entries when the stack has any; the pops are queued and run in order. Example:
     * home, course and module on the stack (3 entries) leaves only home.
     */
    public void forcebacktop() {

        FragmentManager fragmentManager = getSupportFragmentManager();


        if (fragmentManager.getBackStackEntryCount() > 0) {


            fragmentManager.popBackStack();
            fragmentManager.popBackStack();


        }
    }

    /**
     * super pops the top back-stack entry, or finishes the activity when the stack is empty. The
     * full-screen restore then runs in either case.
     */
    @Override
    public void onBackPressed() {


        super.onBackPressed();
        if (is_fullscreen)
        {

            setPortscape();

            is_fullscreen = false;

            toolbar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles the same item ids as the popup menus, but differently. Settings starts
     * ProfileSettingsActivity through an intent, and logout saves the user id to the preferences,
     * deletes only the Users table and opens sign-in without finishing this activity.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_student_settings) {
            startActivity(new Intent(this, ProfileSettingsActivity.class));
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            return true;
        }
        if (id == R.id.action_student_logout) {
            List<User> user_data = new Select().from(User.class).execute();
            if (user_data.size() >= 1) {
                User utob = user_data.get(0);
                sharedPref.edit().putString("userid", utob.userid).commit();


            }
            ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Users"));

            Intent newuserintent = new Intent(StudentNavigationActivity.this, UserSignInActivity.class);

            newuserintent.putExtra("start_dialog", true);
            startActivity(newuserintent);
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Each known drawer id calls its init method, and any other id only closes the drawer.
     * Returning true marks the clicked item as selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_dashboard) {

            initHomeFragement();

        } else if (id == R.id.nav_course) {


            initCourseFrageent();

        } else if (id == R.id.nav_assignment) {

            initAssignmentFragement();
        } else if (id == R.id.nav_assessment) {

            initAssmentFragement();
        } else if (id == R.id.nav_attendance_report) {
            initAttendanceFragement();

        } else if (id == R.id.nav_score_card) {

            initScoreFragement();
        } else if (id == R.id.nav_traning_feedback) {

            initTraningFeedbackFragement();
        }  else if (id == R.id.nav_traning_manual) {
            initManualFragement();


        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Shared init pattern: install the back listener, remove the previous instance in one commit,
     * then replace the container with a new instance in another. The two commits run in the order
     * they were made.
     */
    public void initAttendanceFragement() {
        includeBackEvent();
        if (obj_attendanceReportFragment != null) {
            mainfragement.beginTransaction().remove(obj_attendanceReportFragment).commit();
        }
        obj_attendanceReportFragment = new AttendanceReportFragment();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_attendanceReportFragment).addToBackStack("AttendanceReportFragment").commit();
    }

    public void initScoreFragement() {
        includeBackEvent();
        if (obj_scoreFragment != null) {
            mainfragement.beginTransaction().remove(obj_scoreFragment).commit();
        }
        obj_scoreFragment = new ScoreFragment();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_scoreFragment).addToBackStack("ScoreFragment").commit();
    }


    /**
     * Same as initScoreFragement but presets assessment_id. The value is a plain field set before
     * commit, so it must be assigned here; a fragment the system later rebuilds from saved state
     * starts without it.
     */
    public void initDirectScoreFragement(String assessment_id) {
        includeBackEvent();
        if (obj_scoreFragment != null) {
            mainfragement.beginTransaction().remove(obj_scoreFragment).commit();
        }
        obj_scoreFragment = new ScoreFragment();
        obj_scoreFragment.assessment_id = assessment_id;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_scoreFragment).addToBackStack("ScoreFragment").commit();
    }

    /**
     * Uses add instead of replace, so the screen shown before stays in the container under the
     * manual. Its back-stack name "ScoreFragment" is the same one the score and training-feedback
     * screens use.
     */
    public void initManualFragement() {
        includeBackEvent();
        if (obj_manualFragment != null) {
            mainfragement.beginTransaction().remove(obj_manualFragment).commit();
        }
        obj_manualFragment = new ManualFragment();
        mainfragement.beginTransaction().add(R.id.add_subpages_frames, obj_manualFragment).addToBackStack("ScoreFragment").commit();
    }

    /**
     * Opens the training feedback list; its back-stack entry is also named "ScoreFragment".
     */
    public void initTraningFeedbackFragement() {
        includeBackEvent();
        if (obj_traningFeedbackFragment != null) {
            mainfragement.beginTransaction().remove(obj_traningFeedbackFragment).commit();
        }
        obj_traningFeedbackFragment = new TraningFeedbackFragment();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_traningFeedbackFragment).addToBackStack("ScoreFragment").commit();
    }

    /**
     * Opens the feedback form for one course. The course id and name are set as fields before the
     * commit.
     */
    public void initTraningFeedbackDetailsFragement(String course_two_id, String selected_cource_name) {
        includeBackEvent();
        if (obj_traningFeedbackFragmentSubmit != null) {
            mainfragement.beginTransaction().remove(obj_traningFeedbackFragmentSubmit).commit();
        }
        obj_traningFeedbackFragmentSubmit = new TraningFeedbackFragmentSubmit();
        obj_traningFeedbackFragmentSubmit.course_two_id = course_two_id;
        obj_traningFeedbackFragmentSubmit.selected_cource_name = selected_cource_name;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_traningFeedbackFragmentSubmit).addToBackStack("TraningFeedbackFragmentSubmit").commit();
    }

    /**
     * Opens the assessment list through the shared init pattern.
     */
    public void initAssmentFragement() {
        includeBackEvent();
        if (obj_assmentFragment != null) {
            mainfragement.beginTransaction().remove(obj_assmentFragment).commit();
        }
        obj_assmentFragment = new AssmentFragment();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_assmentFragment).addToBackStack("AssmentFragment").commit();
    }

    /**
     * Opens the meeting list through the shared init pattern.
     */
    public void initZoommeetingListsFragement() {
        includeBackEvent();
        if (obj_ZoommeetinglistsFragment != null) {
            mainfragement.beginTransaction().remove(obj_ZoommeetinglistsFragment).commit();
        }
        obj_ZoommeetinglistsFragment = new ZoommeetinglistsFragment();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_ZoommeetinglistsFragment).addToBackStack("ZoommeetinglistsFragment").commit();
    }

    /**
     * Opens the assignment list through the shared init pattern.
     */
    public void initAssignmentFragement() {
        includeBackEvent();
        if (obj_assignmentFragment != null) {
            mainfragement.beginTransaction().remove(obj_assignmentFragment).commit();
        }
        obj_assignmentFragment = new AssignmentFragment();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_assignmentFragment).addToBackStack("AssignmentFragment").commit();
    }

    /**
     * The instance kept here is the one the payment callbacks refresh, so a fee screen opened any
     * other way would not be refreshed.
     */
    public void initTutionFeeFragement() {
        includeBackEvent();
        if (obj_tutionfeeFragment != null) {
            mainfragement.beginTransaction().remove(obj_tutionfeeFragment).commit();
        }
        obj_tutionfeeFragment = new TutionfeeFragment();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_tutionfeeFragment).addToBackStack("TutionfeeFragment").commit();
    }




    /**
     * The forum page address ends with userobject.userid, so userobject must have been set in
     * onCreate before this runs.
     */
    public void initForumFragement() {

        includeBackEvent();
        if (obj_forumFragment != null) {
            mainfragement.beginTransaction().remove(obj_forumFragment).commit();
        }
        obj_forumFragment = new ForumFragment();
        obj_forumFragment.loaded_url_str =  "https://lms.example/cglms/forum/login.php?ln=true&un=" + userobject.userid;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_forumFragment).addToBackStack("ForumFragment").commit();
    }

    /**
     * Opens the paid course list through the shared init pattern.
     */
    public void initCourseFrageent() {

        includeBackEvent();
        if (obj_studentCourseFragment != null) {
            mainfragement.beginTransaction().remove(obj_studentCourseFragment).commit();
        }
        obj_studentCourseFragment = new StudentCourseFragment();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_studentCourseFragment).addToBackStack("StudentCourseFragment").commit();
    }

    /**
     * Opens the free course list through the shared init pattern.
     */
    public void initFreeCourseFrageent() {

        includeBackEvent();
        if (obj_studentFreeCourseFragment != null) {
            mainfragement.beginTransaction().remove(obj_studentFreeCourseFragment).commit();
        }
        obj_studentFreeCourseFragment = new StudentFreeCourseFragment();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_studentFreeCourseFragment).addToBackStack("StudentFreeCourseFragment").commit();
    }

    /**
     * Hides the up indicator now, and installs a listener that pops one entry and then shows the
     * indicator (true), unlike the open methods, whose listeners keep it hidden. The toolbar holds
     * one listener, so each call replaces the last one.
     */
    private void includeBackEvent() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    fragmentManager.popBackStack();
                }
            }
        });
    }

    /**
     * The count is read once and popBackStackImmediate runs that many times, so the stack is empty
     * when the loop ends. Each remaining fragment is then removed in its own commit; those commits
     * are queued, so getFragments() does not shrink while the loop walks it.
     */
    public void clearStack() {
        int backStackCount = getSupportFragmentManager().getBackStackEntryCount();
        if (backStackCount > 0) {
            for (int i = 0; i < backStackCount; i++) {
                getSupportFragmentManager().popBackStackImmediate();
            }
        }
        if (getSupportFragmentManager().getFragments() != null && getSupportFragmentManager().getFragments().size()>0) {
            for (int i = 0; i < getSupportFragmentManager().getFragments().size(); i++) {
                Fragment fragment = getSupportFragmentManager().getFragments().get(i);
                if (fragment!=null)
                    getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            }
        }

    }

    private PhoneStateListener phoneListener;
    /**
     * Set to this activity in onCreate; onStart uses it to get the telephony service.
     */
    private StudentNavigationActivity context;

    /**
     * Order matters: the assessment check runs first, then the up indicator is hidden on the two
     * home screens, then the root double-press rule, and only after that the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
        if (keyCode == KeyEvent.KEYCODE_BACK && assessmentopen)
        { _defaultonbackkeycode = KeyEvent.KEYCODE_BACK;
            suretoexistsfromassessment();


            return false;  }

        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment obj_pageFragment = fragmentManager.findFragmentById(R.id.add_subpages_frames);

        // On either home screen, the up indicator is hidden before the key is handled.
        if (obj_pageFragment instanceof StudentHomeNavigationFragment) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
        } else if (obj_pageFragment instanceof StudentHomeFragment) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);

        }

        // Example: with only home on the stack (1 entry), the first back press shows the toast and
        // sets exit, and a second press within 2000 ms finishes the activity. With 2 entries, the
        // press falls through to super, which pops one entry.
        if (fragmentManager.getBackStackEntryCount() <= 1 && keyCode == KeyEvent.KEYCODE_BACK) {
            if (!exit) {
                exit = true;
                mToast.showToast(StudentNavigationActivity.this, "press again to exit");
                // The delayed lambda clears exit after 2000 ms, which closes the window for a
                // second press.
                new android.os.Handler().postDelayed(() -> exit = false, 2000);
            } else {
                finish();

            }
            return true;
        }



        return super.onKeyDown(keyCode, msg);
    }

    /**
     * The dialog can't be dismissed by touching outside it or by the back key, so only yes or no
     * closes it. Yes calls onBackPressed directly, which skips the assessment check in onKeyDown.
     */
    private void suretoexistsfromassessment() {
        LayoutInflater inflater = LayoutInflater.from(this);
        View dialogLayout = inflater.inflate(R.layout.custom_dialog_layout_yes_no, null);
        final AlertDialog deleteDialog = new AlertDialog.Builder(StudentNavigationActivity.this).create();
        // The transparent window background lets the custom layout's own shape show instead of the
        // default dialog frame.
        deleteDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        deleteDialog.setCancelable(false);
        deleteDialog.setView(dialogLayout);
        ImageView alertImage = dialogLayout.findViewById(R.id.alert_icon);
        TextView heading = dialogLayout.findViewById(R.id.text_heading);
        TextView message = dialogLayout.findViewById(R.id.text_message);
        View yes = dialogLayout.findViewById(R.id.yes);
        View no = dialogLayout.findViewById(R.id.no);

        alertImage.setImageResource(R.drawable.sms_alert_icon_red);
        heading.setText("Alert");
        message.setText("Your assessment will auto submit if you back,  Are you sure?");
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
                // The stored key code is copied before onBackPressed runs, so it is already set
                // when the back press is processed.
                onbackkeycode=_defaultonbackkeycode;
                onBackPressed();
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteDialog.dismiss();
                // Declining leaves the assessment on screen and resets the code to 0.
                onbackkeycode=0;
            }
        });
        deleteDialog.show();
    }

    /**
     * Opens AssignmentDetailsFragment for the given assignment model. Its toolbar listener pops
     * one entry and keeps the up indicator hidden.
     */
    public void startPdfviewer(AssignmentModel attendence_report_id) {

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });

        obj_assignmentDetailsFragment = new AssignmentDetailsFragment();
        obj_assignmentDetailsFragment.attendence_report_id = attendence_report_id;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_assignmentDetailsFragment).addToBackStack("AssignmentDetailsFragment").commit();
    }

    /**
     * Opens AssmentDetailsFragment for the given model, with the same one-entry toolbar pop.
     */
    public void startSelectedAssesment(AssignmentModel attendence_report_id) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });

        obj_assmentDetailsFragment = new AssmentDetailsFragment();
        obj_assmentDetailsFragment.attendence_report_id = attendence_report_id;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_assmentDetailsFragment).addToBackStack("AssmentDetailsFragment").commit();
    }

    /**
     * After a pop, this listener shows the up indicator again, as includeBackEvent does, unlike
     * the course screens.
     */
    public void openSelectedattendenceReport(JSONObject attendence_json) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    fragmentManager.popBackStack();
                }
            }
        });

        obj_attendanceReportDetailsFragment = new AttendanceReportDetailsFragment();
        obj_attendanceReportDetailsFragment.attendence_json = attendence_json;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_attendanceReportDetailsFragment).addToBackStack("AttendanceReportDetailsFragment").commit();
    }

    /**
     * Opens one scorecard report; like the attendance report, its pop shows the up indicator
     * again.
     */
    public void openSelectedScorecardReport(JSONObject attendence_report_id) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    fragmentManager.popBackStack();
                }
            }
        });

        obj_scorecardDetailsDetailsFragment = new ScorecardDetailsDetailsFragment();
        obj_scorecardDetailsDetailsFragment.attendence_report_id = attendence_report_id;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_scorecardDetailsDetailsFragment).addToBackStack("ScorecardDetailsDetailsFragment").commit();
    }

    /**
     * Opens the module list for a course and forwards is_cource to the module fragment.
     */
    public void openSelectedCourceModule(JSONObject selected_cource_id,String is_cource) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });
        obj_StudentCourseModuleFragment = new StudentCourseModuleFragment();
        obj_StudentCourseModuleFragment.selected_cource_id = selected_cource_id;
        obj_StudentCourseModuleFragment.is_cource = is_cource;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_StudentCourseModuleFragment).addToBackStack("StudentCourseModuleFragment").commit();
    }
    /**
     * selected_cource_chapter is set to null so the chapter fragment has only the module JSON as
     * its input.
     */
    public void openSelectedModuleToUnit(JSONObject module_json_object,String is_cource) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });
        obj_studentCourseModuleChapterFragment = new StudentCourseModuleChapterFragment();
        obj_studentCourseModuleChapterFragment.selected_cource_chapter =null;
        obj_studentCourseModuleChapterFragment.module_json_object = module_json_object;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_studentCourseModuleChapterFragment).addToBackStack("StudentCourseModuleChapterFragment").commit();
    }
    /**
     * Runs the same steps as openSelectedModuleToUnit, opening the chapter fragment from a module
     * JSON.
     */
    public void openSelectedModuleToUnitTwo(JSONObject module_json_object,String is_cource) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });
        obj_studentCourseModuleChapterFragment = new StudentCourseModuleChapterFragment();
        obj_studentCourseModuleChapterFragment.selected_cource_chapter =null;
        obj_studentCourseModuleChapterFragment.module_json_object = module_json_object;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_studentCourseModuleChapterFragment).addToBackStack("StudentCourseModuleChapterFragment").commit();
    }
    /**
     * Opens StudentCourseItemFragment, the same fragment openSelectedCource opens, with the same
     * two fields.
     */
    public void openSelectedUnit(JSONObject selected_cource_id,String is_cource) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });

        obj_studentCourseItemFragment = new StudentCourseItemFragment();
        obj_studentCourseItemFragment.selected_cource_id = selected_cource_id;
        obj_studentCourseItemFragment.is_cource = is_cource;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_studentCourseItemFragment).addToBackStack("StudentCourseItemFragment").commit();
    }
    /**
     * Opens the subunit fragment with only the module JSON and the course flag set.
     */
    public void openSubunitModuleDirect(JSONObject direct_module_json,String is_course) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });
         obj_StudentCourseSubunitFragment = new StudentCourseSubunitFragment();
        obj_StudentCourseSubunitFragment.direct_module_json= direct_module_json;
        obj_StudentCourseSubunitFragment.is_course = is_course;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_StudentCourseSubunitFragment).addToBackStack("StudentCourseSubunitFragment").commit();
    }
    /**
     * Opens the subunit fragment with the course JSON as its input.
     */
    public void openSubunitDirect(JSONObject direct_course_json,String is_course) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });
        obj_StudentCourseSubunitFragment = new StudentCourseSubunitFragment();
        obj_StudentCourseSubunitFragment.direct_course_json= direct_course_json;
        obj_StudentCourseSubunitFragment.is_course = is_course;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_StudentCourseSubunitFragment).addToBackStack("StudentCourseSubunitFragment").commit();
    }
    /**
     * Opens the subunit fragment for a stored chapter row.
     */
    public void openSelectedChapterSubunit(Coursechapter unit_jsonobject_chapter) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });
        obj_StudentCourseSubunitFragment = new StudentCourseSubunitFragment();
        obj_StudentCourseSubunitFragment.unit_jsonobject_chapter= unit_jsonobject_chapter;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_StudentCourseSubunitFragment).addToBackStack("StudentCourseSubunitFragment").commit();
    }


    /**
     * Opens the subunit fragment for a stored unit row.
     */
    public void openSelectedSubunit(Courseunit unit_jsonobject) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });
        obj_StudentCourseSubunitFragment = new StudentCourseSubunitFragment();

        obj_StudentCourseSubunitFragment.unit_jsonobject= unit_jsonobject;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_StudentCourseSubunitFragment).addToBackStack("StudentCourseSubunitFragment").commit();
    }
    /**
     * Opens the course item fragment for the selected course and forwards the is_cource flag.
     */
    public void openSelectedCource(JSONObject selected_cource_id,String is_cource) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });

        obj_studentCourseItemFragment = new StudentCourseItemFragment();
        obj_studentCourseItemFragment.selected_cource_id = selected_cource_id;
        obj_studentCourseItemFragment.is_cource = is_cource;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_studentCourseItemFragment).addToBackStack("StudentCourseItemFragment").commit();
    }
    /**
     * StudentCourseActivity is committed into the container as a fragment, the same way as the
     * other screens.
     */
    public void openSelectedActivity(JSONObject selected_cource_id) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });

        obj_studentCourseActivity = new StudentCourseActivity();
        obj_studentCourseActivity.selected_cource_id = selected_cource_id;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_studentCourseActivity).addToBackStack("StudentCourseActivity").commit();
    }

    /**
     * Opens the chapter fragment with only selected_jsonobject set.
     */
    public void openSubUmit(JSONObject selected_jsonobject) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });
        obj_studentCourseModuleChapterFragment = new StudentCourseModuleChapterFragment();
        obj_studentCourseModuleChapterFragment.selected_jsonobject = selected_jsonobject;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_studentCourseModuleChapterFragment).addToBackStack("StudentCourseModuleChapterFragment").commit();
    }

    /**
     * Opens the chapter fragment from a course JSON; selected_cource_chapter is cleared and
     * direct_course is passed along.
     */
    public void openUnitByCourse(JSONObject course_json_object, String direct_course) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });
        obj_studentCourseModuleChapterFragment = new StudentCourseModuleChapterFragment();
        obj_studentCourseModuleChapterFragment.selected_cource_chapter = null;
        obj_studentCourseModuleChapterFragment.course_json_object = course_json_object;
        obj_studentCourseModuleChapterFragment.direct_course = direct_course;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_studentCourseModuleChapterFragment).addToBackStack("StudentCourseModuleChapterFragment").commit();
    }

    /**
     * Opens the chapter fragment for one stored chapter row.
     */
    public void openSelectedChapterByModule(Coursechapter selected_cource_chapter) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });
        obj_studentCourseModuleChapterFragment = new StudentCourseModuleChapterFragment();
        obj_studentCourseModuleChapterFragment.selected_cource_chapter = selected_cource_chapter;
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_studentCourseModuleChapterFragment).addToBackStack("StudentCourseModuleChapterFragment").commit();
    }

    /**
     * Example: with 2 entries, a toolbar tap clears the listener and pops to 1, so later taps do
     * nothing until another method installs a listener. With 3 entries, it just pops one.
     */
    public void openSelectedUnitByChapter(String selected_string_id) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() == 2) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    toolbar.setNavigationOnClickListener(null);
                    fragmentManager.popBackStack();
                }else
                if (fragmentManager.getBackStackEntryCount() > 0) {

                 fragmentManager.popBackStack();
                }
            }
        });
        obj_studentChapterUnitFragmentFragment = new StudentChapterUnitFragment();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_studentChapterUnitFragmentFragment).addToBackStack("StudentChapterUnitFragment").commit();
    }

    /**
     * The subunit row is handed over through setPdfUrl before the commit.
     */
    public void openSelectedUnitVideo(Coursesubunit coursesubunit) {

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });

        obj_studentChapterUnitVideoFragment = new StudentChapterUnitVideoFragment();
        obj_studentChapterUnitVideoFragment.setPdfUrl(coursesubunit);
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_studentChapterUnitVideoFragment).addToBackStack("StudentChapterUnitVideoFragment").commit();
    }

    /**
     * Clears the whole stack first, so after this the stack holds only the new home entry.
     */
    public void openHomePageBottomMenu(View view) {
        clearStack();
        if (obj_studentHomeFragment != null) {
            mainfragement.beginTransaction().remove(obj_studentHomeFragment).commit();
        }
        obj_studentHomeFragment = new StudentHomeFragment();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_studentHomeFragment).addToBackStack("StudentHomeFragment").commit();
    }

    /**
     * The View parameter is not read; it just forwards to openNavView.
     */
    public void openNavigationBottomMenu(View view) {
        openNavView();
    }

    /**
     * Clears the whole stack, then shows a new navigation fragment as the only entry.
     */
    public void openNavView() {
        clearStack();
        if (obj_StudentHomeNavigationFragment != null) {
            mainfragement.beginTransaction().remove(obj_StudentHomeNavigationFragment).commit();
        }
        obj_StudentHomeNavigationFragment = new StudentHomeNavigationFragment();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_StudentHomeNavigationFragment).addToBackStack("StudentHomeNavigationFragment").commit();
    }

    /**
     * Unlike the init methods, this does not change the toolbar listener, so the previous listener
     * stays in place.
     */
    public void initProfile() {
        if (obj_ProfileSettingsActivity != null) {
            mainfragement.beginTransaction().remove(obj_ProfileSettingsActivity).commit();
        }
        obj_ProfileSettingsActivity = new ProfileSettingsActivity();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_ProfileSettingsActivity).addToBackStack("ProfileSettingsActivity").commit();
    }

    /**
     * Pushes a new profile fragment without removing the earlier instance that initProfile may
     * have added.
     */
    public void openUserProfileBottomMenu(View view) {

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });


        obj_ProfileSettingsActivity = new ProfileSettingsActivity();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_ProfileSettingsActivity).addToBackStack("ProfileSettingsActivity").commit();

    }

    /**
     * Opens the PDF fragment for a subunit, passed through setPdfUrl before the commit.
     */
    public void openSelectedUnitPdf(Coursesubunit coursesubunit) {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                FragmentManager fragmentManager = getSupportFragmentManager();
                if (fragmentManager.getBackStackEntryCount() > 0) {

                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    fragmentManager.popBackStack();
                }
            }
        });

        obj_studentChapterUnitPDFFragment = new StudentChapterUnitPDFFragment();
        obj_studentChapterUnitPDFFragment.setPdfUrl(coursesubunit);
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_studentChapterUnitPDFFragment).addToBackStack("StudentChapterUnitPDFFragment").commit();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // the result array is empty when the request was interrupted
        if (requestCode == PERMISSION_ID && grantResults.length > 0) {
            boolean permission_cam = grantResults[0]
                    == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * Writes the message to the log and shows it as a short toast prefixed with "s: ".
     */
    private void logMessage(String msg) {
        Log.i("studentjson", "studentjson:" + msg);
        Toast.makeText(StudentNavigationActivity.this, "s: " + msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike openNavView, this pushes the navigation fragment on top of the current stack without
     * clearing it or removing an older instance.
     */
    public void openStudentNavigation() {

        obj_StudentHomeNavigationFragment = new StudentHomeNavigationFragment();
        mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_StudentHomeNavigationFragment).addToBackStack("StudentHomeNavigationFragment").commit();

    }

    /**
     * Reads the role, center and batch from detailsjson, posts them with the user id, and on
     * success replaces the whole assessment cache. An error reply is ignored and the cache stays
     * empty, so the next onCreate fetches again.
     */
    private void fetchAccessMent() {

        JSONObject postData = new JSONObject();


        try {
            user_type = detailsjson.getString("user_role_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            user_center = detailsjson.getString("center_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            batch_id = detailsjson.getString("batch_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // Appending "" turns a null value into the text "null". For example, a missing
            // user_role_id sends "user_type":"null", and parsing that later throws
            // NumberFormatException.
            postData.put("user_id", userobject.userid + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            postData.put("user_type", user_type + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postData.put("user_center", user_center + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postData.put("user_batch", batch_id + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Puts user_center again from detailsjson. A second put replaces the earlier value
            // under the same key, and if the read throws, the earlier value stays.
            postData.put("user_center", detailsjson.getString("center_id") + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // data_json goes as a form body parameter, which the networking library encodes, at high
        // request priority.
        AndroidNetworking.post("https://lms.example/ais_webservice_app/appscoreassesments")
                .addBodyParameter("data_json", postData.toString())
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // success must equal "1" exactly; this check is case-sensitive, unlike
                            // the logout check.
                            if (response.getString("success").equals("1")) {

                                // Deletes every row in Accessmntdata, for all users, before saving
                                // the new list. A JSONException partway through the loop leaves
                                // only the rows saved before it.
                                ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Accessmntdata"));
                                JSONArray jArray = response.getJSONArray("assesments");
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jObject = jArray.getJSONObject(i);

                                    Accessmntdata obj_assessment = new Accessmntdata();


                                    // These ids arrive as strings and are stored as ints.
                                    // user_center, user_type and batch_id come from detailsjson,
                                    // read at the top of this method. If one is not a number,
                                    // the assessment is not cached.
                                    try {
                                        obj_assessment.user_center = Integer.parseInt(user_center);
                                        obj_assessment.user_id = Integer.parseInt(userobject.userid);
                                        obj_assessment.user_type = Integer.parseInt(user_type);
                                        obj_assessment.user_batch = Integer.parseInt(batch_id);

                                        // Each assessment is stored as its full JSON text, which
                                        // readers have to parse again.
                                        obj_assessment.assesments = jObject.toString();
                                        obj_assessment.save();
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }

                                }


                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {

                    }
                });

    }

    /**
     * Posts the user's batch id and rebuilds the Coursegeneral table from ilt_course_data in the
     * reply. If batch_id can't be read, the body is the empty object {}.
     */
    private void fetchCourceList() {


        postJson = new JSONObject();
        try {
            postJson.put("batch_id", detailsjson.getString("batch_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }



        AndroidNetworking.post("https://lms.example/cglms_app_demo/appscourses")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {


                        JSONArray cource_general = null;
                        // The delete runs before the reply is parsed, so a reply without
                        // ilt_course_data leaves the table empty, and the next onCreate fetches
                        // again.
                        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Coursegeneral"));


                        try {
                            cource_general = response.getJSONArray("ilt_course_data");

                            for (int i = 0; i < cource_general.length(); i++) {

                                Coursegeneral obj_Coursegeneral = new Coursegeneral();
                                // The server sends course_id as text, and it is stored as an int.
                                obj_Coursegeneral.course_id = Integer.parseInt(cource_general.getJSONObject(i).getString("course_id"));
                                obj_Coursegeneral.course_json = cource_general.getJSONObject(i).toString();
                                // Every fetched course is saved as ongoing, in the ilt_course_data
                                // category, with 0 percent complete.
                                obj_Coursegeneral.course_type = "ongoing";
                                obj_Coursegeneral.course_category = "ilt_course_data";
                                obj_Coursegeneral.course_complete_percent = "0";

                                obj_Coursegeneral.save();

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // After saving, the home list is told to redraw through the CustomModel
                        // listener, but only if one is registered.
                        if (CustomModel.getInstance().mShowListInsideHome != null) {
                            CustomModel.getInstance().mShowListInsideHome.showCourseInside();
                        }
                    }

                    @Override
                    public void onError(ANError error) {

                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Forwards the result to whichever fragment is currently in the container, so a fragment
        // must be present when a result arrives.
        getSupportFragmentManager().findFragmentById(R.id.add_subpages_frames).onActivityResult(requestCode, resultCode, data);


    }



    /**
     * Same as initHomeFragement: it pushes a fresh home fragment.
     */
    public void openStudentHomeFregement() {

        initHomeFragement();
    }



    /**
     * From API 27 (O_MR1) the sensor variant lets the screen follow either landscape direction;
     * older versions lock to one landscape direction.
     */
    public void setLandscape()
    {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
        {

            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);


        }
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT);

        params.setMargins(0, 0, 0, 0);



    }

    /**
     * From API 27 the sensor variant allows either portrait direction; older versions lock to
     * normal portrait. onBackPressed calls this when leaving full screen.
     */
    public void setPortscape()
    { if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
    {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);


    }
    else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                CoordinatorLayout.LayoutParams.MATCH_PARENT,
                CoordinatorLayout.LayoutParams.MATCH_PARENT);

        params.setMargins(0, actionBarHeight, 0, 0);

    }

    /**
     * Registers for call-state changes each time the activity becomes visible; onStop unregisters,
     * so calls affect playback only while the activity is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        telephony.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);


    }

    @Override
    protected void onStop() {
        super.onStop();

        if (this.telephony != null && mPhoneListener != null) {
            this.telephony.listen(mPhoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Stopping the handler keeps the idle logout from firing after the activity is gone, and the
     * screen receiver registered in onCreate is released.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopHandler();
        //screen receiver
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    // pauses playback while the phone rings and resumes it once the call state is idle again
    private PhoneStateListener mPhoneListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            try {
                // IDLE resumes present_player whenever it is set, even if it was paused for some
                // other reason.
                if (state == TelephonyManager.CALL_STATE_IDLE) {
                    if (present_player != null) {
                        present_player.setPlayWhenReady(true);
                        present_player.getPlaybackState();
                    }
                } else if (state == TelephonyManager.CALL_STATE_RINGING && present_player != null) {
                    present_player.setPlayWhenReady(false);
                    present_player.getPlaybackState();
                }
            } catch (Exception e) {
                Log.e("", e.getMessage());
            }
        }
    };
    /**
     * Set in onStart; onStop checks it for null before unregistering.
     */
    private TelephonyManager telephony;

    /**
     * Goes through onBackPressed, so the full-screen restore applies here as well.
     */
    public void studentbackbuttonpress(View view) {
        onBackPressed();

    }



    /**
     * Builds the same popup as the btn_settings listener in onCreate, with identical handling for
     * the settings and logout items.
     */
    public void openpopupmenu(View view) {
        //                    Creating the instance of PopupMenu
        PopupMenu popup = new PopupMenu(this, view);
//                    Inflating the Popup using xml file
        popup.getMenuInflater().inflate(R.menu.navigation_student, popup.getMenu());
//                    registering popup with OnMenuItemClickListener
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.action_student_settings) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            if (fragmentManager.getBackStackEntryCount() > 0) {

                                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                                getSupportActionBar().setDisplayShowHomeEnabled(false);
                                fragmentManager.popBackStack();
                            }
                        }
                    });


                    obj_ChangepasswordSettingsActivity = new ChangepasswordSettingsActivity();
                    mainfragement.beginTransaction().replace(R.id.add_subpages_frames, obj_ChangepasswordSettingsActivity).addToBackStack("ChangepasswordSettingsActivity").commit();


                    return true;
                }
                if (item.getItemId() == R.id.action_student_logout) {


                    List<User> user_data = new Select().from(User.class).execute();
                    if(user_data.size()>=1) {
                        User utob = user_data.get(0);
                        webserviceUserlogout(utob.userid);
                    }


                    return true;
                }
                return false;
            }
        });
        popup.show();

    }

    /**
     * Razorpay calls this with the payment id, which is ignored. Success and error both reload the
     * fee list, but only when the fee screen was opened through initTutionFeeFragement in this
     * activity.
     */
    @Override
    public void onPaymentSuccess(String s) {

        if(obj_tutionfeeFragment!=null)
        {
            obj_tutionfeeFragment.refreshListsView();
        }

    }

    /**
     * The error code and description are ignored; the fee list reloads as it does on success.
     */
    @Override
    public void onPaymentError(int i, String s) {

        if(obj_tutionfeeFragment!=null)
        {
            obj_tutionfeeFragment.refreshListsView();
        }
    }
    /**
     * Builds a plain-text send intent with a fixed recipient and subject and the given body, then
     * shows a chooser. If no app can handle it, a toast is shown instead.
     */
    public void sendEmail(String body) {
        String[] TO = {"support@mail.example"};
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setData(Uri.parse("mailto:"));
        emailIntent.setType("text/plain");


        emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Mail from android");
        emailIntent.putExtra(Intent.EXTRA_TEXT, body);

        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(this, "There is no email client installed.", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Formats the Wi-Fi interface's IPv4 address as dotted text. When Wi-Fi has no address, the
     * int is 0 and the result is 0.0.0.0.
     */
    public String getLocalIpAddress() {
        WifiManager wm = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);
         return Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
    }
}
