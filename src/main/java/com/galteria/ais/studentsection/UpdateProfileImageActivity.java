/*
 * Lets a student view a photo, replace it with a new camera shot and upload it as their profile
 * image. Each instance is opened with a "filePath" extra and shows that file. updatepicture or the
 * permission callback calls takePhoto, which points the camera at a fixed private file.
 * onActivityResult then opens a fresh instance on that file and rewrites it rotated and
 * recompressed. uploadprofilepicture sends the file in the shared img field with the stored user's
 * id, saves the returned path into the local User row and leaves for StudentNavigationActivity.
 */
package com.galteria.ais.studentsection;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.galteria.ais.R;
import com.galteria.ais.UserSignInActivity;
import com.galteria.ais.data.mLog;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.supportclass.MyUtility;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileImageActivity extends AppCompatActivity {
    /**
     * Request code handed to startActivityForResult in takePhoto and matched in onActivityResult;
     * any other value would make the result be ignored.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 100;
    public static final String TAG = "mBike";
    private SharedPreferences sharedPref;
    /**
     * Holds this same instance, set first thing in onCreate.
     */
    private UpdateProfileImageActivity context;
    /**
     * First stored User row, or null when the table is empty; uploadprofilepicture reads its
     * userid, so a user row must exist before uploading.
     */
    private User userobject;
    private Button personal_information_tab, aditional_information_tab,
            updateprofileimage;
    private ProgressBar progressbar;
    private ScrollView personal_info_container;
    private ScrollView additional_info_container;

    private JSONObject postJson;


    // file path //
    private String odometerPath;
    /**
     * Set only when a capture named selfie.png returns.
     */
    private String selfiePath;

    /**
     * Request code for the runtime permission prompt; onRequestPermissionsResult acts only when
     * this value comes back.
     */
    int PERMISSION_ID = 12;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_updateprofileimage);
        context =this;
        sharedPref = getSharedPreferences(
                getString(R.string.app_name), Context.MODE_PRIVATE);
        progressbar = findViewById(R.id.progressbar);
        updateprofileimage=findViewById(R.id.updateprofileimage);
        // Loads every stored User; the code treats the first row as the signed-in student.
        List<User> userList = new Select()
                .from(User.class)
                .execute();
        if(userList.size()>=1) {
            userobject=userList.get(0);
        }
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpdateProfileImageActivity.this.onBackPressed();
            }
        });

        // Loading skips both Glide caches because takePhoto always writes to the same path,
        // files/image/odoOut.png, so a cached copy would show the previous shot after a retake.
        // The request is sized to 400 by 400.
        profile_image_display=findViewById(R.id.profile_image_display);
        RequestOptions imageOptions=new RequestOptions()
                .override(400,400)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true);
        // The launching Intent must carry a "filePath" extra; img keeps this file until takePhoto
        // replaces it, and the upload sends whatever img holds at that time.
        img=new File(getIntent().getExtras().getString("filePath"));
        odometerPath = img.getAbsolutePath();
        Glide.with(UpdateProfileImageActivity.this)
                .applyDefaultRequestOptions(imageOptions)
                .load(new File(odometerPath))
                .into(profile_image_display);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_student_settings)
        {
            // The profile settings screen is the hub's fragment under this screen: finishing returns to it.
            finish();
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            return true;
        }
        else if (itemId == R.id.action_student_logout) {
            // Logout empties the user table and the thirteen course, assessment, attendance and
            // feedback tables listed here, so the next sign-in starts with no cached data.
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
            // Finishing before starting the sign-in screen keeps this screen off the back stack.
            finish();
            startActivity(new Intent(this, UserSignInActivity.class));
            overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    private void showMessage(String message) {
        Toast.makeText(this, "" + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hides the upload button and shows the progress bar while the request runs; both callbacks
     * restore them. The request sends img as the "profile_image" part and the user id as a field.
     */
    public void uploadprofilepicture(View view) {
        postJson=new JSONObject();
        try {
            postJson.put("user_id", userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if (progressbar != null){
            progressbar.setVisibility(View.VISIBLE);
        }
        if (updateprofileimage != null){
            updateprofileimage.setVisibility(View.GONE);
        }
        AndroidNetworking.upload("https://edu-portal.example/ais_webservice_app/appprofilepic")
                .addMultipartFile("profile_image",img)
                .addMultipartParameter("user_id",userobject.userid)
                .setTag("uploadTest")
                .setPriority(Priority.HIGH)
                .build()
                .setUploadProgressListener(new UploadProgressListener() {
                    @Override
                    public void onProgress(long bytesUploaded, long totalBytes) {
                        // do anything with progress
                    }
                })
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {
                        if (progressbar != null){
                            progressbar.setVisibility(View.GONE);
                        }
                        if (updateprofileimage != null){
                            updateprofileimage.setVisibility(View.VISIBLE);
                        }
                        try
                        {
                            // The server marks success with the string "1" in "success"; any other
                            // value just closes the screen. A missing key throws JSONException,
                            // which is only printed, so the screen stays open.
                            if(object.getString("success").equalsIgnoreCase("1"))
                            {
                                // The relative path from the server is merged into the
                                // student_data JSON of the stored user, so other keys in that JSON
                                // are kept.
                                String path=object.getString("file_relative_path");
                                List<User> userList=new Select()
                                        .from(User.class)
                                        .execute();
                                if(userList.size()>=1)
                                {
                                    userobject=userList.get(0);
                                    JSONObject student_data = new JSONObject(userobject.student_data);
                                    student_data.put("student_image",path);
                                    userobject.student_data = student_data.toString();
                                    userobject.save();
                                }
                                Toast.makeText(UpdateProfileImageActivity.this, "Profile image uploaded", Toast.LENGTH_LONG).show();
                                // On success this screen finishes and the student hub opens again,
                                // so it shows the updated student_data.
                                finish();
                                startActivity(new Intent(UpdateProfileImageActivity.this, StudentNavigationActivity.class));
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                            }
                            else
                            {
                                finish();
                                overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // On a network or parse failure the buttons are restored and the screen closes
                    // without changing the stored user.
                    @Override
                    public void onError(ANError error) {
                        // handle error
                        if (progressbar != null){
                            progressbar.setVisibility(View.GONE);
                        }
                        if (updateprofileimage != null){
                            updateprofileimage.setVisibility(View.VISIBLE);
                        }
                        finish();
                        overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
                    }
                });


    }

    public void profilechangepassword(View view) {
        // The change-password screen is a fragment of the hub.
        finish();
        // CLEAR_TOP with the "changepassword" extra brings back an existing hub instance and
        // removes anything above it.
        startActivity(new Intent(this, StudentNavigationActivity.class).putExtra("changepassword", true).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

    }
    public void updatepicture(View view) {
        // The prompt asks for the three permissions in PERMISSIONS under PERMISSION_ID; the camera
        // opens either here or from onRequestPermissionsResult.
        if(MyUtility.hasPermissions(UpdateProfileImageActivity.this, PERMISSIONS)){
            ActivityCompat.requestPermissions(UpdateProfileImageActivity.this, PERMISSIONS, PERMISSION_ID);
        } else {
            takePhoto("odoOut");
        }
    }
    public void updateprofile(View view) {

    }
    public void updateadditionalinfo(View view) {

    }

    /**
     * Unlike the menu logout, this deletes only the Users table before returning to sign-in.
     */
    public void logoutuser(View view) {
        ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Users"));
        finish();
        startActivity(new Intent(this, UserSignInActivity.class));
    }

    private File img;

    /**
     * Order matters: onRequestPermissionsResult checks only grantResults[0], the CAMERA entry.
     */
    String[] PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID) {
            // Only the first result, the camera grant, decides whether to open the camera; the
            // storage results are not read.
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // start taking photo proper flow
                takePhoto("odoOut");
            }
        }
    }



    // take photo
    private void takePhoto(String fileName) {

        // The EXTRA_OUTPUT set on the next line is replaced at the putExtra below when a camera
        // app is found, because a second putExtra with the same key overwrites the first.
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, MyUtility.getOutputMediaFileUri(this));
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            // Create the File where the photo should go
            img = new File(Objects.requireNonNull(getFilesDir() + "/image/" + fileName + ".png"));
            // The file and its image folder are created ahead of time so FileProvider can build a
            // content URI for an existing path; an IOException is only printed.
            if (!img.exists()) {
                try {
                    new File(Objects.requireNonNull(img.getParent())).mkdirs();
                    img.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The authority string must match a FileProvider declared in the app manifest, or
            // getUriForFile throws IllegalArgumentException.
            imageUri = FileProvider.getUriForFile(
                    this,
                    "galteria.in.splashactivity.fileprovider",
                    img);

            mLog.i(TAG, "imagepath " + img.getAbsolutePath());
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Does nothing when no camera activity resolves, so img then keeps its earlier value.
            startActivityForResult(takePictureIntent, REQUEST_CAPTURE_IMAGE);
        }


    }
    /**
     * Overwrites the file at path with a JPEG at quality 25 of its own decoded bitmap.
     */
    private void compress(String path) {
        Bitmap bmp = BitmapFactory.decodeFile(path);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(path));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bmp.compress(Bitmap.CompressFormat.JPEG, 25, out);
    }

    /**
     * Set to the FileProvider URI in takePhoto, then replaced in onActivityResult by the result of
     * MyUtility.getImageUri.
     */
    private Uri imageUri;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, any other result code or any other request code changes nothing.
        if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK) {

            try {
                String imagePath = img.getAbsolutePath();
                // Takes the text after the last slash, for example ".../files/image/odoOut.png"
                // gives "odoOut.png", which decides the next step.
                String name= imagePath.substring(imagePath.lastIndexOf("/") + 1);

                mLog.i(TAG, "file path " + imagePath);
                mLog.i(TAG, "name: " + name);

                // A selfie capture records its path and at once asks the camera for an odoIN shot.
                if(name.equals("selfie.png")) {
                    selfiePath = imagePath;
                    takePhoto("odoIN");
                } else if(!name.equals("odoIN.png") && name.equals("odoOut.png")) {
                    showUserPictureScreen(imagePath);
                }

                // The code below runs for every file name, including odoIN.png.
                Bitmap b = BitmapFactory.decodeFile(imagePath);
                imageUri = MyUtility.getImageUri(this, b);

                String phoneModel = Build.MANUFACTURER;
                mLog.i(TAG, "onActivityResult: " +phoneModel );

                // rotate image
                ExifInterface ei;
                try {
                    ei = new ExifInterface(img.getAbsolutePath());
                    int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
                    // On devices whose manufacturer string is exactly "samsung", the EXIF value is
                    // replaced with ROTATE_90 before rotating.
                    if (phoneModel.equals("samsung")) orientation = ExifInterface.ORIENTATION_ROTATE_90;
                    b = MyUtility.rotateBitmap(b, orientation);
                    // The rotated bitmap overwrites the captured file as JPEG at quality 25,
                    // though the name still ends in .png. An IOException here is printed and the
                    // file may keep its original content.
                    FileOutputStream out = new FileOutputStream(new File(imagePath));
                    b.compress(Bitmap.CompressFormat.JPEG, 25, out);
                    out.close();

                } catch (IOException e) {
                    e.printStackTrace();
                }


            } catch (Throwable e) {
                // Any other failure, including an undecodable file, is logged and printed here.
                Log.e("ERROR", "Error compressing file." + e.toString());
                e.printStackTrace();
            }
        }
    }
    /**
     * Opens a new instance of this screen with the image path in "filePath", which onCreate needs,
     * then finishes the current one so only one instance stays on the back stack.
     */
    private void showUserPictureScreen(String imagePath) {
        Intent showProvidePictureScreen = new Intent(this, UpdateProfileImageActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("filePath", "" + imagePath);
        showProvidePictureScreen.putExtras(bundle);
        startActivity(showProvidePictureScreen);
        finish();
    }

    private ImageView profile_image_display;
    /**
     * Restarts this screen without a "filePath" extra and finishes the current instance.
     */
    public void studentbackbuttonpress_two(Void view) {
        startActivity(new Intent(this, UpdateProfileImageActivity.class));
        finish();
    }




}
