/*
 * Tests the attendance report, where a course, a year and a month are picked in three spinners and
 * the month's days are requested from the stub service. openReport signs in and waits until the
 * local Coursegeneral table holds three courses before going through the Menu to the report. The
 * year and month choices follow the batch start and end dates in the student fixture, which some
 * tests change before opening. choose selects an entry by its label and waits until the spinner
 * reports it.
 */
package com.galteria.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.galteria.ais.dbmodels.Coursegeneral;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.fragements.AttendanceReportDetailsFragment;
import com.galteria.ais.studentsection.fragements.AttendanceReportFragment;
import com.galteria.ais.studentsection.fragements.StudentHomeNavigationFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** The attendance report: course, year and month, then the month's days. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

    /**
     * The stub service rule; tests edit its student fixture and read its request log.
     */
    @Rule
    public StubService service = new StubService();

    private StudentNavigationActivity hub;

    /** Signs in student 101, opens the hub, waits for the cached courses, taps Menu and the Attendance box. */
    private void openReport() throws Exception {
        service.signIn("101");
        hub = Robolectric.buildActivity(StudentNavigationActivity.class).setup().get();
        // Waits for three Coursegeneral rows in the ActiveAndroid database; the course spinner is
        // then expected to list those three after its placeholder.
        StubService.await(() -> new Select().from(Coursegeneral.class).execute().size() == 3);
        ArrayList<View> menu = new ArrayList<>();
        hub.getWindow().getDecorView().findViewsWithText(menu, "Menu", View.FIND_VIEWS_WITH_TEXT);
        menu.get(0).performClick();
        StubService.await(() -> shown() instanceof StudentHomeNavigationFragment && hub.findViewById(R.id.openattendencereport_box) != null);
        hub.findViewById(R.id.openattendencereport_box).performClick();
        StubService.await(() -> shown() instanceof AttendanceReportFragment && hub.findViewById(R.id.year_spinner) != null);
    }

    private Fragment shown() {
        hub.getSupportFragmentManager().executePendingTransactions();
        return hub.getSupportFragmentManager().findFragmentById(R.id.add_subpages_frames);
    }

    private List<String> items(int spinner) {
        // Collects every adapter entry as text, placeholder included, so the lists below start
        // with "Select ..." entries.
        SpinnerAdapter adapter = ((Spinner) hub.findViewById(spinner)).getAdapter();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i).toString());
        }
        return items;
    }

    private void choose(int spinner, String item) {
        ((Spinner) hub.findViewById(spinner)).setSelection(items(spinner).indexOf(item));
        StubService.await(() -> ((Spinner) hub.findViewById(spinner)).getSelectedItem().equals(item));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenMonthShowsItsDaysPresentOrAbsent() throws Exception {
        openReport();
        assertEquals(Arrays.asList("Select Course", "Web Design", "Office Tools", "Spoken English"), items(R.id.course_spinner));
        choose(R.id.course_spinner, "Web Design");
        choose(R.id.year_spinner, "2026");
        choose(R.id.month_spinner, "March");
        hub.findViewById(R.id.attnDetails).performClick();
        StubService.await(() -> shown() instanceof AttendanceReportDetailsFragment
                && ((RecyclerView) hub.findViewById(R.id.recycler)).getChildCount() == 3);
        // The last logged request must be the report's, with the month sent lower-cased and course
        // 31 for Web Design.
        assertEquals("appsattandance {\"user_type\":\"4\",\"user_id\":\"101\",\"month\":\"march\",\"year\":\"2026\",\"course_id\":\"31\"}",
                service.server.log.get(service.server.log.size() - 1));
        RecyclerView days = hub.findViewById(R.id.recycler);
        String[][] expected = {{"Monday", "02 Mar, 2026", "Present"}, {"Tuesday", "03 Mar, 2026", "Absent"},
                {"Wednesday", "04 Mar, 2026", "Present"}};
        for (int i = 0; i < expected.length; i++) {
            View day = days.getChildAt(i);
            assertEquals(Arrays.asList(expected[i]), Arrays.asList(text(day, R.id.day), text(day, R.id.date), text(day, R.id.status)));
        }
    }

    @Test
    public void withoutAMonthItAsksForAll() throws Exception {
        openReport();
        choose(R.id.course_spinner, "Web Design");
        choose(R.id.year_spinner, "2026");
        hub.findViewById(R.id.attnDetails).performClick();
        // Without a month the button only toasts.
        assertEquals("Please select year , month and course.",
                text(ShadowToast.getLatestToast().getView(), R.id.textView));
        // and no report request reaches the log.
        assertFalse(String.join("\n", service.server.log).contains("appsattandance {"));
    }

    @Test
    public void monthsFollowTheBatchInItsFirstAndPastYears() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        JSONObject student = service.server.data.getJSONArray("students").getJSONObject(0).getJSONObject("student_data");
        // Dates are dd-MM-yyyy and set relative to the current year: the batch runs from 15 March
        // two years ago to 31 December last year.
        student.put("batch_start_date", "15-03-" + (year - 2)).put("batch_end_date", "31-12-" + (year - 1));
        openReport();
        // Years run from the batch's start year to its end year.
        assertEquals(Arrays.asList("Select year ", "" + (year - 2), "" + (year - 1)), items(R.id.year_spinner));
        List<String> all = Arrays.asList("Select Month", "January", "February", "March", "April", "May", "June", "July",
                "August", "September", "October", "November", "December");
        choose(R.id.year_spinner, "" + (year - 2));
        // In the start year the months begin at the batch's month: subList(3, 13) of all is March
        // to December, with the placeholder put back in front.
        List<String> first = new ArrayList<>(all.subList(3, 13));
        first.add(0, "Select Month");
        assertEquals(first, items(R.id.month_spinner));
        choose(R.id.year_spinner, "" + (year - 1));
        // Every later year offers all twelve months.
        assertEquals(all, items(R.id.month_spinner));
    }

    @Test
    public void aBatchWithoutAnEndDateRunsToToday() throws Exception {
        int year = Calendar.getInstance().get(Calendar.YEAR);
        JSONObject student = service.server.data.getJSONArray("students").getJSONObject(0).getJSONObject("student_data");
        // With no end date the years run from the start year to the current one.
        student.put("batch_start_date", "15-03-" + (year - 1)).remove("batch_end_date");
        openReport();
        assertEquals(Arrays.asList("Select year ", "" + (year - 1), "" + year), items(R.id.year_spinner));
    }

    @Test
    public void aReplyThatIsNotJsonGivesTheButtonBack() throws Exception {
        service.server.route("appsattandance", r -> "<html>Service unavailable</html>");
        openReport();
        choose(R.id.course_spinner, "Web Design");
        choose(R.id.year_spinner, "2026");
        choose(R.id.month_spinner, "March");
        hub.findViewById(R.id.attnDetails).performClick();
        // After the reply that doesn't parse, the details button is VISIBLE again and progressBar7
        // is INVISIBLE.
        StubService.await(() -> hub.findViewById(R.id.attnDetails).getVisibility() == View.VISIBLE
                && hub.findViewById(R.id.progressBar7).getVisibility() == View.INVISIBLE);
    }
}
