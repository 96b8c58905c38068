/*
 * Shows and edits a student's profile. The form is filled from the single cached User row, and the
 * country, state and gender spinners are loaded before changes are posted to the portal. Personal
 * details go through updateprofile and guardian details through updateadditionalinfo; after either
 * succeeds, userloginClick logs in again with the stored credentials, rewrites the cached User row
 * and reloads the form. State names are cached in the Countrystates table and downloaded again
 * whenever a real country is chosen. The camera path reads EXIF orientation, rotates, crops and
 * copies the photo, the picker path passes its file straight on, and both end in
 * UpdateProfileImageActivity; logout empties the local tables.
 */
package com.galteria.ais.studentsection;

import static android.app.Activity.RESULT_OK;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.CircularProgressDrawable;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Select;
import com.airbnb.lottie.LottieAnimationView;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;
import com.galteria.ais.R;
import com.galteria.ais.UserSignInActivity;
import com.galteria.ais.data.NetworkOps;
import com.galteria.ais.data.mLog;
import com.galteria.ais.data.onResponse;
import com.galteria.ais.dbmodels.Countrystates;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.mToast;
import com.galteria.ais.supportclass.MyUtility;
import com.theartofdev.edmodo.cropper.CropImage;

import in.mayanknagwanshi.imagepicker.ImageSelectActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends Fragment, so the host lifecycle drives it: onCreateView inflates, onActivityCreated
 * wires views and starts loading, and onActivityResult and onRequestPermissionsResult receive
 * results of launches made through this fragment's own startActivityForResult and
 * requestPermissions. Its fields are shared between view setup, network callbacks and image-result
 * handling, so values written by one method are read by another later.
 */
public class ProfileSettingsActivity extends Fragment {

    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only when this
     * same code comes back.
     */
    int PERMISSION_ID = 12;
    /**
     * Checked together through MyUtility.hasPermissions by both the camera icon and the
     * update-picture button; onRequestPermissionsResult looks only at the grant for the first
     * entry, CAMERA.
     */
    String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private View parentview;
    private TextView name, userid;
    private ProgressBar progressbar_profile;
    private String selfiePath;
    private ImageView circularImageView;
    /**
     * Request code for the ACTION_IMAGE_CAPTURE launch in takePhoto; onActivityResult matches it
     * to run the read, rotate and crop steps.
     */
    private static final int REQUEST_CAPTURE_IMAGE = 100;
    /**
     * File the camera writes to, set by takePhoto and read back in onActivityResult; the picker
     * result branch also sets it from the returned path.
     */
    private File img;
    private Uri imageUri;
    private MaterialButton update_profile;
    private EditText user_name, user_email_id, user_contact_number, user_address, user_city, user_pincode, user_aadhar;
    private Spinner user_selected_state, user_selected_country, user_selected_gender;
    private TextView user_dateofbirth;
    private EditText user_qualification, user_alternate_contact;
    private MaterialButton button_profileparent;
    private ProgressBar progressbar_profileparent;
    private EditText father_name, father_email_id, father_contact_number;
    private EditText mother_name, mother_email_id, mother_contact_number;
    private EditText guardian_name, guardian_email_id, guardian_contact_number, guardian_address, guardian_emergency_contact;
    /**
     * selected_state_id is the state id sent on update, with "0" meaning none chosen, which fails
     * validation; studentState holds the stored id from student_data and is used only to preselect
     * the state spinner.
     */
    private String selected_state_id = "0", studentState = "0";
    private String selected_country_id = "0";
    /**
     * selected_country_id_two carries the country id for both preselection and the update request
     * and is written back into student_data on change; selected_gender_id holds the chosen or
     * stored gender, and an empty value fails validation.
     */
    private String selected_country_id_two = "0", selected_gender_id = "";
    /**
     * The first cached User row, set by loadUserData; its userid and stored login fields are read
     * by the update and re-login requests, so those rely on loadUserData having found a row.
     */
    private User userobject;
    /**
     * detailsjson and student_data are parsed from the cached User, and guardian_data is nested
     * inside student_data. postJson is reused as the body of each request this fragment builds.
     */
    private JSONObject detailsjson, postJson, student_data, guardian_data;
    /**
     * Rows read from Countrystates in populateStates; state spinner position p maps to
     * states_items index p-1 because position 0 is the placeholder.
     */
    List<Countrystates> states_items;
    private LottieAnimationView progress;
    private ProgressBar progressBar4, progressBar3;
    /**
     * Id lists kept parallel to the spinner labels, each with a placeholder at index 0, so a
     * spinner position is also the list index.
     */
    private ArrayList<String> countrylistsId, genderlistsId;
    /**
     * user_role_type comes from the user details; selected_country_id_three stays "1" unless
     * loadUserData finds role type "2" with country "0", and then "0" makes userloginClick log out
     * instead of refreshing.
     */
    private String user_role_type = "0", selected_country_id_three = "1";
    private TabLayout mTabLayout;
    private TabItem personal_information_tab, aditional_information_tab;
    private ScrollView personal_info_container, additional_info_container;
    /**
     * Spinner index of the stored country, found while building the country list; stays at its
     * earlier value, 0 on first load, when no returned id matches.
     */
    private int selected_position_country = 0;
    private String user_role_name;
    private String imageURL;

