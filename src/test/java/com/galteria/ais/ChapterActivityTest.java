/*
 * Walks student 101 from the hub's course list to chapter 701 of course 32, opens its activity,
 * and answers its questions through the activity's Next button. The StubService rule answers every
 * request, logs each one as its path, a space and its JSON body, and holds the data the tests edit
 * to shape the answers. open() sets the shared hub and activity fields and must run first; every
 * other helper reads through them. Before reading a fragment manager, each lookup idles the main
 * looper so that queued transactions and posted results have run. Each press() call both answers
 * the shown dialog and checks which question fragment comes next, so the order of calls in a test
 * is the order of the questions.
 */
package com.galteria.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.galteria.ais.dbmodels.Coursechapteractivity;
import com.galteria.ais.studentsection.StudentCourseActivity;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.fragements.questioTypeFragement.*;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The chapter activity: its questions of each type, right and wrong answers, and completion. */
@RunWith(RobolectricTestRunner.class)
public class ChapterActivityTest {

    /**
     * Rule-managed service: signIn, await and the server's log and data are all reached through
     * this field.
     */
    @Rule
    public StubService service = new StubService();

    /**
     * Set by open(); its fragment frame holds the screen the student sees.
     */
    private StudentNavigationActivity hub;
    /**
     * The chapter-activity screen reached through the hub; question fragments live in its child
     * fragment manager.
     */
    private StudentCourseActivity activity;

