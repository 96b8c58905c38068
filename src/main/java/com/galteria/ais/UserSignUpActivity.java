/*
 * Sign-in screen backed by a local user table and a remote login call. On creation, an already
 * stored user skips the form: for the student role the student navigation screen opens, and the
 * activity closes either way. Otherwise the submit handler checks the email and password and posts
 * them as one JSON form field. A successful reply replaces the stored user and opens student
 * navigation for students. A different user id than the one kept in shared preferences first
 * clears the feedback table and the private folder's files.
 */
package com.galteria.ais;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.studentsection.StudentNavigationActivity;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSignUpActivity extends AppCompatActivity {
    private EditText useremail,userpassword;
    private SharedPreferences sharedPref;
    private JSONObject postJson;
    /**
     * Holds this activity so the validator calls can reach the input fields through it.
     */
    private UserSignUpActivity context;
    private MainApplicationClass appCtx;
    private Button userlogin;
    private ProgressBar progressbar;
    private AwesomeValidation awesomeValidation;
    private File direct;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags the window as secure before the layout is set, so the protection is already in
        // place when content is first drawn.
        blockScreenShot();
        setContentView(R.layout.activity_user_sign_up);
        useremail = findViewById(R.id.useremailaddress);
        userpassword = findViewById(R.id.userpassword);
        progressbar=findViewById(R.id.progressbar);
        userlogin=findViewById(R.id.userlogin);
        context=this;
        sharedPref = getSharedPreferences(
                getString(R.string.app_name), MODE_PRIVATE);
        // Sign-in clears the Users table before saving, so at most one row is expected here and
        // the first row is taken as the current user.
        List<User> userslist=new Select().from(User.class).execute();
        if(userslist.size()>=1){

            // finish only marks the activity to close, so the startActivity call below still runs.
            finish();
            User cuser=userslist.get(0);
            if(cuser.user_role_name.equalsIgnoreCase("student")){
                startActivity(new Intent(UserSignUpActivity.this, StudentNavigationActivity.class));
            }else if(cuser.user_role_name.equalsIgnoreCase("trainer")){

            }

        }
    }
    public void alermmanager(View view) {
    }
    public void userSignUp(View v) {
        // A fresh validator is built on each tap so the same rules are not added again to an
        // earlier instance.
        awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        awesomeValidation.addValidation(context.useremail, Patterns.EMAIL_ADDRESS, "Enter Valid Email address");
        // The pattern needs at least six characters of any kind: "abc12" fails and "abc123"
        // passes.
        awesomeValidation.addValidation(context.userpassword, ".{6,}", "Enter Valid password , Minimum 6 Charater long");
        if (awesomeValidation.validate()) {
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
            // Swapping the button for the spinner keeps a second tap from sending another request
            // while one is pending.
            if(progressbar!=null){
                progressbar.setVisibility(View.VISIBLE);
            }
            if(userlogin!=null){
                userlogin.setVisibility(View.GONE);
            }
            // The credentials travel as a serialized JSON string inside the single form field
            // data_json, not as a JSON request body.
            AndroidNetworking.post("https://lms.example/ais_webservice_app/applogin").addBodyParameter("data_json",postJson.toString().trim())
                    .setTag("test")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The button and spinner are restored before the reply is parsed, so a
                            // malformed reply still leaves the form usable.
                            if(progressbar!=null){
                                progressbar.setVisibility(View.GONE);
                            }
                            if(userlogin!=null){
                                userlogin.setVisibility(View.VISIBLE);
                            }
                            try {
                                // success is compared as the string "1". A missing key throws
                                // JSONException, which is caught below and leaves the screen open.
                                if(response.getString("success").equalsIgnoreCase("1")){

                                    // The stored id defaults to "0", so on a first login any
                                    // returned id other than "0" triggers the wipe.
                                    if(!sharedPref.getString("userid","0").equalsIgnoreCase(response.getJSONObject("userdata").getString("userid"))){
                                        wipeoutfornewloginid();
                                    }
                                    /*Delete the User Information in Local database*/
                                    ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Users"));
                                    finish();
                                    /*Intialization of the User Information */
                                    User cuser = new User();
                                    // userdata is looked up again from the response on each use
                                    // rather than being kept in a local variable.
                                    cuser.userid = response.getJSONObject("userdata").getString("userid");
                                    cuser.detailsjson = response.getJSONObject("userdata").toString();
                                    // A missing student_data object throws here, after the Users
                                    // table is already cleared, so no user row is saved.
                                    cuser.student_data = response.getJSONObject("student_data").toString();
                                    cuser.user_login_id = useremail.getText().toString();
                                    cuser.user_login_password = userpassword.getText().toString();
                                    cuser.user_role_name= response.getJSONObject("userdata").getString("user_role_name");
                                    if(response.getJSONObject("userdata").getString("user_role_name").equalsIgnoreCase("student")){
                                        // The row is saved only for the student role.
                                        cuser.save();
                                        startActivity(new Intent(UserSignUpActivity.this, StudentNavigationActivity.class));
                                    }else if(response.getJSONObject("userdata").getString("user_role_name").equalsIgnoreCase("trainer")){
                                    }
                                }else{
                                    // The reply's error text is shown to the user when success is
                                    // anything but "1".
                                    Toast.makeText(UserSignUpActivity.this,response.getString("error"),Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        @Override
                        public void onError(ANError error) {
                            // handle error
                            if(progressbar!=null){
                                // Network or HTTP failures only restore the controls and show no
                                // message.
                                progressbar.setVisibility(View.GONE);
                            }
                            if(userlogin!=null){
                                userlogin.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }
    }
    public void userloginClick(View v){
        // Opens the sign-in screen and closes this one, so Back does not return here.
        startActivity(new Intent(UserSignUpActivity.this,UserSignInActivity.class));
        finish();
    }

    private void wipeoutfornewloginid() {
        appCtx = (MainApplicationClass) getApplication();
        // The whole absolute path is lowercased before the folder name is appended, e.g.
        // /data/App/files becomes /data/app/files/.LMSFOLDER.
        direct = new File(appCtx.privatefolder.getAbsolutePath().toLowerCase() + "/" + ".LMSFOLDER");
        // Drops the previous user's feedback rows before the files are removed.
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "TrainingFeedBackUser"));
                /*Delete the files in the folder*/
        if (direct.isDirectory()) {
            // Only direct children are deleted. A subdirectory that still has contents stays,
            // because File.delete does not remove non-empty directories and its result is ignored.
            String[] children = direct.list();
            for (int i = 0; i < children.length; i++) {
                new File(direct, children[i]).delete();
            }
        }
    }
    private void blockScreenShot(){
        // FLAG_SECURE keeps the window out of screenshots and off non-secure displays.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