    /**
     * Inflates the layout only; view lookups and loading wait for onActivityCreated. The host must
     * be a StudentNavigationActivity because of the cast, and the menu call is skipped while the
     * fragment has no activity.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing false leaves attaching to the fragment machinery, which adds the returned view
        // to the container itself.
        parentview = inflater.inflate(R.layout.activity_student_profilesettings, container, false);
        if (getActivity() != null) {
            ((StudentNavigationActivity) getActivity()).showmenu();
        }
        return parentview;
    }

    /**
     * Wires every view, listener and tab, loads the cached profile into the form, then fills the
     * country, gender and state spinners. loadUserData must run before the spinner setup, because
     * populateCountry reads student_data and populateGender and populateStates preselect from
     * values it sets.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // One Calendar is shared by the date listener and the click handler, so reopening the
        // picker starts at the last chosen date, or at today on first use.
        final Calendar myCalendar = Calendar.getInstance();
        parentview.findViewById(R.id.camera).setOnClickListener(view -> {
            // The picker is launched only in the else branch; when hasPermissions returns true the
            // permissions are requested instead, and a grant then leads to takePhoto rather than
            // to the picker.
            if (MyUtility.hasPermissions(getActivity(), PERMISSIONS)) {
                requestPermissions(PERMISSIONS, PERMISSION_ID);
            } else {
                // img is reset before the picker opens; the 1213 branch of onActivityResult sets
                // it again from the returned path.
                img = null;
                Intent i = new Intent(getActivity(), ImageSelectActivity.class);
                // Picker extras ask for no compression and offer both camera and gallery; the
                // result comes back under request code 1213.
                i.putExtra("flag_compress", false);
                i.putExtra("flag_camera", true);
                i.putExtra("flag_gallery", true);
                startActivityForResult(i, 1213);
            }
        });

        update_profile = parentview.findViewById(R.id.update_profile);
        user_qualification = parentview.findViewById(R.id.user_qualification);
        user_alternate_contact = parentview.findViewById(R.id.user_alternate_contact);
        user_dateofbirth = parentview.findViewById(R.id.user_dateofbirth);
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // Picker months are zero-based, as Calendar expects; for example year 2004,
                // monthOfYear 2 and day 5 give "05/03/04". Locale.US keeps ASCII digits whatever
                // the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy", Locale.US);
                user_dateofbirth.setText(sdf.format(myCalendar.getTime()));
            }

        };
        user_dateofbirth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens at the date held by the shared calendar.
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        name = parentview.findViewById(R.id.name);
        userid = parentview.findViewById(R.id.user_id);
        // loadUserData still fills in the user id, but the field stays hidden.
        userid.setVisibility(View.GONE);
        progressbar_profile = parentview.findViewById(R.id.progressbar_profile);
        update_profile = parentview.findViewById(R.id.update_profile);
        circularImageView = parentview.findViewById(R.id.circularImageView);
        progress = parentview.findViewById(R.id.lottie);
        progressbar_profileparent = parentview.findViewById(R.id.progressbar_profileparent);
        button_profileparent = parentview.findViewById(R.id.button_profileparent);
        user_name = parentview.findViewById(R.id.user_name);
        user_email_id = parentview.findViewById(R.id.user_email_id);
        // Email and contact number are shown but not editable; updateprofile still sends the
        // contact number as user_ph.
        user_email_id.setEnabled(false);
        user_contact_number = parentview.findViewById(R.id.user_contact_number);
        user_contact_number.setEnabled(false);
        user_address = parentview.findViewById(R.id.user_address);
        user_city = parentview.findViewById(R.id.user_city);
        user_pincode = parentview.findViewById(R.id.user_pincode);
        user_aadhar = parentview.findViewById(R.id.user_aadhar);
        user_selected_state = parentview.findViewById(R.id.user_selected_state);
        user_selected_country = parentview.findViewById(R.id.user_selected_country);
        user_selected_gender = parentview.findViewById(R.id.user_selected_gender);
        progressBar3 = parentview.findViewById(R.id.progressBar3);
        progressBar4 = parentview.findViewById(R.id.progressBar4);
        father_name = parentview.findViewById(R.id.father_name);
        father_email_id = parentview.findViewById(R.id.father_email_id);
        father_contact_number = parentview.findViewById(R.id.father_contact_number);
        mother_name = parentview.findViewById(R.id.mother_name);
        mother_email_id = parentview.findViewById(R.id.mother_email_id);
        mother_contact_number = parentview.findViewById(R.id.mother_contact_number);
        guardian_name = parentview.findViewById(R.id.guardian_name);
        guardian_email_id = parentview.findViewById(R.id.guardian_email_id);
        guardian_contact_number = parentview.findViewById(R.id.guardian_contact_number);
        guardian_address = parentview.findViewById(R.id.guardian_address);
        guardian_emergency_contact = parentview.findViewById(R.id.guardian_emergency_contact);
        update_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateprofile();
            }
        });
        button_profileparent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateadditionalinfo();
            }
        });
        // Method references route these clicks to the public handlers that take the clicked View.
        parentview.findViewById(R.id.profilechangepassword).setOnClickListener(this::profilechangepassword);
        parentview.findViewById(R.id.updatepicture).setOnClickListener(this::updatepicture);
        parentview.findViewById(R.id.logoutuser).setOnClickListener(this::logoutuser);
        // Must run before populateCountry below, which reads student_country_id from the
        // student_data this call parses.
        loadUserData();
        mTabLayout = parentview.findViewById(R.id.tabLayout_1);
        // The TabLayout's first child is its tab strip; each tab view inside it gets 8-pixel left
        // and right margins, and requestLayout applies the changed params.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            View tab = ((ViewGroup) mTabLayout.getChildAt(0)).getChildAt(i);
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) tab.getLayoutParams();
            p.setMargins(8, 0, 8, 0);
            tab.requestLayout();
        }
        // Custom tab buttons outside the TabLayout: each click first resets both backgrounds and
        // label colours to the unselected look, then highlights the clicked one and shows only its
        // container.
        parentview.findViewById(R.id.personal_information_tabb1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parentview.findViewById(R.id.personal_information_tabb1).setBackgroundResource(R.drawable.additional_information);
                parentview.findViewById(R.id.aditional_information_tabb1).setBackgroundResource(R.drawable.additional_information);
                parentview.findViewById(R.id.personal_information_tabb1).setBackgroundResource(R.drawable.personal_information_tab);
                ((TextView) parentview.findViewById(R.id.personal_information_tabb1_tv)).setTextColor(Color.parseColor("#737373"));
                ((TextView) parentview.findViewById(R.id.aditional_information_tabb1_tv)).setTextColor(Color.parseColor("#737373"));
                ((TextView) parentview.findViewById(R.id.personal_information_tabb1_tv)).setTextColor(Color.parseColor("#2cb5ec"));
                // The containers are assigned further down; this listener reads the fields only
                // when clicked, after onActivityCreated has finished.
                personal_info_container.setVisibility(View.GONE);
                additional_info_container.setVisibility(View.GONE);
                personal_info_container.setVisibility(View.VISIBLE);
            }
        });
        parentview.findViewById(R.id.aditional_information_tabb1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                personal_info_container.setVisibility(View.GONE);
                additional_info_container.setVisibility(View.GONE);
                additional_info_container.setVisibility(View.VISIBLE);
                parentview.findViewById(R.id.personal_information_tabb1).setBackgroundResource(R.drawable.additional_information);
                parentview.findViewById(R.id.aditional_information_tabb1).setBackgroundResource(R.drawable.additional_information);
                parentview.findViewById(R.id.aditional_information_tabb1).setBackgroundResource(R.drawable.personal_information_tab);
                ((TextView) parentview.findViewById(R.id.personal_information_tabb1_tv)).setTextColor(Color.parseColor("#737373"));
                ((TextView) parentview.findViewById(R.id.aditional_information_tabb1_tv)).setTextColor(Color.parseColor("#737373"));
                ((TextView) parentview.findViewById(R.id.aditional_information_tabb1_tv)).setTextColor(Color.parseColor("#2cb5ec"));
            }
        });
        // Position 0 shows the personal container and 1 the additional one; other positions change
        // nothing.
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        personal_info_container.setVisibility(View.GONE);
                        additional_info_container.setVisibility(View.GONE);
                        personal_info_container.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        personal_info_container.setVisibility(View.GONE);
                        additional_info_container.setVisibility(View.GONE);
                        additional_info_container.setVisibility(View.VISIBLE);
                        break;
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // TabItem ids are looked up inside the TabLayout; click listeners on the two are set only
        // when the personal tab lookup is non-null.
        personal_information_tab = mTabLayout.findViewById(R.id.personal_information_tab1);
        aditional_information_tab = mTabLayout.findViewById(R.id.aditional_information_tab1);
        personal_info_container = parentview.findViewById(R.id.personal_info_container);
        additional_info_container = parentview.findViewById(R.id.additional_info_container);

        if (personal_information_tab != null) {
            personal_information_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    personal_info_container.setVisibility(View.GONE);
                    additional_info_container.setVisibility(View.GONE);
                    personal_info_container.setVisibility(View.VISIBLE);
                }
            });
            aditional_information_tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    personal_info_container.setVisibility(View.GONE);
                    additional_info_container.setVisibility(View.GONE);
                    additional_info_container.setVisibility(View.VISIBLE);
                }
            });
        }

        populateCountry();
        populateGender();
        // With more than one cached state row the spinner is filled from the table; with zero or
        // one row the states are downloaded first, and populateSpinnerAfterAjaxCall then fills the
        // spinner.
        if (new Select().from(Countrystates.class).execute().size() > 1) {
            populateStates();
        } else {
            populateSpinnerAfterAjaxCall();
        }


    }

    /**
     * Builds the gender spinner with a placeholder and two options, then preselects from
     * selected_gender_id as loadUserData stored it, compared without regard to case. Choosing the
     * placeholder leaves any earlier value in place, unlike the state spinner, which resets its id
     * to "0".
     */
    private void populateGender() {
        List<String> categories = new ArrayList<String>();
        genderlistsId = new ArrayList<String>();
        // genderlistsId and categories stay index-aligned: 0 placeholder, 1 male, 2 female.
        genderlistsId.add("0");
        categories.add("Select Gender");
        genderlistsId.add("male");
        genderlistsId.add("female");
        categories.add("Male");
        categories.add("Female");

        final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_list_item_3, categories);
        user_selected_gender.setAdapter(dataAdapter);
        user_selected_gender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                if (position >= 1) {
                    selected_gender_id = "" + genderlistsId.get(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A stored value other than male or female selects nothing, so the spinner stays on the
        // placeholder and selected_gender_id keeps the stored text.
        if (selected_gender_id.equalsIgnoreCase("female")) {
            user_selected_gender.setSelection(2);
        }
        if (selected_gender_id.equalsIgnoreCase("male")) {
            user_selected_gender.setSelection(1);
        }
    }

    /**
     * Posts the student's current country id and rebuilds the country spinner from the response
     * array, where each item gives country_id and country_name. A matching id sets
     * selected_position_country so the stored country is preselected; on error only the progress
     * bar is hidden and the spinner stays unpopulated.
     */
    private void populateCountry() {
        if (progressBar4 != null) {
            progressBar4.setVisibility(View.VISIBLE);
        }
        JSONObject json = new JSONObject();
        try {
            // Reads the student_data set by loadUserData; a missing key is logged and the request
            // goes out with an empty object.
            json.put("user_country", student_data.getString("student_country_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://portal.example/ais_webservice_app/mapp/App/onGetCountryLists").addBodyParameter("data_json", json.toString()).setTag("test").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressBar4 != null) {
                    progressBar4.setVisibility(View.GONE);
                }
                List<String> categories = new ArrayList<String>();
                countrylistsId = new ArrayList<String>();
                countrylistsId.add("0");
                categories.add("Select Country");
                try {
                    // Example: items with ids "3" and "7" and a stored country "7" give
                    // countrylistsId ["0","3","7"] and selected_position_country 2, the i+1 offset
                    // skipping the placeholder.
                    JSONArray jsonItems = response.getJSONArray("response");
                    for (int i = 0; i < jsonItems.length(); i++) {
                        // Parsing and re-stringifying normalises the id, so "07" is stored as "7",
                        // and the match below compares both sides as numbers.
                        countrylistsId.add("" + Integer.parseInt(jsonItems.getJSONObject(i).getString("country_id")));
                        categories.add(jsonItems.getJSONObject(i).getString("country_name"));
                        if (Integer.parseInt(jsonItems.getJSONObject(i).getString("country_id")) == Integer.parseInt(selected_country_id_two)) {
                            selected_position_country = i + 1;
                        }
                    }
                    final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_list_item_3, categories);
                    user_selected_country.setAdapter(dataAdapter);
                    user_selected_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                                   long id) {
                            // A real country choice updates both the field and student_data,
                            // clears the cached states and downloads the new list; student_data is
                            // updated first because the download reads its country id.
                            if (position >= 1) {
                                selected_country_id_two = "" + countrylistsId.get(position);
                                try {
                                    student_data.put("student_country_id", selected_country_id_two);
                                } catch (JSONException ex) {
                                }
                                ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Countrystates"));
                                populateSpinnerAfterAjaxCall();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });

                    // Selecting a position of 1 or more also fires the listener above, which
                    // clears and re-downloads that country's states.
                    user_selected_country.setSelection(selected_position_country);


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                if (progressBar4 != null) {
                    progressBar4.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Fills the form from the first User row; with no row nothing happens. Each field has its own
     * try, so a missing JSON key skips only that field. Later steps depend on values set here:
     * studentState for the state preselection, selected_gender_id for gender and
     * selected_country_id_two for country.
     */
    private void loadUserData() {

        List<User> selectQuery = new Select().from(User.class).execute();
        if (selectQuery.size() >= 1) {
            userobject = selectQuery.get(0);
            try {
                // detailsjson holds the userdata object from the login response, as saved by
                // userloginClick.
                detailsjson = new JSONObject(userobject.detailsjson);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                student_data = new JSONObject(userobject.student_data);
                if (getActivity() != null) {
                    // The image is loaded only while attached, because loadProfileImage needs the
                    // activity for its error drawable.
                    loadProfileImage(student_data.getString("student_image"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // guardian_data is an object nested in student_data; if the key is absent it stays
                // null on first load and the guardian fields below are left blank.
                guardian_data = student_data.getJSONObject("guardian_data");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String user_full_name = detailsjson.getString("user_fullname");
                user_name.setText(user_full_name);
                name.setText(user_full_name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                userid.setText(detailsjson.getString("userid"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                user_email_id.setText(detailsjson.getString("useremail"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                user_contact_number.setText(student_data.getString("student_phone"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                studentState = student_data.getString("student_state_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (student_data != null) {
                try {
                    user_address.setText(student_data.getString("student_address"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    user_city.setText(student_data.getString("student_city"));
                    // The literal text "NULL", in any case, is cleared from the city field, so it
                    // is neither shown nor sent back as the city.
                    if (student_data.getString("student_city").equalsIgnoreCase("NULL")) {
                        user_city.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    user_pincode.setText(student_data.getString("student_pincode"));
                    // A stored pincode of "0" is shown as empty, so updateprofile's validation
                    // asks for a pincode.
                    if (student_data.getString("student_pincode").equalsIgnoreCase("0")) {
                        user_pincode.setText("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    user_aadhar.setText(student_data.getString("student_aadhar"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Values are trimmed before display; the date is shown as stored and becomes
                    // dd/MM/yy text only if the picker is used.
                    user_dateofbirth.setText(student_data.getString("user_dob").trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    user_qualification.setText(student_data.getString("user_last_qualification").trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    user_alternate_contact.setText(student_data.getString("user_alter_contact").trim());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    selected_gender_id = student_data.getString("user_gender");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    selected_country_id_two = student_data.getString("student_country_id");
                    user_role_type = detailsjson.getString("user_role_type");
                    if (selected_country_id_two != null) {
                        // Role type "2" with no country hides the host toolbar and the bottom menu
                        // and shows the reference mail field; selected_country_id_three becomes
                        // "0", so the next successful re-login logs out instead of refreshing.
                        if (selected_country_id_two.equalsIgnoreCase("0") && user_role_type.equalsIgnoreCase("2")) {
                            selected_country_id_three = "0";
                            parentview.findViewById(R.id.reference_mail_id_container).setVisibility(View.VISIBLE);
                            ((StudentNavigationActivity) getActivity()).toolbar.setVisibility(View.INVISIBLE);
                            parentview.findViewById(R.id.bottom_menu_bar).setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (guardian_data != null) {
                try {
                    father_name.setText(guardian_data.getString("father_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    father_email_id.setText(guardian_data.getString("father_mail_address"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    father_contact_number.setText(guardian_data.getString("father_phone_no"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    mother_name.setText(guardian_data.getString("mother_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    mother_email_id.setText(guardian_data.getString("mother_mail_address"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    mother_contact_number.setText(guardian_data.getString("mother_phone_no"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    guardian_name.setText(guardian_data.getString("guardian_name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    guardian_email_id.setText(guardian_data.getString("guardian_email"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    guardian_contact_number.setText(guardian_data.getString("guardian_phone"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    guardian_address.setText(guardian_data.getString("guardian_address"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    guardian_emergency_contact.setText(guardian_data.getString("emergency_phone"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Logs in again with the credentials stored in the cached User row to pull fresh userdata and
     * student_data. For a student role it either calls the host's logout, when
     * selected_country_id_three is "0", or replaces the Users table with one new row and reloads
     * the form. Other role names, a success value other than "1", and errors leave everything
     * unchanged. The callback reads the credentials back from postJson, so postJson must still
     * hold this body when the response arrives.
     */
    public void userloginClick() {
        postJson = new JSONObject();
        try {

            postJson.put("user_name", userobject.user_login_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {

            postJson.put("user_password", userobject.user_login_password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://portal.example/ais_webservice_app/mapp/App/onLoginGet").addBodyParameter("data_json", postJson.toString().trim()).setTag("test").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    String success = response.getString("success");
                    if (success.equalsIgnoreCase("1")) {
                        user_role_name = response.getJSONObject("userdata").getString("user_role_name");
                        if (user_role_name.equalsIgnoreCase("student")) {
                            if (selected_country_id_three != null && selected_country_id_three.equalsIgnoreCase("0")) {
                                ((StudentNavigationActivity) getActivity()).webserviceUserlogout();
                            } else {
                                // The old row is deleted before saving, so loadUserData, which
                                // reads the first row, sees the new one.
                                ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Users"));
                                User users = new User();
                                users.user_login_id = postJson.getString("user_name");
                                users.user_login_password = postJson.getString("user_password");
                                users.userid = response.getJSONObject("userdata").getString("userid");
                                users.detailsjson = response.getJSONObject("userdata").toString();
                                users.student_data = response.getJSONObject("student_data").toString();
                                users.user_role_name = response.getJSONObject("userdata").getString("user_role_name");
                                users.save();
                                // The in-memory copies are updated as well, and then loadUserData
                                // re-reads every form field from the row just saved.
                                student_data = response.getJSONObject("student_data");
                                selected_country_id_two = student_data.getString("student_country_id");
                                user_role_type = response.getJSONObject("userdata").getString("user_role_type");
                                loadUserData();
                            }
                        }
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

    /**
     * Shows the Lottie animation and a circular progress placeholder while Glide loads the URL
     * into the round image view. Both listeners stop the animation, and returning false lets Glide
     * still set the loaded image or the default_user error drawable. Disk and memory caches are
     * skipped, so the image is fetched afresh on every call.
     */
    private void loadProfileImage(String student_image) {
        progress.setVisibility(View.VISIBLE);
        progress.playAnimation();
        CircularProgressDrawable circularProgressDrawable = new CircularProgressDrawable(getContext());
        // Placeholder geometry in pixels, radius 100 and stroke 4, drawn over a black background
        // colour.
        circularProgressDrawable.setCenterRadius(100f);
        circularProgressDrawable.setStrokeWidth(4f);
        circularProgressDrawable.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.black));
        circularProgressDrawable.start();
        Glide.with(this).load(student_image).circleCrop().apply(RequestOptions.circleCropTransform()).error((getActivity().getDrawable(R.drawable.default_user))).placeholder(circularProgressDrawable).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progress.cancelAnimation();
                progress.setVisibility(View.GONE);
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                progress.cancelAnimation();
                progress.setVisibility(View.GONE);
                return false;
            }
        }).diskCacheStrategy(DiskCacheStrategy.NONE).into(circularImageView);
    }

    /**
     * Downloads the states for student_data's country, replaces all Countrystates rows with them
     * and then fills the spinner through populateStates. On error only the progress bar is hidden,
     * and whatever rows remain stay, which may be none if the country listener has already deleted
     * them.
     */
    private void populateSpinnerAfterAjaxCall() {
        if (progressBar3 != null) {
            progressBar3.setVisibility(View.VISIBLE);
        }
        JSONObject json = new JSONObject();
        try {
            json.put("user_country", student_data.getString("student_country_id"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AndroidNetworking.post("https://portal.example/ais_webservice_app/appstates").addBodyParameter("data_json", json.toString()).setTag("test").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressBar3 != null) {
                    progressBar3.setVisibility(View.GONE);
                }
                try {
                    JSONArray jsonItems = response.getJSONArray("response");
                    // The table is cleared only after the body parsed with a response array, so a
                    // malformed reply leaves the old rows in place.
                    ActiveAndroid.execSQL(String.format("DELETE FROM %s;", "Countrystates"));
                    for (int i = 0; i < jsonItems.length(); i++) {
                        Countrystates countrystates = new Countrystates();
                        // state_id arrives as a string and is stored as an int; populateStates
                        // compares it with studentState as text.
                        countrystates.statesid = Integer.parseInt(jsonItems.getJSONObject(i).getString("state_id"));
                        countrystates.statename = jsonItems.getJSONObject(i).getString("state_name");
                        countrystates.save();

                    }
                    populateStates();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                if (progressBar3 != null) {
                    progressBar3.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Builds the state spinner from the cached rows, with a placeholder first, and preselects the
     * row whose id matches studentState. Example: rows with ids 5 and 9 and studentState "9" give
     * position 1 and setSelection(2); the listener then maps 2 back to states_items index 1 and
     * sets selected_state_id to "9". With no match, position stays -1 and selection 0 is the
     * placeholder.
     */
    private void populateStates() {
        List<String> categories = new ArrayList<String>();
        int position = -1;
        states_items = new Select().from(Countrystates.class).execute();
        categories.add("Select State");
        for (int i = 0; i < states_items.size(); i++) {
            categories.add(states_items.get(i).statename);
            if (studentState.equalsIgnoreCase("" + states_items.get(i).statesid)) {
                selected_state_id = "" + states_items.get(i).statesid;
                position = i;
            }
        }
        // After the loop the id is reset to "0"; it takes a real value only from the listener when
        // setSelection fires.
        selected_state_id = "0";
        // Skipped when detached, since the adapter needs a Context; states_items is still
        // refreshed.
        if (getContext() != null) {
            final ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_list_item_3, categories);
            user_selected_state.setAdapter(dataAdapter);
            user_selected_state.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Reset first, so choosing the placeholder clears any earlier state and fails
                    // validation.
                    selected_state_id = "0";
                    if (position >= 1) {
                        selected_state_id = "" + states_items.get(position - 1).statesid;
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            user_selected_state.setSelection(position + 1);
        }
    }


    /**
     * Logs and toasts the message; concatenating with "" turns null into the text "null" rather
     * than throwing.
     */
    private void showDetailsMessage(String mess) {
        Log.i("detailsjson", "detailsjson:" + mess);
        Toast.makeText(getContext(), "" + mess, Toast.LENGTH_SHORT).show();
    }

    /**
     * Checks fields in a fixed order and shows a toast for the first failure: address, country,
     * state, city, pincode, gender, date of birth. Only then does it build the request from the
     * form and the selected ids and post it as a form-encoded data_json field through NetworkOps.
     * On success the state id is written into student_data and userloginClick refreshes the cached
     * profile.
     */
    public void updateprofile() {
        if (user_address.getText().toString().trim().length() == 0) {
            mToast.showToast(getActivity(), "Please enter your address.");
        } else if (selected_country_id_two.toString().trim().equalsIgnoreCase("0")) {
            mToast.showToast(getActivity(), "Please select your country");
        } else if (selected_state_id.toString().trim().equalsIgnoreCase("0")) {
            mToast.showToast(getActivity(), "Please select your state");
        } else if (user_city.getText().toString().trim().length() == 0) {
            mToast.showToast(getActivity(), "Please enter your city");
        } else if (user_pincode.getText().toString().trim().length() == 0) {
            mToast.showToast(getActivity(), "Please enter your pincode");
        } else if (selected_gender_id.toString().trim().length() == 0) {
            mToast.showToast(getActivity(), "Please select your gender");
        } else if (user_dateofbirth.getText().toString().trim().length() == 0) {
            mToast.showToast(getActivity(), "Please enter your date of birth.");
        } else {
            postJson = new JSONObject();
            try {
                postJson.put("user_id", userobject.userid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_name", user_name.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_ph", user_contact_number.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_state", selected_state_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_address", user_address.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_city", user_city.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_pincode", user_pincode.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_aadhar", user_aadhar.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_dob", user_dateofbirth.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_qualification", user_qualification.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_alternate_contact", user_alternate_contact.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_country_id", "" + selected_country_id_two);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                postJson.put("user_gender", "" + selected_gender_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Read from the reference mail field even while its container is hidden; an empty
                // field sends an empty string.
                postJson.put("reference_mail_id", "" + ((TextView) parentview.findViewById(R.id.reference_mail_id)).getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The button is hidden and the progress bar shown while the request runs; the
            // callbacks below restore both when the fragment is still attached.
            if (progressbar_profile != null) {
                progressbar_profile.setVisibility(View.VISIBLE);
            }
            if (update_profile != null) {
                update_profile.setVisibility(View.GONE);
            }
            // Each callback wraps its view changes in runOnUiThread and does nothing if the
            // fragment has no activity.
            NetworkOps.post("https://portal.example/ais_webservice_app/appprofileupdate", "data_json=" + postJson.toString().trim(), "application/x-www-form-urlencoded", getActivity(), new onResponse() {
                @Override
                public void onrespose(String output) {
                    try {
                        // The body is parsed before the thread switch; if it is not JSON the catch
                        // below logs it and the button and progress bar are left as they are.
                        final JSONObject response = new JSONObject(output);
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (update_profile != null) {
                                        update_profile.setVisibility(View.VISIBLE);
                                    }
                                    if (progressbar_profile != null) {
                                        progressbar_profile.setVisibility(View.GONE);
                                    }
                                    try {
                                        String success = null;
                                        success = response.getString("success");
                                        // success is compared as the string "1"; any other value
                                        // shows the server's error text.
                                        if (success.equalsIgnoreCase("1")) {
                                            try {
                                                student_data.put("student_state_id", selected_state_id);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }

                                            Toast.makeText(getContext(), "Personal info updated", Toast.LENGTH_LONG).show();
                                            userloginClick();

                                        } else {
                                            Toast.makeText(getContext(), response.getString("error"), Toast.LENGTH_LONG).show();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onfailure() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (update_profile != null) {
                                    update_profile.setVisibility(View.VISIBLE);
                                }
                                if (progressbar_profile != null) {
                                    progressbar_profile.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }

                @Override
                public void internetFailure() {
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (update_profile != null) {
                                    update_profile.setVisibility(View.VISIBLE);
                                }
                                if (progressbar_profile != null) {
                                    progressbar_profile.setVisibility(View.GONE);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Replaces the content of add_subpages_frames with the change-password fragment and adds the
     * transaction to the back stack, so Back returns to this profile screen.
     */
    public void profilechangepassword(View v) {
        getParentFragmentManager().beginTransaction().replace(R.id.add_subpages_frames, new ChangepasswordSettingsActivity()).addToBackStack("ChangepasswordSettingsActivity").commit();
    }

    /**
     * Same permission check as the camera icon, but the else branch opens the camera directly
     * through takePhoto instead of the picker.
     */
    public void updatepicture(View view) {
        if (MyUtility.hasPermissions(getContext(), PERMISSIONS)) {
            requestPermissions(PERMISSIONS, PERMISSION_ID);
        } else {
            takePhoto("profile");
        }
    }

    /**
     * Sends the father, mother and guardian fields without validation, empty ones as empty
     * strings, keyed by the cached user's id. The button is hidden while the request runs; both
     * the response and the error callback restore it, and a success refreshes the cached profile
     * through userloginClick.
     */
    public void updateadditionalinfo() {
        postJson = new JSONObject();
        try {
            postJson.put("student_id", userobject.userid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_father_name", father_name.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_father_email", father_email_id.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_father_phone", father_contact_number.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_mother_name", mother_name.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_mother_email", mother_email_id.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_mother_phone", mother_contact_number.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_guardian_name", guardian_name.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_guardian_email", guardian_email_id.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_guardian_phone", guardian_contact_number.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_guardian_address", guardian_address.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            postJson.put("user_emergency_phone", guardian_emergency_contact.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (progressbar_profileparent != null) {
            progressbar_profileparent.setVisibility(View.VISIBLE);
        }
        if (button_profileparent != null) {
            button_profileparent.setVisibility(View.GONE);
        }
        AndroidNetworking.post("https://portal.example/ais_webservice_app/appprofileparentupdate").addBodyParameter("data_json", postJson.toString().trim()).setTag("test").setPriority(Priority.HIGH).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                if (progressbar_profileparent != null) {
                    progressbar_profileparent.setVisibility(View.GONE);
                }
                if (button_profileparent != null) {
                    button_profileparent.setVisibility(View.VISIBLE);
                }
                try {
                    String success = response.getString("success");
                    if (success.equalsIgnoreCase("1")) {
                        Toast.makeText(getContext(), "Addition Into updated", Toast.LENGTH_LONG).show();
                        userloginClick();
                    } else {
                        Toast.makeText(getContext(), response.getString("error"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(ANError anError) {
                if (progressbar_profileparent != null) {
                    progressbar_profileparent.setVisibility(View.GONE);
                }
                if (button_profileparent != null) {
                    button_profileparent.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Deletes every row from fifteen local tables, including the cached user and the state list,
     * then finishes the host activity and starts the sign-in screen. finish only schedules the
     * close, so the fragment still has its context for the startActivity call.
     */
    public void logoutuser(View v) {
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
        getActivity().finish();
        startActivity(new Intent(getContext(), UserSignInActivity.class));
    }

    /**
     * Opens the camera when the request code matches and the first result, for CAMERA, was
     * granted; the other two results are not checked, and a denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_ID && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto("profile");
        }

    }

    /**
     * Prepares <external files dir>/image/<name>.png as the capture target, creating the folder
     * and an empty file when needed, and launches the camera with a URI for it. Nothing happens
     * when no app handles ACTION_IMAGE_CAPTURE. img keeps the target so onActivityResult can read
     * the photo back.
     */
    private void takePhoto(String image_name) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // This first EXTRA_OUTPUT is replaced by the putExtra further down, since an Intent keeps
        // one value per key.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MyUtility.getOutputMediaFileUri(getActivity()));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            String imagePath = getContext().getExternalFilesDir(null).getAbsolutePath() + "/image/" + image_name + ".png";
            img = new File(imagePath);
            if (!img.exists()) {
                try {
                    new File(img.getParent()).mkdirs();
                    img.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                imageUri = FileProvider.getUriForFile(
                        getContext(),
                        getActivity().getPackageName() + ".provider", img);
            } else {
                imageUri = Uri.fromFile(img);
            }
            mLog.i("mLog", "imagepath " + img.getAbsolutePath());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        }

    }

    /**
     * Decodes the file and overwrites it in place as JPEG at quality 25, keeping the original path
     * and extension.
     */
    private void compress(String filePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(filePath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        bitmap.compress(Bitmap.CompressFormat.JPEG, 25, out);
    }

    /**
     * Dispatches results from the picker (1213), the crop library, request code 69 and the camera
     * (REQUEST_CAPTURE_IMAGE). The camera path reads EXIF orientation, rewrites the photo rotated
     * and starts the crop on it; a successful crop is copied to profile1.png and handed to
     * UpdateProfileImageActivity. Branches that finish their work return early, and the others
     * reach super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The picker returns its path under result_file_path, and that path goes straight to
        // UpdateProfileImageActivity with no rotation or crop. This branch does not return, so the
        // checks below still run against the same codes.
        if (requestCode == 1213 && resultCode == RESULT_OK) {
            String filePath = data.getStringExtra("result_file_path");
            img = new File(filePath);
            Intent intent = new Intent(getActivity(), UpdateProfileImageActivity.class);
            intent.putExtra("filePath", filePath);
            startActivity(intent);

        }
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            // An error result only reads the error before returning; a cancelled crop falls
            // through to the checks below.
            CropImage.ActivityResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri resultUri = result.getUri();
                copyFileFromUri(getContext(), resultUri);
                return;
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                result.getError();
                return;
            }
        }

        // Request code 69 with success opens UpdateProfileImageActivity without a file path.
        if (resultCode == RESULT_OK && requestCode == 69) {
            showUserPictureScreen();
            return;
        }
        // Any result with code 96 ends here without reaching super.
        if (resultCode == 96) {
            return;
        }

        if (requestCode == REQUEST_CAPTURE_IMAGE && resultCode == RESULT_OK) {
            try {
                // img was set by takePhoto, so this is the capture file the camera wrote.
                String filePath = img.getAbsolutePath();
                // Takes the text after the last '/', for example "profile.png" for the path built
                // by takePhoto("profile").
                String name = filePath.substring(filePath.lastIndexOf('/') + 1);
                mLog.i("mLog", "file path " + filePath);
                mLog.i("mLog", "name: " + name);

                // Decoded before savebitmap and the rotated write overwrite the file, so the later
                // steps work from the original pixels.
                Bitmap yourSelectedImage = BitmapFactory.decodeFile(filePath);
                // Read before savebitmap rewrites this same file without its EXIF data
                ExifInterface ei = new ExifInterface(img.getAbsolutePath());
                int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);

                // Save the image as profile.png in the app's files directory
                imageUri = savebitmap(yourSelectedImage);
                mLog.i("mLog", "onActivityResult: " + Build.MANUFACTURER);

                //Rotating camera image
                try {
                    // With takePhoto("profile"), filePath and profile_file below name the same
                    // file, so this rotated quality-25 JPEG replaces what savebitmap wrote and the
                    // crop opens the rotated image.
                    Bitmap rotated_bitmap = MyUtility.rotateBitmap(yourSelectedImage, orientation);
                    FileOutputStream rotated_out = new FileOutputStream(new File(filePath));
                    rotated_bitmap.compress(Bitmap.CompressFormat.JPEG, 25, rotated_out);
                    rotated_out.close();

                    File profile_file = new File(getContext().getExternalFilesDir(null).getAbsolutePath() + "/image/profile.png");
                    // Starting the crop with this fragment routes its result back to this method
                    // under CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
                    CropImage.activity(Uri.fromFile(profile_file)).start(getContext(), this);


                } catch (IOException e) {
                    e.printStackTrace();
                }


            } catch (Throwable e) {
                // Any Throwable, errors from decoding included, is logged here and the flow stops
                // without starting a crop.
                Log.e("ERROR", "Error compressing file." + e.toString());
                e.printStackTrace();
            }


        }

        super.onActivityResult(requestCode, resultCode, data);

    }

    public Uri savebitmap(Bitmap bmp) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
        File f = new File(getContext().getExternalFilesDir(null).getAbsolutePath() + "/image/profile.png");
        f.createNewFile();
        FileOutputStream fo = new FileOutputStream(f);
        fo.write(bytes.toByteArray());
        fo.close();
        return Uri.fromFile(f);
    }

    /**
     * Copies the cropped image from the content URI to image/profile1.png in 1000-byte chunks
     * until read returns -1, then opens UpdateProfileImageActivity with that path. Any exception
     * is logged and returns false without starting the activity; success returns true.
     */
    public boolean copyFileFromUri(Context context, Uri fileUri) {
        try {
            InputStream inputStream = context.getContentResolver().openInputStream(fileUri);
            File dest_file = new File(getContext().getExternalFilesDir(null).getAbsolutePath() + "/image/profile1.png");
            OutputStream outputStream = new FileOutputStream(dest_file);
            Log.e("mLog", "Output Stream Opened successfully");
            byte[] buff = new byte[1000];
            int length;
            while ((length = inputStream.read(buff, 0, buff.length)) >= 0) {
                outputStream.write(buff, 0, length);
            }
            inputStream.close();
            outputStream.close();
            startActivity(new Intent(getActivity(), UpdateProfileImageActivity.class).putExtra("filePath", getContext().getExternalFilesDir(null).getAbsolutePath() + "/image/profile1.png"));
        } catch (Exception e) {
            Log.e("mLog", "Exception occurred " + e.getMessage());
            return false;
        }
        return true;
    }

    /**
     * Opens UpdateProfileImageActivity without a filePath extra.
     */
    private void showUserPictureScreen() {
        startActivity(new Intent(getActivity(), UpdateProfileImageActivity.class));
    }
}
