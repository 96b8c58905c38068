/*
 * Opens the hub for student 101 and checks four boxes of its navigation grid: the training manual,
 * training feedback, online classes and the forum. tapBox shows the grid, taps a box and waits
 * until a different fragment is in the hub's frame, then returns that fragment. The tests judge
 * the outcome by the server's request log and stored data, files written to the app's files
 * folder, toasts, dialogs, and the join parameters the Zoom SDK's meeting service records. The
 * server's routes and data are edited before or during a test to produce failures and empty
 * answers.
 */
package com.galteria.ais;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.galteria.ais.StubService.pdfLoads;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.activeandroid.query.Select;
import com.galteria.ais.dbmodels.Coursegeneral;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.fragements.ForumFragment;
import com.galteria.ais.studentsection.fragements.ManualFragment;
import com.galteria.ais.studentsection.fragements.StudentHomeNavigationFragment;
import com.galteria.ais.studentsection.fragements.TraningFeedbackFragmentSubmit;
import com.galteria.ais.studentsection.fragements.ZoommeetinglistsFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import us.zoom.sdk.JoinMeetingParams;
import us.zoom.sdk.ZoomSDK;

/** Training manual, training feedback, online classes and the forum, opened from the hub's navigation grid. */
@RunWith(RobolectricTestRunner.class)
public class ClassesTest {

    /**
     * Every request the screens make is answered, and logged, by this rule's server.
     */
    @Rule
    public StubService service = new StubService();

    private StudentNavigationActivity hub;

    /**
     * The student is stored before the hub is built, because setup() runs its whole start-up.
     */
    private StudentNavigationActivity openHub() throws Exception {
        service.signIn("101");
        hub = Robolectric.buildActivity(StudentNavigationActivity.class).setup().get();
        return hub;
    }

    /** Taps the bottom bar's Menu, then the grid's box. */
    private Fragment tapBox(int box) {
        // Waits both for the grid and for the box, because the grid is laid out after the Menu
        // tap; after the click it waits for any screen other than the grid.
        ArrayList<View> menu = new ArrayList<>();
        hub.getWindow().getDecorView().findViewsWithText(menu, "Menu", View.FIND_VIEWS_WITH_TEXT);
        menu.get(0).performClick();
        StubService.await(() -> shown() instanceof StudentHomeNavigationFragment && hub.findViewById(box) != null);
        hub.findViewById(box).performClick();
        StubService.await(() -> !(shown() instanceof StudentHomeNavigationFragment));
        return shown();
    }

    /**
     * Applies pending fragment transactions only; other queued main-looper work still needs an
     * idle or an await.
     */
    private Fragment shown() {
        hub.getSupportFragmentManager().executePendingTransactions();
        return hub.getSupportFragmentManager().findFragmentById(R.id.add_subpages_frames);
    }

    /**
     * Returns null when no toast has been shown, so awaits can poll it without throwing.
     */
    private static String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    /**
     * The space after the path keeps a longer path with the same prefix out of the count.
     */
    private long count(String path) {
        return service.server.log.stream().filter(l -> l.startsWith(path + " ")).count();
    }

