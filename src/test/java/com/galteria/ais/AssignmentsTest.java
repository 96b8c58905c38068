/*
 * Tests the assignment list and its two detail screens in the student hub under Robolectric, on a
 * 1200dp-high screen. Each test edits the stub service's fixture first. openList then signs in,
 * goes through the Menu and waits until the adapter count, the laid-out rows and the hidden
 * progress bar agree. The detail tests tap a row and check the download through the activity it
 * starts and the file it writes under the external files directory. They drive the upload with a
 * document-picker result they answer themselves and a faked content resolver.
 */
package com.galteria.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.fragements.AssignmentDetailsFragment;
import com.galteria.ais.studentsection.fragements.AssignmentFragment;
import com.galteria.ais.studentsection.fragements.AssmentDetailsFragment;
import com.galteria.ais.studentsection.fragements.StudentHomeNavigationFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/** Assignments: the list, an open assignment's download and upload, and an evaluated assignment. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class AssignmentsTest {

    /**
     * The stub service rule. Tests change its data before openList and read its log and stored
     * uploads afterwards.
     */
    @Rule
    public StubService service = new StubService();

    private StudentNavigationActivity hub;

    /** FileProvider keeps its roots in a static cache: drop those of an earlier test's files dir. */
    @Before
    public void forgetFileProviderRoots() throws Exception {
        // Reaches FileProvider's private static sCache by reflection. If the library renames the
        // field, getDeclaredField throws NoSuchFieldException.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** Signs in student 101, opens the hub, taps the bottom bar's Menu and then the Assignment box. */
    private RecyclerView openList(int rows) throws Exception {
        service.signIn("101");
        hub = Robolectric.buildActivity(StudentNavigationActivity.class).setup().get();
        ArrayList<View> menu = new ArrayList<>();
        hub.getWindow().getDecorView().findViewsWithText(menu, "Menu", View.FIND_VIEWS_WITH_TEXT);
        menu.get(0).performClick();
        StubService.await(() -> shown() instanceof StudentHomeNavigationFragment && hub.findViewById(R.id.openassignment_box) != null);
        hub.findViewById(R.id.openassignment_box).performClick();
        StubService.await(() -> shown() instanceof AssignmentFragment && hub.findViewById(R.id.recycler) != null);
        RecyclerView list = hub.findViewById(R.id.recycler);
        // rows is the expected adapter count. At least min(rows, 2) children must be laid out, so
        // openList(17) waits for 17 items and two children, while openList(0) needs only an empty
        // adapter and the progress bar GONE.
        StubService.await(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() >= Math.min(rows, 2)
                && hub.findViewById(R.id.progressBar5).getVisibility() == View.GONE);
        return list;
    }

    private Fragment shown() {
        hub.getSupportFragmentManager().executePendingTransactions();
        return hub.getSupportFragmentManager().findFragmentById(R.id.add_subpages_frames);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String tomorrow() {
        // Adds 86,400,000 ms (one day) to now and formats it as yyyy-MM-dd in the default time
        // zone. Tests use it as a deadline that keeps an assignment open.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 86400000L));
    }

    private static String toast() {
        // Reads the latest toast's custom view through its textView id, so it fails on a toast
        // without that view.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.textView)).getText().toString();
    }

    /** Taps the download button and returns the activity it then starts (the hub's start asked for permissions). */
    private Intent download() {
        while (shadowOf(hub).getNextStartedActivity() != null) ;
        // The loop above drains the activities started earlier, such as the hub's permission
        // request, so the next one started is the download's viewer.
        hub.findViewById(R.id.materialButton).performClick();
        // peek only checks without taking the intent; get then takes it.
        StubService.await(() -> shadowOf(hub).peekNextStartedActivity() != null);
        return shadowOf(hub).getNextStartedActivity();
    }

    @Test
    public void listShowsTheBatchsAssignmentsButThoseExcludingTheStudent() throws Exception {
        RecyclerView list = openList(2);
        // 601 excludes "1011,205" (not 101), 603 excludes "205,101", 611 is another batch's
        View open = list.getChildAt(0), evaluated = list.getChildAt(1);
        // The first row is the open assignment, so its evaluation container stays GONE.
        assertEquals("Assignment Name: Landing page", text(open, R.id.title));
        assertEquals("Web Design", text(open, R.id.course_name));
        assertEquals("15 Jun, 2027", text(open, R.id.expire_date));
        assertEquals("02 Feb, 2026", text(open, R.id.assign_on));
        assertEquals(View.GONE, open.findViewById(R.id.evaluation_container).getVisibility());
        assertEquals("Assignment Name: Budget sheet", text(evaluated, R.id.title));
        assertEquals("08 Mar, 2026", text(evaluated, R.id.submited_on));
        assertEquals("20 Mar, 2026", text(evaluated, R.id.marks_date));
        assertEquals("18/20", text(evaluated, R.id.marks_score));
        assertEquals(View.VISIBLE, evaluated.findViewById(R.id.evaluation_container).getVisibility());
        // The list request carries the batch, the student, a page length of 20 and start 1.
        assertTrue(service.server.log.contains("appsassignments {\"batch\":\"12\",\"user_id\":\"101\",\"length\":\"20\",\"start\":\"1\"}"));
    }

    @Test
    public void anOpenRowBelowClosedOnesIsTappableAndOpen() throws Exception {
        // 15 past-deadline rows, then the open one: scrolling hands it a holder a closed row had
        JSONArray all = service.server.data.getJSONArray("assignments");
        // The first assignment is removed, 15 copies of the new first one are appended with ids
        // "700" to "7014", and the removed one goes last with tomorrow's deadline, giving 17
        // visible rows.
        JSONObject open = (JSONObject) all.remove(0);
        for (int i = 0; i < 15; i++) {
            all.put(new JSONObject(all.getJSONObject(0).toString()).put("assignment_id", "70" + i));
        }
        all.put(open.put("assignment_submission_last_date", tomorrow()));
        RecyclerView list = openList(17);
        // Scrolls 100 px at a time until position 16 has a bound holder, which forces reuse of a
        // holder that showed a closed row.
        while (list.findViewHolderForAdapterPosition(16) == null) {
            list.scrollBy(0, 100);
        }
        View row = list.findViewHolderForAdapterPosition(16).itemView;
        assertEquals("Assignment Name: Landing page", text(row, R.id.title));
        // The reused holder must show the batch view again, and the tap must still open the
        // details screen.
        assertEquals(View.VISIBLE, row.findViewById(R.id.batch).getVisibility());
        row.performClick();
        StubService.await(() -> shown() instanceof AssmentDetailsFragment);
    }

    @Test
    public void noAssignmentShowsTheAlert() throws Exception {
        // An empty array gives zero rows and the "no assignment" alert.
        service.server.data.put("assignments", new JSONArray());
        openList(0);
        StubService.await(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("No assignment is scheduled yet.", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.text_message));
    }

    @Test
    public void aReplyThatIsNotJsonEndsTheProgress() throws Exception {
        // openList(0) returns only when the progress bar reaches GONE with zero items, which
        // covers the reply that doesn't parse.
        service.server.route("appsassignments", r -> "<html>Service unavailable</html>");
        openList(0);
    }

    @Test
    public void openAssignmentDownloadsItsFileAndUploadsTheAnswer() throws Exception {
        // A deadline of tomorrow makes the first assignment the open row.
        service.server.data.getJSONArray("assignments").getJSONObject(0).put("assignment_submission_last_date", tomorrow());
        openList(2).getChildAt(0).performClick();
        StubService.await(() -> shown() instanceof AssmentDetailsFragment && hub.findViewById(R.id.materialButton) != null);
        assertEquals("Landing page", text(hub.getWindow().getDecorView(), R.id.assessment_name));

        Intent view = download();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The file is exposed through the app's FileProvider authority under the external_files
        // root. Its bytes must equal the stub's served copy.
        assertEquals("content://com.galteria.ais.provider/external_files/landing-page-brief.pdf", view.getData().toString());
        assertEquals(new String(Files.readAllBytes(new File("stubs/server/files/landing-page-brief.pdf").toPath())),
                new String(Files.readAllBytes(new File(hub.getExternalFilesDir(null), "landing-page-brief.pdf").toPath())));

        // Upload with no file chosen only toasts.
        hub.findViewById(R.id.upload).performClick();
        assertEquals("please choose a file", toast());
        hub.findViewById(R.id.browse).performClick();
        // Browse starts ACTION_OPEN_DOCUMENT for a result, which the test answers itself.
        Intent pick = shadowOf(hub).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        Uri picked = Uri.parse("content://com.android.providers.downloads.documents/document/77");
        shadowOf(hub.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("my landing page".getBytes()));
        // Answers the app's display-name query: moveToFirst succeeds, DISPLAY_NAME maps to column
        // 0 and getString always gives "landing.html", so that name appears in the file field.
        shadowOf(hub.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return OpenableColumns.DISPLAY_NAME.equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return "landing.html";
            }

            @Override
            public void close() {
            }
        });
        // The picked Uri comes back as RESULT_OK, as a document picker would return it.
        shadowOf(hub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals("landing.html", text(hub.getWindow().getDecorView(), R.id.editText));
        hub.findViewById(R.id.upload).performClick();
        // With a file but no comment, upload still only toasts.
        assertEquals("please enter your comment", toast());
        ((EditText) hub.findViewById(R.id.editText3)).setText("My page");
        hub.findViewById(R.id.upload).performClick();
        StubService.await(() -> "Assignment uploaded successfully.".equals(toast()));
        // Index 1 is the new upload, after the fixture's first entry. file_size 15 is the byte
        // length of "my landing page".
        JSONObject kept = service.server.data.getJSONArray("assignment_uploads").getJSONObject(1);
        assertEquals("101 601 My page 15", kept.getString("user_id") + " " + kept.getString("assignment_id") + " "
                + kept.getString("assignment_comment") + " " + kept.getInt("file_size"));

        // back on the list, the upload's date is the row's "Submitted on"
        hub.findViewById(R.id.back_btn_click).performClick();
        StubService.await(() -> shown() instanceof AssignmentFragment && hub.findViewById(R.id.recycler) != null
                && ((RecyclerView) hub.findViewById(R.id.recycler)).getChildCount() == 2);
        // After the upload, the list row's Submitted on shows today's date in dd MMM, yyyy.
        assertEquals(new SimpleDateFormat("dd MMM, yyyy").format(new Date()),
                text(((RecyclerView) hub.findViewById(R.id.recycler)).getChildAt(0), R.id.submited_on));
    }

    @Test
    public void leavingWhileTheUploadRunsKeepsTheAppRunning() throws Exception {
        // Same open assignment as the upload test, but the file is chosen without a content query.
        service.server.data.getJSONArray("assignments").getJSONObject(0).put("assignment_submission_last_date", tomorrow());
        openList(2).getChildAt(0).performClick();
        StubService.await(() -> shown() instanceof AssmentDetailsFragment && hub.findViewById(R.id.upload) != null);
        Uri picked = Uri.parse("file:///document/landing.html"); // a file Uri: named by its path, no provider query
        shadowOf(hub.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("my landing page".getBytes()));
        hub.findViewById(R.id.browse).performClick();
        shadowOf(hub).receiveResult(shadowOf(hub).peekNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(picked));
        ((EditText) hub.findViewById(R.id.editText3)).setText("My page");
        hub.findViewById(R.id.upload).performClick();
        hub.findViewById(R.id.back_btn_click).performClick(); // before the reply
        // Back right after the upload tap leaves the list shown while the request is still in
        // flight.
        assertTrue(shown() instanceof AssignmentFragment);
        StubService.await(() -> service.server.log.stream().anyMatch(l -> l.startsWith("appassesmentupload ")));
        StubService.settle(500); // the reply reaches the left screen
        // The late reply must not move the hub off the list it returned to.
        assertTrue(shown() instanceof AssignmentFragment);
    }

    @Test
    public void evaluatedAssignmentShowsItsEvaluationAndOpensTheEvaluatedFile() throws Exception {
        // The evaluated second row opens its details through the evaluation status button, not by
        // a row tap.
        openList(2).getChildAt(1).findViewById(R.id.evaluation_view_status).performClick();
        StubService.await(() -> shown() instanceof AssignmentDetailsFragment && hub.findViewById(R.id.marks_score) != null);
        View page = hub.getWindow().getDecorView();
        assertEquals("Budget sheet", text(page, R.id.assessment_name));
        assertEquals("Score : 18/20", text(page, R.id.marks_score));
        assertEquals("Marks date : 20 Mar, 2026", text(page, R.id.marks_date));
        assertEquals("Submitted on : 08 Mar, 2026", text(page, R.id.submited_on));
        assertEquals("Evaluated file : budget-sheet-evaluated.pdf", text(page, R.id.evaluated_file));
        Intent view = download();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://com.galteria.ais.provider/external_files/budget-sheet-evaluated.pdf", view.getData().toString());
        // For the evaluated file only its existence is checked, not its bytes.
        assertTrue(new File(hub.getExternalFilesDir(null), "budget-sheet-evaluated.pdf").isFile());
    }
}