    /**
     * Idles the main looper first so that queued transactions have run; without this, the frame
     * could still report the previous screen.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return hub.getSupportFragmentManager().findFragmentById(R.id.add_subpages_frames);
    }

    /**
     * findViewsWithText matches any view whose text contains the string, ignoring case, so the
     * first match is returned, or null if none.
     */
    private static View find(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Taps the row showing the text once it is there. */
    private void tap(String text) {
        // Lists fill from asynchronous fetches, so this waits for the text; the lookup is repeated
        // afterwards because the view tree may have been rebuilt in the meantime.
        StubService.await(() -> find(shown().getView(), text) != null);
        // The text's parent is taken as the row; a row with a clicked_item child is clicked there,
        // any other row is clicked itself.
        View row = (View) find(shown().getView(), text).getParent();
        View click = row.findViewById(R.id.clicked_item);
        (click != null ? click : row).performClick();
        // Lets the click's fragment transaction run before the next tap looks for its text.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens course 32's chapter 701 (activity 1001) from its unit's screen once that has its activities. */
    private void open() throws Exception {
        // The student must be stored before the hub is built, since setup() runs its create, start
        // and resume.
        service.signIn("101");
        hub = Robolectric.buildActivity(StudentNavigationActivity.class).setup().get();
        ArrayList<View> menu = new ArrayList<>();
        // The bottom bar's Menu entry is found by its label; the grid it shows then opens the
        // course list and the course box.
        hub.getWindow().getDecorView().findViewsWithText(menu, "Menu", View.FIND_VIEWS_WITH_TEXT);
        menu.get(0).performClick();
        View grid = shown().getView();
        grid.findViewById(R.id.open_course_lists).performClick();
        grid.findViewById(R.id.opencource_box).performClick();
        tap("Office Tools");
        tap("Documents");
        tap("Letters");
        // Waits for both the chapter-activities request and the stored rows for course 32, chapter
        // 701, so that the unit screen's load has finished before the hub is handed the selection.
        StubService.await(() -> logged("appscoursechapteractivities {\"course_id\":\"32\",\"chapter_id\":\"701\"}")
                && !new Select().from(Coursechapteractivity.class).where("course_id = ? AND chapter_id = ?", "32", "701").execute().isEmpty());
        // What a tap on the unit screen's activity row hands to the hub (that list gets no height here).
        hub.openSelectedActivity(new JSONObject().put("current_cource_id", "32").put("current_chapter_id", "701").put("current_storage_id", "0"));
        // The cast fails if the hub shows any other screen at this point.
        activity = (StudentCourseActivity) shown();
        // The activity's first question is multiple choice; the tests rely on that order.
        StubService.await(() -> question() instanceof McqQuestionFragment);
    }

    /**
     * Reads the request log under its own lock, because the log is shared with the side that
     * serves requests.
     */
    private boolean logged(String line) {
        synchronized (service.server.log) {
            return service.server.log.contains(line);
        }
    }

    /**
     * Idles first, then returns the question fragment the activity keeps in its container.
     */
    private Fragment question() {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getChildFragmentManager().findFragmentById(R.id.container);
    }

    private String text(int id) {
        return ((TextView) activity.getView().findViewById(id)).getText().toString();
    }

    /** Taps Next; returns the dialog it shows after checking its message. */
    private AlertDialog next(String message) {
        // Next only shows a dialog once an answer is given; the dialog shown most recently is
        // taken as the one this tap opened.
        activity.getView().findViewById(R.id.next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // find matches substrings, so the equality check makes sure the whole message is the
        // expected one.
        assertEquals(message, ((TextView) find(dialog.getWindow().getDecorView(), message)).getText().toString());
        return dialog;
    }

    /**
     * Confirms which question type follows the button, or that the screen stays on the same type.
     */
    private void press(AlertDialog dialog, int button, Class<?> then) {
        dialog.getButton(button).performClick();
        assertEquals(then, question().getClass());
    }

    private void choose(String option) {
        // The option is found by its label inside the radio group and clicked, which selects it.
        find(question().getView().findViewById(R.id.radioGroup), option).performClick();
    }

    /** Moves a row of a drag-and-drop list as the student's drag leaves it. */
    private void drag(int from, int to) {
        // Calls the adapter's move directly, as the end of a drag would, without simulating any
        // touch.
        RecyclerView list = question().getView().findViewById(R.id.item_list);
        ((DragItemAdapter) list.getAdapter()).move(from, to);
    }

    /** Matches each picture, in order, with the name at the given index. */
    private void match(int... names) {
        // Pair i taps picture i and then name names[i]: match(1, 0) pairs picture 0 with name 1
        // and picture 1 with name 0.
        ViewGroup images = question().getView().findViewById(R.id.image_list);
        ViewGroup name_list = question().getView().findViewById(R.id.name_list);
        for (int i = 0; i < names.length; i++) {
            images.getChildAt(i).performClick();
            name_list.getChildAt(names[i]).performClick();
        }
    }

    private static String toast() {
        // Reads the custom toast layout's text; this throws if no toast has been shown yet.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    @Test
    public void rightAnswersOfEachTypeThenCompletion() throws Exception {
        open();
        // Opening the activity asks for data on activity 1001 under batch 12.
        assertTrue(logged("appscoursechapteractivitydata {\"activity_id\":\"1001\",\"batch_id\":\"12\"}"));
        assertEquals("Office Tools", text(R.id.cource_name));
        assertEquals("R. Mehta", text(R.id.trainername));
        assertEquals("Level 1", text(R.id.center_name));
        assertEquals("Activity: Letter quiz", text(R.id.cl1));
        assertEquals("1. Which greeting opens a formal letter?", ((TextView) question().getView().findViewById(R.id.question_name)).getText().toString());

        // Right answers in order: choice, sort drag, mismatch drag, image match; each positive
        // button moves to the next question type.
        choose("Dear Sir");
        press(next("Right answer!"), DialogInterface.BUTTON_POSITIVE, DragandDropItemSortFragment.class);
        // Moving the second row to the top is the right order for this data.
        drag(1, 0);
        press(next("Right answer!"), DialogInterface.BUTTON_POSITIVE, DragandDropItemMismatch.class);
        drag(2, 0);
        press(next("Right answer!"), DialogInterface.BUTTON_POSITIVE, ImageMatchFragment.class);
        match(1, 0);
        // After the last question the screen stays on image match and shows the completion message
        // with a toast.
        press(next("Right answer!"), DialogInterface.BUTTON_POSITIVE, ImageMatchFragment.class);
        assertEquals(View.VISIBLE, activity.getView().findViewById(R.id.contain_welcomemessage).getVisibility());
        assertEquals("Your activity is completed", toast());
    }

    @Test
    public void wrongAnswersOfEachTypeAndTheImageMatchRetry() throws Exception {
        open();
        // Next with no choice made shows a toast and no dialog.
        activity.getView().findViewById(R.id.next).performClick();
        assertEquals("please choose an answer", toast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        choose("Cheers");
        press(next("Wrong answer."), DialogInterface.BUTTON_POSITIVE, DragandDropItemSortFragment.class);
        // Moving the first row to the end gives a wrong order, yet the positive button still moves
        // on.
        drag(0, 2);
        press(next("Wrong answer."), DialogInterface.BUTTON_POSITIVE, DragandDropItemMismatch.class);
        drag(0, 1);
        press(next("Wrong answer."), DialogInterface.BUTTON_POSITIVE, ImageMatchFragment.class);
        match(0, 1);
        // A wrong image match alone offers a retry; the positive button keeps image match open for
        // a second attempt.
        press(next("Wrong answer. Do you want to try again?"), DialogInterface.BUTTON_POSITIVE, ImageMatchFragment.class);
        match(1, 0);
        press(next("Right answer!"), DialogInterface.BUTTON_POSITIVE, ImageMatchFragment.class);
        assertEquals(View.VISIBLE, activity.getView().findViewById(R.id.contain_welcomemessage).getVisibility());
    }

    @Test
    public void nextRetriesAFailedFetchAndPassesAnActivityWithoutQuestions() throws Exception {
        // Chapter 701 holds activities 1002 (one question), 1003 (none) and 1001.
        JSONArray list = new JSONArray();
        for (String id : new String[]{"1002", "1003", "1001"}) {
            list.put(new JSONObject().put("activity_id", id).put("course_id", "32").put("chapter_id", "701").put("activity_name", "Quiz " + id).put("level_name", "Level 1"));
        }
        // Replaces the chapter's activity list that the server answers with.
        service.server.data.put("chapter_activities", list);
        open();
        // Answers 1002's only question right.
        choose("<p>");
        // The service fails 1003's first fetch.
        Object trainers = service.server.data.remove("activity_trainers");
        next("Right answer!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        View loading = activity.getView().findViewById(R.id.progressBar9);
        // The progress bar going invisible marks the end of the failed fetch.
        StubService.await(() -> loading.getVisibility() == View.INVISIBLE);
        service.server.data.put("activity_trainers", trainers);
        // Next starts 1003 again; it has no questions, so the next Next goes on to 1001.
        next("Right answer!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until 1003 has been asked for again and its load has finished.
        StubService.await(() -> logged("appscoursechapteractivitydata {\"activity_id\":\"1003\",\"batch_id\":\"12\"}")
                && loading.getVisibility() == View.INVISIBLE);
        next("Right answer!").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for 1001's first question, which is a multiple-choice fragment with its view
        // built.
        StubService.await(() -> question() instanceof McqQuestionFragment && question().getView() != null
                && ((TextView) question().getView().findViewById(R.id.question_name)).getText().toString().equals("1. Which greeting opens a formal letter?"));
        assertEquals("Activity: Quiz 1001", text(R.id.cl1));
    }
}
