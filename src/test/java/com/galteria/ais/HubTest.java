/*
 * Robolectric tests of StudentNavigationActivity, the student hub that shows its screens as
 * fragments in add_subpages_frames. Before opening the hub, tests edit the first student in the
 * stub server's data, the app's SharedPreferences or the ActiveAndroid tables. They then check the
 * server log, the tables, dialogs and started intents. openHome signs student 101 in and waits for
 * the home courses. shown idles the main looper before reading the current fragment so that
 * pending transactions are applied. tap, popup and back drive the bottom bar, the settings popup
 * and the back key. settle lets late replies arrive before a check that something did not happen.
 */
package com.galteria.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.activeandroid.query.Select;
import com.galteria.ais.dbmodels.Accessmntdata;
import com.galteria.ais.dbmodels.Coursegeneral;
import com.galteria.ais.dbmodels.User;
import com.galteria.ais.studentsection.ChangepasswordSettingsActivity;
import com.galteria.ais.studentsection.ProfileSettingsActivity;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.fragements.*;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** The student hub: home, navigation grid, bottom bar, menu, logout, idle logout and back handling. */
@RunWith(RobolectricTestRunner.class)
public class HubTest {

    /**
     * JUnit makes a new test instance per test, so server data, log and dialogs start fresh for
     * each test.
     */
    @Rule
    public StubService service = new StubService();

    /**
     * The controller is kept so tests can pause, stop and destroy the hub and then check what
     * stops with it.
     */
    private ActivityController<StudentNavigationActivity> controller;

    /**
     * Edits to this student made before openHome change what the hub receives, as the center-name
     * and role tests show.
     */
    private JSONObject student() throws Exception {
        return service.server.data.getJSONArray("students").getJSONObject(0);
    }

