/*
 * Drives the student hub under Robolectric through taking an assessment and reading score cards,
 * against a stub service whose fixture data and request log the tests edit and read. Each test
 * signs in student 101, builds the hub activity, taps a box in the Menu screen and then polls with
 * await, which advances the paused main looper in small steps while the stub's replies arrive.
 * start() goes from the picker through the warning dialog to the two question views that the
 * answering, time-out, back-key and menu tests use. card() checks the resulting score card row by
 * row. submissions() reads the sent answers back out of the request log.
 */
package com.galteria.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.fragements.AssmentFragment;
import com.galteria.ais.studentsection.fragements.ScoreFragment;
import com.galteria.ais.studentsection.fragements.ScorecardDetailsDetailsFragment;
import com.galteria.ais.studentsection.fragements.StudentHomeNavigationFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/** Assessments: taking one (answers, timer, back) and the score card. */
@RunWith(RobolectricTestRunner.class)
public class AssessmentTest {

    /**
     * The stub service rule: its data is the fixture each test may change before opening a screen,
     * and its log holds each request as the request name, a space and the JSON body.
     */
    @Rule
    public StubService service = new StubService();

    /**
     * Set by openFromHub; every view helper below reads from it, so a hub must be opened before
     * they are called.
     */
    private StudentNavigationActivity hub;