    @Test
    public void manualIsDownloadedOnceAndHandedToThePdfView() throws Exception {
        openHub();
        assertTrue(tapBox(R.id.openmanual_box) instanceof ManualFragment);
        // The manual is kept under a hidden folder of the lowercased files path; its name carries
        // the same 4 that is sent as user_type.
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath().toLowerCase()
                + "/.LMSFOLDER/manual_pdf_4.pdf");
        // Waits until the file is written and the PDF view has been handed it once.
        StubService.await(() -> kept.exists() && pdfLoads() == 1);
        assertEquals("appmanual {\"user_type\":\"4\"}", service.server.log.stream().filter(l -> l.startsWith("appmanual")).findFirst().get());
        // The kept file must be byte for byte the file the server sent.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/manual_student.pdf").toPath()), Files.readAllBytes(kept.toPath()));
        // The PDF view opened the file; only its native renderer is missing here.
        assertTrue(ShadowLog.getLogsForTag("PDFView").get(0).throwable instanceof UnsatisfiedLinkError);
        // A tap on the manual, which lies over the grid, does not open the grid's box beneath it.
        View box = hub.findViewById(R.id.openassignment_box);
        // Touches the centre of a grid box through the window's decor view, so hit-testing, rather
        // than a direct performClick, decides which view gets the tap.
        int[] at = new int[2];
        box.getLocationInWindow(at);
        float x = at[0] + box.getWidth() / 2f, y = at[1] + box.getHeight() / 2f;
        // Down and up share one time stamp, so the pair reads as a tap, not a long press.
        long now = SystemClock.uptimeMillis();
        hub.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        hub.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown() instanceof ManualFragment);

        // Opening the manual again hands the PDF view a second load, but no second manual request
        // or download follows.
        assertTrue(tapBox(R.id.openmanual_box) instanceof ManualFragment);
        StubService.await(() -> pdfLoads() == 2);
        assertEquals(1, count("appmanual"));
        assertEquals(1, count("manual_student.pdf"));
    }

    @Test
    public void manualWithoutAStoredStudentAsksForNothing() throws Exception {
        openHub();
        ArrayList<View> menu = new ArrayList<>();
        hub.getWindow().getDecorView().findViewsWithText(menu, "Menu", View.FIND_VIEWS_WITH_TEXT);
        menu.get(0).performClick();
        StubService.await(() -> hub.findViewById(R.id.openmanual_box) != null);
        // Clears stored users after the grid is shown and before the tap, so the manual screen
        // opens with no student.
        com.activeandroid.ActiveAndroid.execSQL("DELETE FROM Users;");
        hub.findViewById(R.id.openmanual_box).performClick();
        StubService.await(() -> shown() instanceof ManualFragment);
        // Gives any late request time to appear before the log is counted.
        StubService.settle(300);
        assertEquals(0, count("appmanual"));
    }

    @Test
    public void feedbackPicksACourseAndSendsOneAnswerPerQuestion() throws Exception {
        // A cached course without a name is left out of the choices without shifting the others' ids.
        JSONArray courses = new JSONArray().put(new JSONObject().put("course_id", "30").put("batch_id", "12"));
        JSONArray given = service.server.data.getJSONArray("courses");
        for (int i = 0; i < given.length(); i++) {
            courses.put(given.get(i));
        }
        service.server.data.put("courses", courses);
        openHub();
        // Four cached rows: the three listed courses plus course 30.
        StubService.await(() -> new Select().from(Coursegeneral.class).execute().size() == 4);
        tapBox(R.id.openfeedback_box);
        Spinner spinner = hub.findViewById(R.id.course_spinner);
        // Four entries: position 0 selects no course (sending from it gives the select-a-course
        // toast), then the three named courses, with course 30 left out.
        assertEquals(4, spinner.getCount());
        hub.findViewById(R.id.feedback).performClick();
        assertEquals("Please select a course.", toast());

        assertEquals("Web Design", spinner.getItemAtPosition(1));
        // Position 1 is Web Design, and the question request below carries its own id 31, so
        // skipping course 30 did not shift the ids.
        spinner.setSelection(1);
        // An await whose condition is already true still gives pending work, such as the spinner's
        // selection callback, a chance to run.
        StubService.await(() -> true);
        hub.findViewById(R.id.feedback).performClick();
        StubService.await(() -> shown() instanceof TraningFeedbackFragmentSubmit);
        RecyclerView questions = shown().getView().findViewById(R.id.recycler);
        // Both rows must be bound and laid out, since the answers are clicked inside child views.
        StubService.await(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 2 && questions.getChildCount() == 2);
        assertEquals("appfeedbackqns {\"user_type\":\"4\",\"course_id\":\"31\"}",
                service.server.log.stream().filter(l -> l.startsWith("appfeedbackqns")).findFirst().get());
        hub.findViewById(R.id.submit).performClick();
        // With nothing answered, submit only shows a toast; with one of two answered, nothing is
        // sent.
        assertEquals("please make all choices ", toast());
        answer(questions.getChildAt(0), "Good");
        hub.findViewById(R.id.submit).performClick();
        assertEquals(0, count("appfeedbacks"));
        answer(questions.getChildAt(1), "Excellent");
        hub.findViewById(R.id.submit).performClick();

        StubService.await(() -> shown() instanceof StudentHomeNavigationFragment);
        assertEquals("Feedback submitted", toast());
        JSONObject sent = service.server.data.getJSONArray("feedbacks").getJSONObject(0);
        assertEquals("101", sent.getString("user_id"));
        assertEquals("31", sent.getString("course_id"));
        // The response maps each question's number to the chosen label.
        assertEquals("{\"1\":\"Good\",\"2\":\"Excellent\"}", sent.getJSONObject("response").toString());
    }

    /**
     * Clicks the first view in the row whose text contains the choice.
     */
    private static void answer(View row, String choice) {
        ArrayList<View> found = new ArrayList<>();
        row.findViewsWithText(found, choice, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    /**
     * Waits for the three listed courses to be cached, then selects the matching spinner entry; if
     * no entry matches, the selection is left unchanged.
     */
    private void openFeedbackFor(String course) {
        StubService.await(() -> new Select().from(Coursegeneral.class).execute().size() == 3);
        tapBox(R.id.openfeedback_box);
        Spinner spinner = hub.findViewById(R.id.course_spinner);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (course.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
            }
        }
        StubService.await(() -> true);
        hub.findViewById(R.id.feedback).performClick();
        StubService.await(() -> shown() instanceof TraningFeedbackFragmentSubmit);
    }

    /**
     * Office Tools has no feedback questions on the server, so an alert replaces the form, and
     * closing it returns to the grid.
     */
    @Test
    public void courseWithoutQuestionsHasNoFeedbackScheduled() throws Exception {
        openHub();
        openFeedbackFor("Office Tools");
        StubService.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No feedback is scheduled yet.", ((TextView) dialog.findViewById(R.id.text_message)).getText().toString());
        dialog.findViewById(R.id.close_dialog).performClick();
        StubService.await(() -> shown() instanceof StudentHomeNavigationFragment);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedSendIsNotReportedAsSubmitted() throws Exception {
        openHub();
        openFeedbackFor("Web Design");
        RecyclerView questions = shown().getView().findViewById(R.id.recycler);
        StubService.await(() -> questions.getAdapter() != null && questions.getAdapter().getItemCount() == 2 && questions.getChildCount() == 2);
        answer(questions.getChildAt(0), "Poor");
        answer(questions.getChildAt(1), "Average");
        // A route handler that throws makes the send fail; the form must stay open with submit
        // visible, and nothing may be stored.
        service.server.route("appfeedbacks", r -> {
            throw new IllegalStateException("service down");
        });
        hub.findViewById(R.id.submit).performClick();
        StubService.await(() -> toast() != null);
        assertEquals("Feedback not submitted, please try again.", toast());
        assertTrue(shown() instanceof TraningFeedbackFragmentSubmit);
        assertEquals(View.VISIBLE, hub.findViewById(R.id.submit).getVisibility());
        assertEquals(0, service.server.data.getJSONArray("feedbacks").length());
    }

    /**
     * Opens the classes box and waits for both scheduled classes to be laid out as rows.
     */
    private RecyclerView classes() {
        assertTrue(tapBox(R.id.openzoom_box) instanceof ZoommeetinglistsFragment);
        RecyclerView list = shown().getView().findViewById(R.id.recycler);
        StubService.await(() -> list.getChildCount() == 2);
        return list;
    }

    @Test
    public void classesJoinMeetThroughTheBrowserAndZoomThroughTheMeetingService() throws Exception {
        openHub();
        RecyclerView list = classes();
        View meet = list.getChildAt(0);
        assertEquals("Web Design live class", ((TextView) meet.findViewById(R.id.title)).getText().toString());
        // The time text ends with a space as the row shows it; the duration is shown as hours and
        // minutes.
        assertEquals("10:30 AM, 02 Mar 2026 ", ((TextView) meet.findViewById(R.id.trainer_name)).getText().toString());
        assertEquals("1 hr 30 min", ((TextView) meet.findViewById(R.id.course_name)).getText().toString());
        assertEquals(View.VISIBLE, meet.findViewById(R.id.batch).getVisibility());

        // A browser-scheme class opens through a started intent and also records a click on the
        // server with the user and the meeting id.
        meet.performClick();
        Intent browser = shadowOf(hub).getNextStartedActivity();
        assertEquals("googlechrome://navigate?url=https://meet.google.com/abc-mnop-xyz", browser.getDataString());
        StubService.await(() -> service.server.data.optJSONArray("meeting_clicks").length() == 1);
        assertEquals("{\"user_id\":\"101\",\"meeting_id\":\"abc-mnop-xyz\"}",
                service.server.data.getJSONArray("meeting_clicks").getJSONObject(0).toString());

        // Cleared so that the value read afterwards comes only from the next click.
        ZoomSDK.getInstance().getMeetingService().lastJoinParams = null;
        list.getChildAt(1).performClick();
        JoinMeetingParams joined = ZoomSDK.getInstance().getMeetingService().lastJoinParams;
        // Number, display name and password come from the class row and the signed-in student.
        assertEquals("88123456789", joined.meetingNo);
        assertEquals("Asha Rao", joined.displayName);
        assertEquals("Sp7kq2", joined.password);

        // A tap on a class while the list relayouts after a change has no meeting: it joins nothing.
        ZoomSDK.getInstance().getMeetingService().lastJoinParams = null;
        View zoom = list.getChildAt(1);
        // The held row is clicked after its data changed and before the relayout, when the row has
        // no class bound to it.
        list.getAdapter().notifyDataSetChanged();
        zoom.performClick();
        assertNull(ZoomSDK.getInstance().getMeetingService().lastJoinParams);

        // The meeting notification's "return to meeting" brings back the screen that holds the list.
        MainApplicationClass app = (MainApplicationClass) RuntimeEnvironment.getApplication();
        // The notification handler reports that it handled the event and starts the hub again.
        assertTrue(app.handle.handleReturnToConfNotify(app, new Intent()));
        assertEquals(StudentNavigationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /** Pulls the list down: the layout hands the pull to its refresh listener. */
    private static void pull(SwipeRefreshLayout swipe) throws Exception {
        // Reads the layout's private listener field by reflection and calls it directly instead of
        // simulating a drag; this depends on the library keeping that field name.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    @Test
    public void refreshShowsTheServiceAnswerEvenWhenItHasNoClasses() throws Exception {
        // A class without a date still shows its join badge.
        service.server.data.getJSONArray("meetings").getJSONObject(0).remove("meeting_dateand_time");
        openHub();
        RecyclerView list = classes();
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.batch).getVisibility());
        SwipeRefreshLayout swipe = hub.findViewById(R.id.swipe_layout);

        // An answer without "meetings" (the service no longer knows the student) empties the list.
        JSONArray students = service.server.data.getJSONArray("students");
        // The original students are kept so the next pull can restore them.
        service.server.data.put("students", new JSONArray());
        pull(swipe);
        // Two requests: the first load and this refresh; the list empties and no alert is shown.
        StubService.await(() -> count("appmeetings") == 2 && list.getChildCount() == 0);
        assertTrue(ShadowDialog.getLatestDialog() == null);

        // No class today: the alert, whose close returns to the grid.
        service.server.data.put("students", students).put("meetings", new JSONArray());
        pull(swipe);
        StubService.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("No class is scheduled yet today.", ((TextView) dialog.findViewById(R.id.text_message)).getText().toString());
        dialog.findViewById(R.id.close_dialog).performClick();
        StubService.await(() -> shown() instanceof StudentHomeNavigationFragment);
    }

    @Test
    public void forumShowsThePageTheHubPasses() throws Exception {
        openHub();
        assertTrue(tapBox(R.id.user_forum) instanceof ForumFragment);
        WebView page = hub.findViewById(R.id.forum_webview);
        // The forum page's address carries the signed-in user's id 101.
        assertEquals("https://lms.example/cglms/forum/login.php?ln=true&un=101", shadowOf(page).getLastLoadedUrl());
    }
}
