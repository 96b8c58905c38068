/*
 * Exercises sign-in, the sign-up screen, forgot password and the rating dialogs shown after
 * logout, each against a fresh StubService. The helpers are static so RegistrationTest can reuse
 * them. fromEntry starts from the launcher activity, tap clicks a view by its exact text, and
 * toast reads the newest toast's text. Tests drive the real activities, wait for service replies
 * with StubService.await, then check the saved User rows, the shared preferences, the service's
 * request log and stored data, and the activity each screen starts next.
 */
package com.galteria.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.studentsection.StudentNavigationActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** Sign-in, the sign-up screen, forgot password and the rating dialogs after logout, against the stub service. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Rule
    public StubService service = new StubService();

    /** Opens the entry screen as the launcher does, taps the button with this text and opens what it starts. */
    static Activity fromEntry(String button) throws Exception {
        // The launcher intent is resolved from the package manager, so the test follows whatever
        // activity the manifest declares as entry.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.galteria.ais");
        Activity entry = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        tap(entry.getWindow().getDecorView(), button);
        Intent next = shadowOf(entry).getNextStartedActivity();
        // The started activity is built with the intent it was started with, so any extras set by
        // the entry screen reach it.
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                .setup().get();
    }

    /** Clicks the view whose whole text is this. */
    static void tap(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // FIND_VIEWS_WITH_TEXT also matches views whose text only contains the search text,
        // ignoring case. For example, "Sign in" would also find "Sign in with email".
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            // The exact-match check picks the right view among those partial matches. Every match
            // is cast to TextView.
            if (((TextView) view).getText().toString().equals(text)) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    /** The text of the last toast, the app's own (mToast) or a plain one. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // An app toast with its own layout carries its text in R.id.textView. Without a custom
        // view, the plain toast text is used.
        TextView own = toast == null || toast.getView() == null ? null : toast.getView().findViewById(R.id.textView);
        return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    private static List<User> users() {
        return new Select().from(User.class).execute();
    }

    private long requests(String path) {
        synchronized (service.server.log) {
            // The trailing space means "applogin" counts only lines for exactly that path, not
            // longer paths that begin with it.
            return service.server.log.stream().filter(line -> line.startsWith(path + " ")).count();
        }
    }

    private static void signIn(Activity activity, String login, String password) {
        ((EditText) activity.findViewById(R.id.editText)).setText(login);
        ((EditText) activity.findViewById(R.id.editText2)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void signInFromEntryStoresTheStudentAndOpensTheHub() throws Exception {
        Activity signIn = fromEntry("Sign in");
        signIn(signIn, "asha@school.example", "Asha@2024");
        StubService.await(signIn::isFinishing);
        User user = users().get(0);
        assertEquals("101", user.userid);
        assertEquals("asha@school.example", user.user_login_id);
        assertEquals("STU101", new JSONObject(user.student_data).getString("student_code"));
        // The service's idle time is stored under system_ideal_time in the preferences file named
        // after the app.
        assertEquals(30, signIn.getSharedPreferences(signIn.getString(R.string.app_name), 0).getInt("system_ideal_time", 0));
        assertEquals(StudentNavigationActivity.class.getName(), nextStarted(signIn));
    }

    @Test
    public void signInRefusesBadFormsAndShowsTheServiceRefusal() {
        UserSignInActivity signIn = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
        EditText login = signIn.findViewById(R.id.editText), password = signIn.findViewById(R.id.editText2);
        // A blank login and a too-short password are each refused on the form; the request count
        // of zero confirms neither reached the service.
        signIn(signIn, " ", "Asha@2024");
        assertNotNull(login.getError());
        signIn(signIn, "asha@school.example", "Asha@20");
        assertNotNull(password.getError());
        assertEquals(0, requests("applogin"));
        signIn(signIn, "asha@school.example", "Wrong@2024");
        StubService.await(() -> "Wrong password".equals(toast()));
        signIn(signIn, "9876500301", "Mehta@2024"); // a trainer, by mobile
        StubService.await(() -> "Invalid username or password".equals(toast()));
        // Only the wrong-password attempt and the trainer attempt reach the service. Neither
        // finishes the screen or stores a User.
        assertEquals(2, requests("applogin"));
        assertFalse(signIn.isFinishing());
        assertTrue(users().isEmpty());
    }

    @Test
    public void anotherServiceVersionShowsTheUpdateDialog() throws Exception {
        // The service is made to report a different app version, so the login reply opens the
        // update dialog instead of signing in.
        service.server.data.put("login_app_version", "2.1");
        UserSignInActivity signIn = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
        signIn(signIn, "asha@school.example", "Asha@2024");
        StubService.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Your app version is outdated Please Update from play store.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        assertTrue(users().isEmpty());
    }

    @Test
    public void signedInStudentGoesStraightToTheHub() throws Exception {
        // A User row already saved makes the sign-in screen finish during setup and forward to the
        // student hub without any request.
        service.signIn("101");
        UserSignInActivity signIn = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
        assertTrue(signIn.isFinishing());
        assertEquals(StudentNavigationActivity.class.getName(), nextStarted(signIn));
    }

    @Test
    public void signUpScreenSignsInAndLinksBackToSignIn() throws Exception {
        Activity back = Robolectric.buildActivity(UserSignUpActivity.class).setup().get();
        tap(back.getWindow().getDecorView(), "Back");
        assertEquals(UserSignInActivity.class.getName(), nextStarted(back));

        // The entry button with this text opens the sign-up screen, whose login stores the same
        // User fields as sign-in.
        Activity signUp = fromEntry("Sign in with email");
        ((EditText) signUp.findViewById(R.id.useremailaddress)).setText("asha@school.example");
        ((EditText) signUp.findViewById(R.id.userpassword)).setText("Asha@2024");
        signUp.findViewById(R.id.userlogin).performClick();
        StubService.await(signUp::isFinishing);
        assertEquals(StudentNavigationActivity.class.getName(), nextStarted(signUp));
        User user = users().get(0);
        assertEquals("101", user.userid);
        assertEquals("STU101", new JSONObject(user.student_data).getString("student_code"));
    }

    @Test
    public void signUpShowsTheServiceErrorAndStoresNoOtherRole() {
        UserSignUpActivity signUp = Robolectric.buildActivity(UserSignUpActivity.class).setup().get();
        EditText email = signUp.findViewById(R.id.useremailaddress), password = signUp.findViewById(R.id.userpassword);
        email.setText("asha@school.example");
        password.setText("Wrong@2024");
        signUp.findViewById(R.id.userlogin).performClick();
        StubService.await(() -> "Wrong password".equals(toast()));
        email.setText("mehta@school.example");
        password.setText("Mehta@2024");
        signUp.findViewById(R.id.userlogin).performClick();
        // The trainer's login finishes the sign-up screen yet stores no User. A new sign-in screen
        // therefore stays open.
        StubService.await(signUp::isFinishing);
        assertTrue(users().isEmpty());
        assertFalse(Robolectric.buildActivity(UserSignInActivity.class).setup().get().isFinishing());
    }

    @Test
    public void forgotPasswordShowsTheServiceAnswerForKnownAndUnknownAccounts() {
        UserSignInActivity signIn = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
        EditText login = signIn.findViewById(R.id.editText);
        login.setText("9876500001");
        signIn.findViewById(R.id.forgotpassword).performClick();
        // A mobile-number login is answered with the account's email in the toast. An unknown
        // email gets the service's not-found text.
        StubService.await(() -> "Password reset instructions were sent to asha@school.example".equals(toast()));
        login.setText("nobody@school.example");
        signIn.findViewById(R.id.forgotpassword).performClick();
        StubService.await(() -> "No account found for nobody@school.example".equals(toast()));
    }

    private static Activity afterLogout(String flag) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserSignInActivity.class)
                .putExtra("loged_in_user_id", "101").putExtra(flag, true);
        // The logged-in user id and the chosen flag in the extras make the sign-in screen show a
        // rating dialog, which the wait covers.
        Activity signIn = Robolectric.buildActivity(UserSignInActivity.class, intent).setup().get();
        StubService.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return signIn;
    }

    /**
     * Depth-first, parent before children, returning the first view of the type found, or null
     * when there is none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void inAppRatingAfterLogoutNeedsATutorAndPostsTheReview() throws Exception {
        afterLogout("feedb_in_app");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        find(root, RatingBar.class).setRating(2);
        Spinner tutors = find(root, Spinner.class);
        // The tutor spinner holds three entries, and position 1 is the one the saved review names.
        assertEquals(3, tutors.getAdapter().getCount());
        // Submitting with no tutor chosen only toasts; the dialog stays open for a second attempt.
        tap(root, "Submit");
        assertEquals("Please select your teacher.", toast());
        tutors.setSelection(1);
        find(root, EditText.class).setText("Clear classes");
        tap(root, "Submit");
        // The dialog closes on submit, before the service replies; the success toast follows the
        // reply.
        assertFalse(dialog.isShowing());
        StubService.await(() -> toast().startsWith("Appreciate your effort"));
        JSONObject review = service.server.data.getJSONObject("accounts").getJSONArray("reviews").getJSONObject(0);
        // The review stores the rating as "2.0", the text, and the chosen tutor's id and name as
        // feedback_by_admin fields.
        assertEquals("101 2.0 Clear classes 301 R. Mehta", review.getString("user_id") + " " + review.getString("user_rating")
                + " " + review.getString("user_review") + " " + review.getString("feedback_by_admin")
                + " " + review.getString("feedback_by_admin_name"));
    }

    @Test
    public void storeRatingAfterLogoutOpensTheStorePage() {
        Activity signIn = afterLogout("feedback_in_playstore");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Setting five stars alone, with no submit tap, starts a view intent for the app's store
        // page and closes the dialog.
        find(dialog.getWindow().getDecorView(), RatingBar.class).setRating(5);
        Intent store = shadowOf(signIn).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.galteria.ais", store.getDataString());
        assertFalse(dialog.isShowing());
    }
}