    /** The timer's progress animation would move Robolectric's clock frame after frame up to the timeout: the clock
     *  moves only as the test says, a frame at a time while waiting. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Checks the condition before each step and returns at once if it already holds. On each miss
     * it advances the main looper's clock by 17 ms, about one frame, and sleeps 20 ms of real time
     * so work on other threads can finish. It gives up after 1501 misses, which is about 25.5
     * simulated seconds.
     */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); i++) {
            if (i > 1500) {
                throw new AssertionError("timed out waiting");
            }
            // With frames paused, this is the only place the clock moves while waiting, so tasks
            // posted for later run only once enough steps have passed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17));
            Thread.sleep(20);
        }
    }

    /** Signs in student 101, opens the hub's menu and taps the box. */
    private void openFromHub(int box) throws Exception {
        service.signIn("101");
        // setup() takes the activity through create, start, resume and visible before any tap.
        hub = Robolectric.buildActivity(StudentNavigationActivity.class).setup().get();
        tapMenu();
        // The box only exists once the menu fragment's layout is in place, so both conditions are
        // awaited before clicking.
        await(() -> shown() instanceof StudentHomeNavigationFragment && hub.findViewById(box) != null);
        hub.findViewById(box).performClick();
    }

    /** Taps the bottom bar's Menu. */
    private void tapMenu() {
        ArrayList<View> menu = new ArrayList<>();
        // Finds the Menu item by its visible text anywhere in the window, then taps the first
        // match.
        hub.getWindow().getDecorView().findViewsWithText(menu, "Menu", View.FIND_VIEWS_WITH_TEXT);
        menu.get(0).performClick();
    }

    /** Opens the assessment screen, picks "Web Design Test 1", starts it and returns its question views. */
    private ViewGroup start() throws Exception {
        openFromHub(R.id.openassessment_box);
        // The spinner's adapter is set only after the list of assessments arrives from the stub.
        await(() -> shown() instanceof AssmentFragment && spinner().getAdapter() != null);
        assertEquals(2, spinner().getAdapter().getCount()); // the placeholder and 71 (72 is done and expired)
        // Position 0 is the placeholder, so 1 is assessment 71. Its details fill in after the
        // selection, which is why the name is awaited.
        spinner().setSelection(1);
        await(() -> text(R.id.assment_name).equals("Web Design Test 1"));
        assertEquals("Assessment Date - Feb 10, 2026", text(R.id.assment_start_date));
        assertEquals("Time  - 00:10 mins", text(R.id.assesment_time));
        hub.findViewById(R.id.startaccessment).performClick();
        // The start button first shows the warning dialog. The questions are requested only after
        // close_dialog is tapped.
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Your assessment will auto submit, Once you back or exit from app.", dialogText(alert));
        alert.findViewById(R.id.close_dialog).performClick();
        ViewGroup questions = hub.findViewById(R.id.fragement_container);
        // One child view per question in the fixture: the single-choice question first, then the
        // multiple-choice one.
        await(() -> questions.getChildCount() == 2);
        // The request body is compared as logged, key order included.
        assertTrue(service.server.log.contains("appassesmentsdata {\"assesment_id\":\"71\",\"user_id\":\"101\",\"user_type\":\"4\",\"language_id\":\"1\"}"));
        return questions;
    }

    private Spinner spinner() {
        return hub.findViewById(R.id.assessment_spinner);
    }

    private Fragment shown() {
        // Runs pending fragment transactions first, so a screen that was just committed is already
        // in add_subpages_frames when it is looked up.
        hub.getSupportFragmentManager().executePendingTransactions();
        return hub.getSupportFragmentManager().findFragmentById(R.id.add_subpages_frames);
    }

    private String text(int id) {
        return ((TextView) hub.findViewById(id)).getText().toString();
    }

    /**
     * Expects the dialog's layout to hold a text_message TextView; any other dialog makes the cast
     * or lookup fail.
     */
    private static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.text_message)).getText().toString();
    }

    private static void tap(View question, int id) {
        question.findViewById(id).performClick();
    }

    /** The ans_data of the submissions sent so far. */
    private ArrayList<JSONObject> submissions() throws Exception {
        ArrayList<JSONObject> sent = new ArrayList<>();
        // Iterates over a copy of the log, so entries added meanwhile don't disturb the loop.
        for (String line : new ArrayList<>(service.server.log)) {
            if (line.startsWith("appassesmentsdatasend ")) {
                // 22 is the length of "appassesmentsdatasend " with its trailing space, so the
                // substring is the JSON body. Only its ans_data is kept, in log order.
                sent.add(new JSONObject(line.substring(22)).getJSONObject("ans_data"));
            }
        }
        return sent;
    }

    /** Waits for the score card and checks its score and each row: question, right answer, student's answer, icon. */
    private void card(String score, String[]... rows) throws Exception {
        // The score text and the list rows fill in after the card's reply, so the wait covers the
        // fragment, a non-empty score and the laid-out row count.
        await(() -> shown() instanceof ScorecardDetailsDetailsFragment
                && text(R.id.assessment_score).length() > 0 && ((RecyclerView) hub.findViewById(R.id.recycler)).getChildCount() == rows.length);
        assertEquals(score, text(R.id.assessment_score));
        RecyclerView list = hub.findViewById(R.id.recycler);
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], ((TextView) row.findViewById(R.id.question)).getText().toString());
            assertEquals(rows[i][1], ((TextView) row.findViewById(R.id.correct_ans)).getText().toString());
            assertEquals(rows[i][2], ((TextView) row.findViewById(R.id.student_ans)).getText().toString());
            ImageView status = row.findViewById(R.id.status);
            // An empty icon name means the row must hide its status image.
            if (rows[i][3].isEmpty()) {
                assertEquals(View.INVISIBLE, status.getVisibility());
            } else {
                int icon = rows[i][3].equals("right") ? R.drawable.right : R.drawable.wrong;
                // getDrawable returns a new Drawable on each call, so the icons are compared by
                // their shared constant state rather than by instance.
                assertSame(hub.getDrawable(icon).getConstantState(), status.getDrawable().getConstantState());
            }
        }
    }

    @Test
    public void answersAreSubmittedScoredAndShownOnTheCard() throws Exception {
        ViewGroup questions = start();
        View single = questions.getChildAt(0), multi = questions.getChildAt(1);
        tap(single, R.id.next_question_click); // nothing chosen yet: stays
        assertEquals(View.VISIBLE, single.getVisibility());
        tap(single, R.id.checkbox2); // a single choice: the second tap replaces the first
        tap(single, R.id.checkbox1);
        tap(single, R.id.next_question_click);
        assertEquals(View.GONE, single.getVisibility());
        assertEquals("Which are CSS length units?", ((TextView) multi.findViewById(R.id.question_name)).getText().toString());
        assertEquals(View.INVISIBLE, multi.findViewById(R.id.rows_4).getVisibility()); // three options
        tap(multi, R.id.checkbox1); // a multiple choice: kg and px, one of them wrong
        tap(multi, R.id.checkbox2);
        tap(multi, R.id.next_question_click);
        // Tapping next on the last question shows the review prompt; answering no submits and
        // opens the card.
        Dialog review = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to review your submited answer?", dialogText(review));
        review.findViewById(R.id.no).performClick();

        card("Score : 1 / 2", new String[]{"Which tag makes a link?", "a", "a", "right"},
                new String[]{"Which are CSS length units?", "px,em", "kg,px", "wrong"});
        ArrayList<JSONObject> sent = submissions();
        // The single question 901 sends its option 9011 as "1" after a tap; the time-out test
        // expects "2" when it is left unanswered. Question 902 sends one object that covers all
        // three of its options, 9021 to 9023.
        assertEquals("{\"9011\":\"1\"}", sent.get(0).getJSONObject("901").toString());
        assertEquals("[{\"9021\":\"0\",\"9022\":\"1\",\"9023\":\"2\"}]", sent.get(0).getJSONArray("902").toString());
        // the timer was stopped by the submission: it submits nothing later
        int toasts = ShadowToast.shownToastCount(); // each submission toasts "Thanks for your answer" as it starts
        // Eleven simulated minutes go past the ten-minute limit. An unchanged toast count shows
        // that no second submission started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void timeRunningOutSubmitsAndTheDoneAssessmentIsNoLongerOffered() throws Exception {
        start();
        // Ten minutes and one second passes the 00:10 limit shown at the start, so the timer
        // submits the assessment with nothing answered.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10).plusSeconds(1));
        card("Score : 0 / 2", new String[]{"Which tag makes a link?", "a", "Not Attempted, Not Attempted", ""},
                new String[]{"Which are CSS length units?", "px,em", "Not Attempted, Not Attempted", ""});
        assertEquals("{\"9011\":\"2\"}", submissions().get(0).getJSONObject("901").toString());

        // back from the card is a plain back now (no "auto submit" question); the assessment is done, the list empty
        hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Key down alone must not have raised the "Are you sure?" dialog, because the assessment
        // is no longer open.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> dialogText(d).contains("Are you sure?")));
        // The up event carries FLAG_TRACKING, as a tracked key down would, so the activity's
        // default back handling acts on key up.
        hub.onKeyUp(KeyEvent.KEYCODE_BACK, KeyEvent.changeFlags(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK), KeyEvent.FLAG_TRACKING));
        // Back leads to the assessment screen. With 71 done and 72 expired, it shows its
        // empty-list alert.
        await(() -> shown() instanceof AssmentFragment && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("No assessment is scheduled yet.", dialogText(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void backDuringTheAssessmentSubmitsIt() throws Exception {
        ViewGroup questions = start();
        // Only the first question is answered before back is pressed.
        tap(questions.getChildAt(0), R.id.checkbox1);
        hub.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)); // the hub's back key
        Dialog sure = ShadowDialog.getLatestDialog();
        assertEquals("Your assessment will auto submit if you back,  Are you sure?", dialogText(sure));
        // Confirming with yes sends the submission and returns to the home menu fragment, checked
        // as soon as the send shows up in the log.
        sure.findViewById(R.id.yes).performClick();
        await(() -> service.server.log.stream().anyMatch(l -> l.startsWith("appassesmentsdatasend ")));
        assertTrue(shown() instanceof StudentHomeNavigationFragment);
        assertEquals("{\"9011\":\"1\"}", submissions().get(0).getJSONObject("901").toString());
        int toasts = ShadowToast.shownToastCount(); // each submission toasts "Thanks for your answer" as it starts
        // As in the answering test, eleven minutes bring no further submission.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void leavingByTheMenuStopsTheTimer() throws Exception {
        // Unlike the back key, leaving through the Menu must not submit. No send in the log after
        // the time limit shows that the timer stopped.
        start();
        tapMenu();
        await(() -> shown() instanceof StudentHomeNavigationFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(11));
        assertTrue(submissions().isEmpty());
    }

    /** Picks "Web Design Test 1" and starts it while its questions can't be had; returns the start button after the try. */
    private View startFailing() throws Exception {
        openFromHub(R.id.openassessment_box);
        await(() -> shown() instanceof AssmentFragment && spinner().getAdapter() != null);
        spinner().setSelection(1);
        await(() -> text(R.id.assment_name).equals("Web Design Test 1"));
        View startButton = hub.findViewById(R.id.startaccessment);
        startButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.close_dialog).performClick();
        // The progress bar leaving VISIBLE marks the failed request as handled.
        await(() -> hub.findViewById(R.id.progressBar6).getVisibility() != View.VISIBLE);
        return startButton;
    }

    @Test
    public void questionsThatFailToLoadCanBeStartedAgain() throws Exception {
        // The removed fixture is kept so the retry below can put it back.
        Object questions = service.server.data.remove("assessment_questions"); // the service answers HTTP 500
        View startButton = startFailing();
        assertTrue(startButton.getVisibility() == View.VISIBLE && startButton.isEnabled());
        assertFalse(hub.assessmentopen); // back is a plain back again: nothing to auto submit
        // With the data restored, the same button starts the assessment; two question views show
        // that the retry worked.
        service.server.data.put("assessment_questions", questions);
        startButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.close_dialog).performClick();
        await(() -> ((ViewGroup) hub.findViewById(R.id.fragement_container)).getChildCount() == 2);
    }

    @Test
    public void questionsThatComeAsAPageCanBeStartedAgain() throws Exception {
        // The route replaces the JSON reply with an HTML page, a body the app cannot parse as
        // JSON.
        service.server.route("appassesmentsdata", r -> "<html>Service unavailable</html>");
        View startButton = startFailing();
        assertTrue(startButton.getVisibility() == View.VISIBLE && startButton.isEnabled());
    }

    @Test
    public void scoreCardPickerListsDoneAssessmentsAndOpensTheCard() throws Exception {
        openFromHub(R.id.openscorecard_box);
        await(() -> shown() instanceof ScoreFragment && spinner().getAdapter() != null);
        // The placeholder plus the one assessment that is done.
        assertEquals(2, spinner().getAdapter().getCount());
        assertEquals("Office Tools Quiz", spinner().getAdapter().getItem(1));
        spinner().setSelection(1);
        // Runs the selection's callbacks before the details button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        hub.findViewById(R.id.scoreDetails).performClick();
        card("Score : 1 / 2", new String[]{"Which keys save a file?", "Ctrl+S", "Ctrl+P", "wrong"},
                new String[]{"Which are spreadsheet apps?", "Calc,Excel", "Calc,Excel", "right"});
        assertEquals("Office Tools Quiz", text(R.id.assessment_name));
    }

    @Test
    public void scoreCardPickerListsTheAssessmentsOfAProfileWithoutACenter() throws Exception {
        // The fixture is edited before openFromHub signs in, so the signed-in profile has no
        // center_id.
        service.server.data.getJSONArray("students").getJSONObject(0).getJSONObject("userdata").remove("center_id");
        openFromHub(R.id.openscorecard_box);
        await(() -> shown() instanceof ScoreFragment && spinner().getAdapter() != null);
        assertEquals("Office Tools Quiz", spinner().getAdapter().getItem(1));
    }
}