    private SharedPreferences prefs() {
        Context app = RuntimeEnvironment.getApplication();
        // The app's preference file is named by the app_name string. Values written here, such as
        // system_ideal_time, are seen by the hub.
        return app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    private StudentNavigationActivity open() {
        controller = Robolectric.buildActivity(StudentNavigationActivity.class).setup();
        return controller.get();
    }

    /** Opens the hub of student 101 and waits for the home screen's courses. */
    private StudentNavigationActivity openHome() throws Exception {
        service.signIn("101");
        StudentNavigationActivity hub = open();
        ViewGroup rows = hub.findViewById(R.id.course_panel_verticalrows);
        // Home is ready when three course rows are shown and one attendance request has been
        // logged.
        StubService.await(() -> rows.getChildCount() == 3 && count("appsattandancepercentage") == 1);
        return hub;
    }

    private long count(String path) {
        synchronized (service.server.log) {
            // The space after the path keeps one request name from matching a longer one that
            // starts with it.
            return service.server.log.stream().filter(l -> l.startsWith(path + " ")).count();
        }
    }

    private static Fragment shown(StudentNavigationActivity hub) {
        shadowOf(Looper.getMainLooper()).idle();
        // The idle comes first, so a fragment replaced by the last click is already in the frame.
        return hub.getSupportFragmentManager().findFragmentById(R.id.add_subpages_frames);
    }

    /** Taps a button of the bottom bar. */
    private static void tap(StudentNavigationActivity hub, String text) {
        ArrayList<View> found = new ArrayList<>();
        hub.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Text matching is a case-insensitive containment test, so several views may match. The
        // last match in tree order is taken as the bottom bar button.
        found.get(found.size() - 1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void popup(StudentNavigationActivity hub, int item) {
        hub.findViewById(R.id.btn_settings).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The popup's item listener is called directly with the item found by id, as a tap on that
        // entry would do.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void back(StudentNavigationActivity hub) {
        // Only the down event is sent. The hub's back handling must react to it alone.
        hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets a reply that should change nothing arrive. */
    private static void settle() {
        // 700 ms is waited so that a reply that should change nothing has had time to arrive.
        StubService.settle(700);
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.text_message)).getText().toString();
    }

    @Test
    public void homeShowsTheStudentAndTheBatchCoursesAndOpensOne() throws Exception {
        StudentNavigationActivity hub = openHome();
        // Besides the courses, home must send one messaging token update and store two assessment
        // rows.
        StubService.await(() -> count("updateFCMToken") == 1 && new Select().from(Accessmntdata.class).execute().size() == 2);
        assertEquals("Asha Rao", ((TextView) hub.findViewById(R.id.usernamedisplay)).getText().toString());
        assertEquals("3 COURSE", ((TextView) hub.findViewById(R.id.total_courses)).getText().toString());
        ViewGroup rows = hub.findViewById(R.id.course_panel_verticalrows);
        assertEquals("Web Design", ((TextView) rows.getChildAt(0).findViewById(R.id.cource_name_dashboard)).getText().toString());
        // The second course row has no trainer name and must show an empty text.
        assertEquals("", ((TextView) rows.getChildAt(1).findViewById(R.id.trainer_name)).getText().toString());
        assertEquals("Central Campus", ((TextView) rows.getChildAt(0).findViewById(R.id.course_plan)).getText().toString());
        assertFalse(student().getString("user_token").isEmpty());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        rows.getChildAt(0).findViewById(R.id.course_name_click).performClick();
        assertTrue(shown(hub) instanceof StudentCourseModuleFragment);
        // Opening a course stores its id, 31 for the first row, under selected_course_id.
        assertEquals("31", hub.sharedPref.getString("selected_course_id", ""));
    }

    @Test
    public void failedMessagingTokenIsNotSent() throws Exception {
        // The failure is static, so it is cleared in finally and later tests do not inherit it.
        FirebaseMessaging.tokenFailure = new java.io.IOException("SERVICE_NOT_AVAILABLE");
        try {
            StudentNavigationActivity hub = openHome();
            settle();
            assertEquals(0, count("updateFCMToken"));
            assertFalse(hub.isFinishing());
        } finally {
            FirebaseMessaging.tokenFailure = null;
        }
    }

    @Test
    public void emptyCenterNameLeavesThePlanBlank() throws Exception {
        student().getJSONObject("userdata").put("center_name", "");
        StudentNavigationActivity hub = openHome();
        ViewGroup rows = hub.findViewById(R.id.course_panel_verticalrows);
        assertEquals("", ((TextView) rows.getChildAt(0).findViewById(R.id.course_plan)).getText().toString());
        // A blank center leaves the plan text empty while the duration still shows.
        assertEquals("6 MONTH", ((TextView) rows.getChildAt(0).findViewById(R.id.course_duration)).getText().toString());
    }

    @Test
    public void courseAndAssessmentCachesAreFetchedOnlyWhenEmpty() throws Exception {
        // A cached assessment row for user 5 checks that only rows of the signed-in user 101 count
        // as a filled cache.
        Accessmntdata other = new Accessmntdata();
        other.user_id = 5;
        other.assesments = "{}";
        other.save();
        openHome();
        StubService.await(() -> new Select().from(Accessmntdata.class).where("user_id = ?", 101).execute().size() == 2);
        // Another student's cached assessments do not count; an empty course cache is filled by the hub and the home.
        assertEquals(1, count("appscoreassesments"));
        // The empty course cache is fetched twice on the first open, once by the hub and once by
        // home.
        assertEquals(2, count("appscourses"));
        // The first hub is destroyed before a second one opens with the tables now filled.
        controller.pause().stop().destroy();

        open();
        StubService.await(() -> count("appsattandancepercentage") == 2);
        settle();
        assertEquals(1, count("appscoreassesments"));
        // The second open adds one course request (2 + 1 = 3) and no assessment request.
        assertEquals(3, count("appscourses"));
    }

    @Test
    public void otherServiceVersionShowsTheUpdateDialog() throws Exception {
        // A served version other than the app's makes home show the outdated dialog. Closing it
        // finishes the hub and opens the store page.
        service.server.data.put("service_version", "2.1");
        StudentNavigationActivity hub = openHome();
        StubService.await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your app version is outdated Please Update from play store.", message(dialog));
        dialog.findViewById(R.id.close_dialog).performClick();
        assertTrue(hub.isFinishing());
        assertEquals("market://details?id=com.galteria.ais", shadowOf(hub).getNextStartedActivity().getDataString());
    }

    @Test
    public void blockedAccountShowsOneDialogWhoseCloseLogsOut() throws Exception {
        // A user_blocked value of "2" must open the deactivated dialog once, even if more replies
        // come in.
        student().put("user_blocked", "2");
        StudentNavigationActivity hub = openHome();
        StubService.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your account is deactivated. Please contact your center.", message(dialog));
        dialog.findViewById(R.id.close_dialog).performClick();
        StubService.await(hub::isFinishing);
        assertEquals(UserSignInActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startRoutesByTheStoredStudent() throws Exception {
        // No signed-in student: sign-in opens.
        StudentNavigationActivity hub = open();
        // With no stored student the hub finishes at once and opens sign-in with start_dialog set.
        assertTrue(hub.isFinishing());
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(UserSignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("start_dialog", false));

        // Role type "2" without a country fills the profile form first.
        student().getJSONObject("student_data").put("student_country_id", "0");
        // Signing in again after the data edit stores the changed student the hub will read.
        service.signIn("101");
        assertTrue(shown(open()) instanceof ProfileSettingsActivity);

        // Any other role type goes home.
        com.activeandroid.ActiveAndroid.execSQL("DELETE FROM Users;");
        student().getJSONObject("userdata").put("user_role_type", "1");
        service.signIn("101");
        assertTrue(shown(open()) instanceof StudentHomeFragment);
    }

    @Test
    public void gridBoxesOpenTheirScreens() throws Exception {
        StudentNavigationActivity hub = openHome();
        // Each pair is a grid box id and the fragment class the box must show.
        Object[][] boxes = {
                {R.id.opendashboard, StudentHomeFragment.class}, {R.id.opendashboard_box, StudentHomeFragment.class},
                {R.id.opencource_box, StudentCourseFragment.class}, {R.id.open_free_cource_box, StudentFreeCourseFragment.class},
                {R.id.openassignment_box, AssignmentFragment.class}, {R.id.openassessment_box, AssmentFragment.class},
                {R.id.openattendencereport_box, AttendanceReportFragment.class}, {R.id.openscorecard_box, ScoreFragment.class},
                {R.id.openzoom_box, ZoommeetinglistsFragment.class}, {R.id.openfeedback_box, TraningFeedbackFragment.class},
                {R.id.openmanual_box, ManualFragment.class}, {R.id.tution_fee, TutionfeeFragment.class},
                {R.id.user_forum, ForumFragment.class}};
        for (Object[] box : boxes) {
            // Each box starts from a fresh grid opened from the bottom bar.
            tap(hub, "Menu");
            Fragment grid = shown(hub);
            assertTrue(grid instanceof StudentHomeNavigationFragment);
            View course_container = grid.getView().findViewById(R.id.course_container);
            // The course boxes stay collapsed until open_course_lists is clicked.
            assertEquals(View.GONE, course_container.getVisibility());
            grid.getView().findViewById(R.id.open_course_lists).performClick();
            assertEquals(View.VISIBLE, course_container.getVisibility());
            View view = grid.getView().findViewById((Integer) box[0]);
            assertEquals(View.VISIBLE, view.getVisibility());
            view.performClick();
            assertEquals(box[1], shown(hub).getClass());
            // Replies for the screen just opened arrive before the next box is tried.
            settle();
        }
    }

    @Test
    public void gridHidesFeeForRoleTypeOneAndFreeCoursesWithoutBooking() throws Exception {
        // Role type "1" hides the fee box, and a "false" booking value hides the free course box.
        student().getJSONObject("userdata").put("user_role_type", "1");
        student().getJSONObject("student_data").put("student_booking_data", "false");
        StudentNavigationActivity hub = openHome();
        tap(hub, "Menu");
        View grid = shown(hub).getView();
        assertEquals(View.GONE, grid.findViewById(R.id.tution_fee).getVisibility());
        assertEquals(View.GONE, grid.findViewById(R.id.open_free_cource_box).getVisibility());
    }

    @Test
    public void bottomBarDrawerBackButtonAndChangePassword() throws Exception {
        StudentNavigationActivity hub = openHome();
        tap(hub, "Profile");
        assertTrue(shown(hub) instanceof ProfileSettingsActivity);
        hub.findViewById(R.id.btn_back).performClick();
        assertTrue(shown(hub) instanceof StudentHomeFragment);
        tap(hub, "Menu");
        tap(hub, "Home");
        assertTrue(shown(hub) instanceof StudentHomeFragment);
        // Returning home through the bottom bar leaves one back stack entry.
        assertEquals(1, hub.getSupportFragmentManager().getBackStackEntryCount());

        popup(hub, R.id.action_student_settings);
        assertTrue(shown(hub) instanceof ChangepasswordSettingsActivity);

        DrawerLayout drawer = hub.findViewById(R.id.drawer_layout);
        NavigationView nav = hub.findViewById(R.id.nav_view);
        Object[][] items = {
                {R.id.nav_course, StudentCourseFragment.class}, {R.id.nav_assignment, AssignmentFragment.class},
                {R.id.nav_assessment, AssmentFragment.class}, {R.id.nav_attendance_report, AttendanceReportFragment.class},
                {R.id.nav_score_card, ScoreFragment.class}, {R.id.nav_traning_feedback, TraningFeedbackFragment.class},
                {R.id.nav_traning_manual, ManualFragment.class}, {R.id.nav_dashboard, StudentHomeFragment.class}};
        for (Object[] item : items) {
            // The drawer is opened without animation before each item, so the menu action runs as
            // from an open drawer.
            drawer.openDrawer(GravityCompat.START, false);
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            assertEquals(item[1], shown(hub).getClass());
        }
    }

    @Test
    public void logoutEmptiesTheTablesAndOpensSignInWithTheRatingExtras() throws Exception {
        student().put("feedback_in_playstore", true);
        prefs().edit().putString("userid", "101").commit();
        StudentNavigationActivity hub = openHome();
        StubService.await(() -> new Select().from(Accessmntdata.class).execute().size() == 2);
        popup(hub, R.id.action_student_logout);
        StubService.await(hub::isFinishing);
        // The last logged request must be the logout, with user 101 and app version 2.0.
        assertEquals("applogout {\"user_id\":\"101\",\"app_version\":\"2.0\"}",
                service.server.log.get(service.server.log.size() - 1));
        assertEquals(0, new Select().from(User.class).execute().size());
        assertEquals(0, new Select().from(Coursegeneral.class).execute().size());
        assertEquals(0, new Select().from(Accessmntdata.class).execute().size());
        assertFalse(prefs().contains("userid"));
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(UserSignInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("101", next.getStringExtra("loged_in_user_id"));
        assertTrue(next.getBooleanExtra("feedback_in_playstore", false));
        assertTrue(next.hasExtra("feedb_in_app"));
        // feedb_in_app must be present and false, so a missing extra would not pass.
        assertFalse(next.getBooleanExtra("feedb_in_app", true));
    }

    @Test
    public void refusedLogoutKeepsTheStudentSignedIn() throws Exception {
        StudentNavigationActivity hub = openHome();
        // After this edit the logout request still goes out once, yet the hub must stay open and
        // keep its User row.
        student().put("userid", "999");
        popup(hub, R.id.action_student_logout);
        StubService.await(() -> count("applogout") == 1);
        settle();
        assertFalse(hub.isFinishing());
        assertEquals(1, new Select().from(User.class).execute().size());
    }

    @Test
    public void idleLogoutAfterTheSystemIdealTimeWithoutATouch() throws Exception {
        // Trace: after 50 s idle a touch restarts the timer, 50 s more must not log out, and 15 s
        // more (65 s since the touch) must.
        prefs().edit().putInt("system_ideal_time", 1).commit();
        StudentNavigationActivity hub = openHome();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        long now = SystemClock.uptimeMillis();
        hub.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        settle();
        assertEquals(0, count("applogout"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        StubService.await(hub::isFinishing);
        assertEquals(1, count("applogout"));
        assertEquals(0, new Select().from(User.class).execute().size());
    }

    @Test
    public void doubleBackExitsAndTheIdleTimerEndsWithTheHub() throws Exception {
        prefs().edit().putInt("system_ideal_time", 1).commit();
        StudentNavigationActivity hub = openHome();
        // The first back only shows the toast. After 3 s the second back again only toasts, and
        // the third, right after, finishes the hub.
        back(hub);
        assertFalse(hub.isFinishing());
        assertEquals("press again to exit", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        back(hub);
        assertFalse(hub.isFinishing());
        back(hub);
        assertTrue(hub.isFinishing());
        controller.pause().stop().destroy();
        // Two minutes after destroy, no logout may follow, so the idle timer must end with the
        // hub.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        settle();
        assertEquals(0, count("applogout"));
    }

    @Test
    public void backDuringAnAssessmentAsksFirst() throws Exception {
        StudentNavigationActivity hub = openHome();
        hub.findViewById(R.id.opennavigation).performClick();
        assertTrue(shown(hub) instanceof StudentHomeNavigationFragment);
        // assessmentopen is set directly to make back ask before leaving.
        hub.assessmentopen = true;
        back(hub);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Your assessment will auto submit if you back,  Are you sure?", message(dialog));
        // "No" closes the dialog and keeps the grid. "Yes" records the back key code and returns
        // home.
        dialog.findViewById(R.id.no).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(shown(hub) instanceof StudentHomeNavigationFragment);
        back(hub);
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals(KeyEvent.KEYCODE_BACK, hub.onbackkeycode);
        assertTrue(shown(hub) instanceof StudentHomeFragment);
    }

    @Test
    public void screenReceiverKeepsTheScreenOffState() throws Exception {
        openHome();
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        // The screen receiver writes is_screen_off on each off and on broadcast.
        assertTrue(prefs().getBoolean("is_screen_off", false));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().getBoolean("is_screen_off", true));
        // After the hub is destroyed, a screen-off broadcast must leave the stored false value
        // unchanged.
        controller.pause().stop().destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs().getBoolean("is_screen_off", true));
    }
}
