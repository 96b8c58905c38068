/*
 * Robolectric tests that drive a signed-in student's profile screen inside the navigation hub
 * against a stub service, then check both the stub server's student record and the locally stored
 * User row. Every test that builds a hub calls `service.signIn` first, then builds the activity,
 * and most reach the profile through `openProfile`, which also sets the `hub` field that the
 * id-based helpers read. Waiting is done by polling with `StubService.await`, and `settle` adds a
 * pause until the server log stops growing. The photo tests also build the preview screen, the
 * crop screen and a second hub from the intents that the earlier screen started, and feed activity
 * results back by hand.
 */
package com.galteria.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.studentsection.ChangepasswordSettingsActivity;
import com.galteria.ais.studentsection.ProfileSettingsActivity;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.UpdateProfileImageActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import in.mayanknagwanshi.imagepicker.ImageSelectActivity;

/** The profile screen in the hub: personal and parent details, photo, change password. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * A new rule instance per test, since JUnit builds the test class anew for each test method.
     * Its `server.data` holds the student records and its `server.log` holds one line per request,
     * and the helpers below read both.
     */
    @Rule
    public StubService service = new StubService();

    /**
     * Set by `openProfile` or directly by a test; `tap(int)`, `spinner`, `text`, `type` and
     * `shown` all read it, so it must be set before they run.
     */
    private StudentNavigationActivity hub;

    /**
     * The server-side copy of the first student. Tests edit it before signing in to set what the
     * profile loads, and read it afterwards to see what the app sent.
     */
    private JSONObject student() throws Exception {
        return service.server.data.getJSONArray("students").getJSONObject(0);
    }

    /** The student_data of the stored (signed-in) user. */
    private static JSONObject stored() {
        // Any failure is rethrown as an `AssertionError`, so callers and polling lambdas need no
        // throws clause. This includes an empty User table, where `get(0)` throws.
        try {
            return new JSONObject(new Select().from(User.class).execute().get(0).student_data);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private Fragment shown() {
        // Returns whatever fragment occupies the hub's subpage frame, or null if none does.
        return hub.getSupportFragmentManager().findFragmentById(R.id.add_subpages_frames);
    }

    private static void tap(Activity screen, String text) {
        ArrayList<View> found = new ArrayList<>();
        // `FIND_VIEWS_WITH_TEXT` matches views whose text contains the string, ignoring case. The
        // first match is clicked, and no match ends in an `IndexOutOfBoundsException`.
        screen.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private void tap(int id) {
        hub.findViewById(id).performClick();
    }

    private Spinner spinner(int id) {
        return hub.findViewById(id);
    }

    /** Student 101's hub, its profile screen opened from the bottom bar, countries and states loaded. */
    private void openProfile() throws Exception {
        // Signing in comes before building the hub, so the hub starts with a stored user.
        service.signIn("101");
        hub = Robolectric.buildActivity(StudentNavigationActivity.class).setup().get();
        tap(hub, "Profile");
        // A count above one means each spinner holds more than its prompt entry, so the country
        // list and India's states have both arrived.
        StubService.await(() -> shown() instanceof ProfileSettingsActivity
                && spinner(R.id.user_selected_country).getCount() > 1 && spinner(R.id.user_selected_state).getCount() > 1);
        settle();
    }

    /**
     * Waits until the service has had no request for 300 ms, so every reply has been handled: under
     * Robolectric a spinner's setSelection(int) reports the pick twice, so the states are fetched twice.
     */
    private void settle() {
        // `last[0]` is the last log size seen and `last[1]` is when it last changed. An array is
        // used because the lambda needs mutable captured state, and the start value of -1 makes
        // the first poll record a time. For example, requests at t=0 and t=120 ms let the wait end
        // at the first poll after t=420.
        long[] last = {-1, System.currentTimeMillis()};
        StubService.await(() -> {
            if (service.server.log.size() != last[0]) {
                last[0] = service.server.log.size();
                last[1] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - last[1] > 300;
        });
    }

    private void select(int id, String item) {
        Spinner view = spinner(id);
        // The loop does not break, so with duplicate entries the last match is selected. With no
        // match nothing is selected, and the wait's condition never holds.
        for (int i = 0; i < view.getCount(); i++) {
            if (view.getItemAtPosition(i).equals(item)) {
                view.setSelection(i);
            }
        }
        StubService.await(() -> item.equals(view.getSelectedItem()));
        settle();
    }

    private String text(int id) {
        return ((TextView) hub.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) hub.findViewById(id)).setText(text);
    }

    private boolean logged(String path) {
        // The match is by prefix, so a path also matches any longer request line that starts with
        // it.
        return service.server.log.stream().anyMatch(line -> line.startsWith(path));
    }

    /** The latest toast's text, also for mToast's own layout. */
    private static String toast() {
        // `mToast` draws into its own layout, whose text sits under `R.id.textView`. A plain toast
        // has no custom view, so its text is read from the shadow instead. If no toast was shown,
        // `getLatestToast` gives nothing to read.
        View view = ShadowToast.getLatestToast().getView();
        return view != null ? ((TextView) view.findViewById(R.id.textView)).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static File jpeg(File file) throws Exception {
        // Parent folders are created so paths such as `image/profile.png` can be written. The
        // bytes are always JPEG, quality 90, 60 by 40 pixels, whatever the file extension.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private void grantPhotoPermissions() {
        // Grants are made on the application's shadow, so any later permission check in the app
        // passes without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private void assertSignInOpened(Activity from) {
        assertTrue(from.isFinishing());
        // `getNextStartedActivity` takes the intent off the shadow's queue, so a second call would
        // see the next one.
        assertEquals(UserSignInActivity.class.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void profileShowsTheStudentAndSavesPersonalDetails() throws Exception {
        openProfile();
        assertEquals("Asha Rao", text(R.id.name));
        assertEquals("12 Hill Road", text(R.id.user_address));
        assertEquals("India", spinner(R.id.user_selected_country).getSelectedItem());
        assertEquals("Maharashtra", spinner(R.id.user_selected_state).getSelectedItem());
        // Three entries means the "Select State" prompt plus the stub's two states for India.
        assertEquals(3, spinner(R.id.user_selected_state).getCount());
        assertEquals("Female", spinner(R.id.user_selected_gender).getSelectedItem());

        select(R.id.user_selected_country, "Nepal");
        // Switching country reloads the states, so Nepal gives the prompt plus one state.
        assertEquals(2, spinner(R.id.user_selected_state).getCount());
        select(R.id.user_selected_state, "Bagmati");
        type(R.id.user_city, "Kathmandu");
        tap(R.id.user_dateofbirth);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months are zero-based here: (2003, 0, 15) is 15 January 2003, which the field shows as
        // day/month/two-digit year.
        picker.updateDate(2003, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper is run until idle, so the dialog's posted callbacks update the field before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15/01/03", text(R.id.user_dateofbirth));
        tap(R.id.update_profile);
        // The wait needs both the `onLoginGet` refetch and the new city in the stored row, so the
        // later checks read the refreshed user.
        StubService.await(() -> logged("onLoginGet") && stored().optString("student_city").equals("Kathmandu"));
        assertEquals("Personal info updated", ShadowToast.getTextOfLatestToast());
        // These are the ids the stub gives Nepal and Bagmati; the spinners show names, but the
        // stored row keeps ids.
        assertEquals("100", stored().getString("student_country_id"));
        assertEquals("31", stored().getString("student_state_id"));
        assertEquals("15/01/03", stored().getString("user_dob"));
        assertEquals("Kathmandu", student().getJSONObject("student_data").getString("student_city"));
    }

    @Test
    public void requiredFieldsAreAskedForInTurn() throws Exception {
        JSONObject data = student().getJSONObject("student_data");
        // Starting values that the screen must treat as missing: a state id that is not among
        // India's, the text "NULL" for the city, "0" for the pincode, and a blank gender and birth
        // date.
        data.put("student_state_id", "77").put("student_city", "NULL").put("student_pincode", "0").put("user_gender", "").put("user_dob", "");
        openProfile();
        // Clearing the address makes it the first field the check stops on.
        type(R.id.user_address, "");
        // The stored state is none of the country's, so the picker stays on "Select State".
        assertEquals("Select State", spinner(R.id.user_selected_state).getSelectedItem());
        // The order of these messages must match the order in which the screen checks its fields.
        // Each tap reports only the first problem, and the answer at the same index fixes it
        // before the next tap.
        String[] asked = {"Please enter your address.", "Please select your state", "Please enter your city",
                "Please enter your pincode", "Please select your gender", "Please enter your date of birth."};
        Runnable[] answers = {() -> type(R.id.user_address, "4 Lake View"), () -> select(R.id.user_selected_state, "Karnataka"),
                () -> type(R.id.user_city, "Mysuru"), () -> type(R.id.user_pincode, "570001"),
                () -> select(R.id.user_selected_gender, "Male"), () -> ((TextView) hub.findViewById(R.id.user_dateofbirth)).setText("01/02/04")};
        for (int i = 0; i < asked.length; i++) {
            tap(R.id.update_profile);
            assertEquals(asked[i], toast());
            answers[i].run();
        }
        // No profile update request was sent, so the checks run before any call to the server.
        assertFalse(logged("appprofileupdate"));
        tap(R.id.update_profile);
        // 13 is the id the stub gives Karnataka.
        StubService.await(() -> logged("onLoginGet") && stored().optString("student_state_id").equals("13"));
        // The spinner shows "Male", but the saved value is lower case.
        assertEquals("male", stored().getString("user_gender"));
    }

    @Test
    public void parentDetailsAreSavedFromTheAdditionalTab() throws Exception {
        openProfile();
        assertEquals("Ravi Rao", text(R.id.father_name));
        // The tab swaps the two containers' visibility instead of opening a new screen.
        tap(R.id.aditional_information_tabb1);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.additional_info_container).getVisibility());
        assertEquals(View.GONE, hub.findViewById(R.id.personal_info_container).getVisibility());
        type(R.id.mother_email_id, "meera@mail.example");
        type(R.id.guardian_name, "Anil Rao");
        tap(R.id.button_profileparent);
        // Parent fields live in `guardian_data`, nested inside `student_data`.
        StubService.await(() -> logged("onLoginGet") && stored().optJSONObject("guardian_data").optString("guardian_name").equals("Anil Rao"));
        assertEquals("Addition Into updated", ShadowToast.getTextOfLatestToast());
        JSONObject guardian = student().getJSONObject("student_data").getJSONObject("guardian_data");
        assertEquals("meera@mail.example", guardian.getString("mother_mail_address"));
        // The father's name was not typed, yet it survives the save, so the whole guardian form is
        // sent and not just the edited fields.
        assertEquals("Ravi Rao", guardian.getString("father_name"));
        assertEquals("meera@mail.example", text(R.id.mother_email_id));
    }

    @Test
    public void firstTimeProfileAsksForCountryAndEndsWithLogout() throws Exception {
        // Country and state ids of "0" count as never set, which makes the hub open the profile by
        // itself with no tap.
        student().getJSONObject("student_data").put("student_country_id", "0").put("student_state_id", "0");
        service.signIn("101");
        hub = Robolectric.buildActivity(StudentNavigationActivity.class).setup().get();
        // Only the country list is awaited, because no country has been chosen yet for states to
        // load from.
        StubService.await(() -> shown() instanceof ProfileSettingsActivity && spinner(R.id.user_selected_country).getCount() > 1);
        settle();
        // In this mode the toolbar is hidden and the reference mail field is shown.
        assertEquals(View.INVISIBLE, hub.toolbar.getVisibility());
        assertEquals(View.VISIBLE, hub.findViewById(R.id.reference_mail_id_container).getVisibility());
        tap(R.id.update_profile);
        assertEquals("Please select your country", toast());
        select(R.id.user_selected_country, "India");
        assertEquals(3, spinner(R.id.user_selected_state).getCount());
        select(R.id.user_selected_state, "Maharashtra");
        type(R.id.reference_mail_id, "friend@mail.example");
        tap(R.id.update_profile);
        // A successful first save ends the session: the hub finishes after the refetch and a
        // logout request.
        StubService.await(() -> hub.isFinishing());
        assertTrue(logged("onLoginGet") && logged("applogout"));
        assertEquals("friend@mail.example", student().getJSONObject("student_data").getString("reference_mail_id"));
        // 99 is the id the stub gives India.
        assertEquals("99", student().getJSONObject("student_data").getString("student_country_id"));
        assertSignInOpened(hub);
    }

    @Test
    public void logoutButtonClearsTheStoredUser() throws Exception {
        openProfile();
        tap(R.id.logoutuser);
        // The check runs right after the tap with no wait, so the User rows are removed before the
        // click returns.
        assertEquals(0, new Select().from(User.class).execute().size());
        assertSignInOpened(hub);
    }

    @Test
    public void pickedPhotoIsUploadedAndShownByTheHub() throws Exception {
        // With permissions already granted, the camera button goes straight to the picker.
        grantPhotoPermissions();
        openProfile();
        tap(R.id.camera);
        Intent pick = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(ImageSelectActivity.class.getName(), pick.getComponent().getClassName());
        File photo = jpeg(new File(hub.getCacheDir(), "picked.jpg"));
        // The picker reports its file under `result_file_path`, and the hub forwards it to the
        // preview screen as `filePath`.
        shadowOf(hub).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("result_file_path", photo.getPath()));
        Intent preview = shadowOf(hub).getNextStartedActivity();
        assertEquals(photo.getPath(), preview.getStringExtra("filePath"));

        UpdateProfileImageActivity screen = Robolectric.buildActivity(UpdateProfileImageActivity.class, preview).setup().get();
        screen.findViewById(R.id.updateprofileimage).performClick();
        StubService.await(screen::isFinishing);
        assertEquals("Profile image uploaded", ShadowToast.getTextOfLatestToast());
        String image = student().getJSONObject("student_data").getString("student_image");
        assertEquals(image, stored().getString("student_image"));
        // The image's file name is the part after the last slash of the stored URL.
        String name = image.substring(image.lastIndexOf('/') + 1);

        // A fresh hub is built from the intent the preview screen started after uploading.
        hub = Robolectric.buildActivity(StudentNavigationActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        tap(hub, "Profile");
        // The hub must have requested the image by its file name, and the view with id `lottie`
        // must be hidden, before the test ends.
        StubService.await(() -> logged(name) && hub.findViewById(R.id.lottie).getVisibility() == View.GONE);
    }

    @Test
    public void failedUploadReturnsToTheProfileScreen() throws Exception {
        service.signIn("101");
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.jpg");
        // An empty file gives the upload nothing valid to send.
        empty.createNewFile();
        UpdateProfileImageActivity screen = Robolectric.buildActivity(UpdateProfileImageActivity.class,
                new Intent().putExtra("filePath", empty.getPath())).setup().get();
        screen.findViewById(R.id.updateprofileimage).performClick();
        StubService.await(screen::isFinishing);
        // The preview screen just finishes, starting nothing, so the profile screen beneath it is
        // shown again.
        assertNull(shadowOf(screen).getNextStartedActivity());
        // The stored image field stays empty.
        assertEquals("", stored().getString("student_image"));
    }

    /** The person answers the screen's latest permission request. */
    private void answerPermissions(int result) {
        ShadowActivity.PermissionsRequest asked = shadowOf(hub).getLastRequestedPermission();
        // The platform sets this flag while a request is pending and clears it only when it
        // dispatches a result itself. The direct call below bypasses that dispatch, so the flag is
        // cleared by hand to let the next request go through.
        ReflectionHelpers.setField(hub, "mHasCurrentPermissionsRequest", false);
        int[] results = new int[asked.requestedPermissions.length];
        // Every requested permission gets the same answer.
        Arrays.fill(results, result);
        hub.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
    }

    @Test
    public void takenPhotoAsksPermissionThenIsCroppedAndPreviewed() throws Exception {
        // A resolvable capture activity is registered so the app finds a camera app for
        // `ACTION_IMAGE_CAPTURE`.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        openProfile();
        answerPermissions(PackageManager.PERMISSION_DENIED); // the hub's own request at start
        tap(R.id.updatepicture);
        // The update-picture button asks for three permissions together.
        assertEquals(3, shadowOf(hub).getLastRequestedPermission().requestedPermissions.length);
        grantPhotoPermissions();
        answerPermissions(PackageManager.PERMISSION_GRANTED);
        Intent capture = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The file is written where the app expects the camera's output, under the external files
        // folder, before the result arrives.
        File photo = jpeg(new File(hub.getExternalFilesDir(null), "image/profile.png"));
        shadowOf(hub).receiveResult(capture, Activity.RESULT_OK, new Intent());
        // A photo whose EXIF data asks for no turn stays as taken (60 x 40).
        assertEquals(60, BitmapFactory.decodeFile(photo.getPath()).getWidth());
        Intent crop = shadowOf(hub).getNextStartedActivityForResult().intent;
        // The crop screen is built from the hub's intent, and whatever result it set is handed
        // back to the hub.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        shadowOf(hub).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        Intent preview = shadowOf(hub).getNextStartedActivity();
        File cropped = new File(preview.getStringExtra("filePath"));
        // The cropped copy is written under a new name, and it must not be empty.
        assertEquals("profile1.png", cropped.getName());
        assertTrue(cropped.length() > 0);

        // Another photo taken on the preview screen is previewed in turn.
        UpdateProfileImageActivity screen = Robolectric.buildActivity(UpdateProfileImageActivity.class, preview).setup().get();
        tap(screen, "Take another photo");
        Intent again = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, again.getAction());
        // The preview screen expects its capture in the internal files folder, not the external
        // one the hub uses.
        File taken = jpeg(new File(screen.getFilesDir(), "image/odoOut.png"));
        shadowOf(screen).receiveResult(again, Activity.RESULT_OK, new Intent());
        preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(taken.getPath(), preview.getStringExtra("filePath"));

        // The preview's change-password button opens the hub's change-password screen.
        screen = Robolectric.buildActivity(UpdateProfileImageActivity.class, preview).setup().get();
        tap(screen, "Change password");
        // Changing the password from the preview screen closes it and starts a hub whose intent
        // opens the change-password screen.
        assertTrue(screen.isFinishing());
        hub = Robolectric.buildActivity(StudentNavigationActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        StubService.await(() -> shown() instanceof ChangepasswordSettingsActivity);
    }

    private void changePassword(String old, String next, String confirm) {
        // The three fields are filled and the button tapped, with no wait. Callers wait, or not,
        // as each case needs.
        type(R.id.old_password, old);
        type(R.id.new_password, next);
        type(R.id.confirm_password, confirm);
        tap(R.id.updatyepassword);
    }

    @Test
    public void changedPasswordEndsTheSession() throws Exception {
        openProfile();
        tap(R.id.profilechangepassword);
        StubService.await(() -> shown() instanceof ChangepasswordSettingsActivity);
        changePassword("Asha@2024", "Rao#2026x", "Rao#2026x");
        StubService.await(() -> hub.isFinishing());
        assertEquals("Password updated successfully, Please login again.", ShadowToast.getTextOfLatestToast());
        // The stub now holds the new password, and the logout request shows the session was ended
        // on the server too.
        assertEquals("Rao#2026x", student().getString("password"));
        assertTrue(logged("applogout"));
        assertSignInOpened(hub);
    }

    @Test
    public void refusedPasswordsKeepTheSession() throws Exception {
        openProfile();
        tap(R.id.profilechangepassword);
        StubService.await(() -> shown() instanceof ChangepasswordSettingsActivity);
        changePassword("Asha@2024", "Rao#2026x", "Rao#2026y");
        // A mismatched confirmation is reported as an error on the confirm field, not as a toast.
        assertEquals("Confirm password not match with new password", String.valueOf(((EditText) hub.findViewById(R.id.confirm_password)).getError()));
        changePassword("Asha@2024", "Asha@2024", "Asha@2024");
        // The expected text ends with a space, exactly as the screen shows it.
        assertEquals("New password can not be same with old password ", toast());
        // Neither refusal so far reached the server; both were caught on the device.
        assertFalse(logged("apppass"));
        changePassword("Asha@2023", "Rao#2026x", "Rao#2026x");
        // A wrong old password is sent, and the server refuses it. The wait needs both the request
        // and the update button visible, so the reply has been handled before the toast is read.
        StubService.await(() -> logged("apppass") && hub.findViewById(R.id.updatyepassword).getVisibility() == View.VISIBLE);
        assertEquals("Old password is not correct", ShadowToast.getTextOfLatestToast());
        // The server-side password is unchanged, and the session stays open, with no logout
        // request.
        assertEquals("Asha@2024", student().getString("password"));
        assertFalse(hub.isFinishing());
        assertFalse(logged("applogout"));
    }
}
