/*
 * Walks student 101 through the hub's course screens by tapping rows by their text, and checks
 * which fragment each course, module, chapter and unit opens. Other checks read the ids the hub
 * keeps in sharedPref and its fields, rows stored through ActiveAndroid, and the request bodies
 * the server logs. The video tests run ExoPlayer by stepping the main looper's clock in slices,
 * then read the player's position and the progress saved on leaving. The remaining tests cover PDF
 * units kept in the files folder, fallbacks when a fetch fails, and sending unsynced progress rows
 * when connectivity returns.
 */
package com.galteria.ais;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.galteria.ais.StubService.pdfLoads;
import static com.galteria.ais.StubService.settle;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.galteria.ais.dbmodels.CourceFileLog;
import com.galteria.ais.dbmodels.Coursechapter;
import com.galteria.ais.dbmodels.Coursechapteractivity;
import com.galteria.ais.dbmodels.Coursesubunit;
import com.galteria.ais.studentsection.StudentCourseActivity;
import com.galteria.ais.studentsection.StudentNavigationActivity;
import com.galteria.ais.studentsection.fragements.*;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.StubServer;

/** My courses, free courses, modules, chapters, units, sub-units, and the unit video and PDF. */
@RunWith(RobolectricTestRunner.class)
public class CoursesTest {

    /**
     * Every request is answered and logged by this rule's server; tests edit its data to shape the
     * answers.
     */
    @Rule
    public StubService service = new StubService();

    private StudentNavigationActivity hub;

    /**
     * Idles the main looper before the lookup, so the frame reflects every transaction queued so
     * far.
     */
    private Fragment shown() {
        shadowOf(Looper.getMainLooper()).idle();
        return hub.getSupportFragmentManager().findFragmentById(R.id.add_subpages_frames);
    }

    /**
     * Searches only the shown fragment's view, returning the first view whose text contains the
     * string, or null.
     */
    private View find(String text) {
        ArrayList<View> found = new ArrayList<>();
        shown().getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Taps the row (or tab) showing the text once it is there. */
    private void tap(String text) {
        // Waits for the text, because lists fill asynchronously, then looks it up again in case
        // the tree was rebuilt.
        StubService.await(() -> find(text) != null);
        View row = (View) find(text).getParent();
        View click = row.findViewById(R.id.clicked_item);
        (click != null ? click : row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the hub of student 101 and a course box of its navigation grid. */
    private void openBox(int box) throws Exception {
        // The student is stored before the hub is built; the box is then opened through the Menu
        // and the grid.
        service.signIn("101");
        hub = Robolectric.buildActivity(StudentNavigationActivity.class).setup().get();
        tapBox(box);
    }

    /** Taps the bottom bar's Menu, then a course box of the navigation grid. */
    private void tapBox(int box) {
        // The course-list toggle must be clicked before the box, since the course boxes are
        // reached from it.
        ArrayList<View> menu = new ArrayList<>();
        hub.getWindow().getDecorView().findViewsWithText(menu, "Menu", View.FIND_VIEWS_WITH_TEXT);
        menu.get(0).performClick();
        View grid = shown().getView();
        grid.findViewById(R.id.open_course_lists).performClick();
        grid.findViewById(box).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back() {
        // A down and an up key event together make one back press; the idle lets the pop run.
        hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        hub.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns request bodies in logged order: a line made of a path, a space and a JSON body
     * yields just that body.
     */
    private List<String> requests(String path) {
        List<String> found = new ArrayList<>();
        synchronized (service.server.log) {
            for (String line : service.server.log) {
                if (line.startsWith(path + " ")) {
                    found.add(line.substring(path.length() + 1));
                }
            }
        }
        return found;
    }

    /** Moves the clock on: the player plays. */
    private static void play(long ms) {
        // Moves the clock in 100 ms slices with a short settle after each, so work off the main
        // thread keeps up: play(800) runs eight slices, then a final settle.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle(15);
        }
        settle(200);
    }

    /** Opens course 32's video sub-unit through its chapter and unit, and lets the service's resume point apply. */
    private Player openVideo() throws Exception {
        openBox(R.id.opencource_box);
        tap("Office Tools");
        tap("Documents");
        tap("Letters");
        tap("Writing a letter");
        Player player = ((PlayerView) shown().getView().findViewById(R.id.video_view)).getPlayer();
        // Waits for the single media-stat request and a ready player, so that the server's resume
        // point has been fetched before playback runs.
        StubService.await(() -> requests("appmediastatdata").size() == 1 && player.getPlaybackState() == Player.STATE_READY);
        settle(300);
        play(800);
        return player;
    }

    /** Drags the shown controls' time bar from its start to the given fraction of its width. */
    private void scrub(float fraction) {
        // Shows the controller so that the time bar is present, then presses at x = 1 (the bar's
        // start) and drags to the given fraction, for example 95% of its width.
        PlayerView video = shown().getView().findViewById(R.id.video_view);
        video.showController();
        shadowOf(Looper.getMainLooper()).idle();
        View bar = video.findViewById(R.id.exo_progress);
        float x = bar.getWidth() * fraction, y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        settle(200);
    }

    @Test
    public void myCoursesListFiltersByTabsAndRoutesByLinks() throws Exception {
        openBox(R.id.opencource_box);
        // Web Design only appears once the course list has been drawn; it is an ongoing course, so
        // the Completed tab hides it.
        StubService.await(() -> find("Web Design") != null);
        tap("Completed");
        assertNull(find("Web Design"));
        tap("Ongoing");
        tap("Web Design");
        assertEquals(StudentCourseModuleFragment.class, shown().getClass());
        // The chosen course's id is kept in the shared preferences.
        assertEquals("31", hub.sharedPref.getString("selected_course_id", ""));
        back();
        // Each of the three courses routes by its link to a different screen class.
        tap("Office Tools");
        assertEquals(StudentCourseItemFragment.class, shown().getClass());
        back();
        tap("Spoken English");
        assertEquals(StudentCourseModuleChapterFragment.class, shown().getClass());
    }

    @Test
    public void courseWithoutLinksOpensNothingAfterAnotherCourse() throws Exception {
        // The third course loses its link; after opening Web Design and coming back, tapping it
        // leaves the course list shown.
        service.server.data.getJSONArray("courses").getJSONObject(2).remove("course_links_to");
        openBox(R.id.opencource_box);
        tap("Web Design");
        back();
        tap("Spoken English");
        assertEquals(StudentCourseFragment.class, shown().getClass());
    }

    @Test
    public void failedCourseFetchesDrawTheKeptCourses() throws Exception {
        openBox(R.id.opencource_box);
        StubService.await(() -> find("Web Design") != null);
        // Both lists are removed after the first load, so these fetches fail.
        service.server.data.remove("courses");
        service.server.data.remove("free_courses");
        for (int box : new int[]{R.id.opencource_box, R.id.open_free_cource_box}) {
            tapBox(box);
            View progress = shown().getView().findViewById(R.id.progressBar4);
            StubService.await(() -> progress.getVisibility() == View.GONE);
            // Each list still draws the three courses stored from the earlier load.
            assertEquals(3, ((ViewGroup) shown().getView().findViewById(R.id.general_cources)).getChildCount());
        }
    }

    @Test
    public void freeCourseWithoutLinksOpensNothingAndYoutubeUnitsGoThroughTheStandIn() throws Exception {
        openBox(R.id.open_free_cource_box);
        tap("Exam Tips");
        // A free course without a link stays on the free-course list.
        assertEquals(StudentFreeCourseFragment.class, shown().getClass());
        tap("Typing Basics");
        assertEquals(StudentCourseSubunitFragment.class, shown().getClass());
        tap("Home row keys");
        // A free course's sub-unit request sends zeros for module, chapter and unit.
        assertEquals("{\"course_id\":\"51\",\"module_id\":\"0\",\"chapter_id\":\"0\",\"unit_id\":\"0\"}", requests("appscoursesubunits").get(0));
        Player player = ((PlayerView) shown().getView().findViewById(R.id.video_view)).getPlayer();
        settle(500);
        // A YouTube unit leaves this player idle and asks for no media stats.
        assertEquals(Player.STATE_IDLE, player.getPlaybackState());
        assertTrue(requests("appmediastatdata").isEmpty());
    }

    @Test
    public void modulesRouteByTheirLinks() throws Exception {
        openBox(R.id.opencource_box);
        tap("Web Design");
        tap("HTML Basics");
        assertEquals(StudentCourseModuleChapterFragment.class, shown().getClass());
        // The module id is kept both in the preferences and in a hub field.
        assertEquals("311", hub.sharedPref.getString("selected_module_id", ""));
        assertEquals("311", hub.course_module_id);
        tap("Tags");
        // Two back presses return to the module list.
        back();
        back();
        tap("Styling");
        assertEquals(StudentCourseItemFragment.class, shown().getClass());
        tap("Selectors");
        // A unit reached through a module asks for its sub-units with the module the list stored.
        tap("Class selectors");
        StubService.await(() -> find("Selecting by class") != null);
        back();
        back();
        back();
        tap("Publishing");
        assertEquals(StudentCourseSubunitFragment.class, shown().getClass());
        tap("Going live");
    }

    @Test
    public void failedModuleFetchOffersAMailToSupport() throws Exception {
        // Without modules the fetch fails; the hub then starts a chooser that wraps a mail to
        // support.
        service.server.data.remove("course_modules");
        openBox(R.id.opencource_box);
        tap("Web Design");
        Intent[] chooser = new Intent[1];
        StubService.await(() -> {
            // Started activities are drained one by one until a chooser turns up.
            Intent next = shadowOf(hub).getNextStartedActivity();
            if (next != null && Intent.ACTION_CHOOSER.equals(next.getAction())) {
                chooser[0] = next;
            }
            return chooser[0] != null;
        });
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail body starts with the failure's HTTP status.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("HTTP 500"));
    }

    @Test
    public void courseContentLeadsThroughChaptersAndUnitsToSubunits() throws Exception {
        openBox(R.id.opencource_box);
        tap("Office Tools");
        tap("Documents");
        assertEquals(StudentChapterUnitFragment.class, shown().getClass());
        assertEquals("701", hub.sharedPref.getString("selected_chapter_id", ""));
        // Opening a chapter stores its row, with id 701.
        assertEquals(701, ((Coursechapter) new Select().from(Coursechapter.class).execute().get(0)).chapter_id);
        tap("Letters");
        tap("Letter formats");
        List<Coursesubunit> subunits = new Select().from(Coursesubunit.class).where("course_id = ? AND chapter_id = ?", 32, 701).execute();
        // Both sub-units of course 32, chapter 701 are stored.
        assertEquals(2, subunits.size());
        // The chapter's activity stays hidden until a video of it has ended.
        back();
        // Going back asks for the chapter's activities a second time; with no video finished, the
        // list stays empty.
        StubService.await(() -> requests("appscoursechapteractivities").size() == 2);
        settle(300);
        assertEquals(0, ((RecyclerView) shown().getView().findViewById(R.id.activity_list)).getAdapter().getItemCount());

        // Chapters of a course (links "4") open their sub-units directly.
        back();
        back();
        back();
        tap("Spoken English");
        tap("Greetings");
        assertEquals(StudentCourseSubunitFragment.class, shown().getClass());
        tap("Saying hello");
    }

    @Test
    public void pdfUnitIsDownloadedFromTheService() throws Exception {
        openBox(R.id.opencource_box);
        tap("Office Tools");
        tap("Documents");
        tap("Letters");
        tap("Letter formats");
        assertEquals(StudentChapterUnitPDFFragment.class, shown().getClass());
        View progress = shown().getView().findViewById(R.id.progressBar);
        StubService.await(() -> progress.getVisibility() == View.GONE);
        // The downloaded PDF is kept in the files folder, byte for byte as the server sent it.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/files/letter_formats.pdf").toPath()),
                Files.readAllBytes(new File(hub.getFilesDir(), "letter_formats.pdf").toPath()));
        StubService.await(() -> pdfLoads() == 1);
        // Opened again, the kept file goes to the PDF view without a second download.
        back();
        tap("Letter formats");
        StubService.await(() -> pdfLoads() == 2);
        // The second open reuses the kept file: one download in all.
        assertEquals(1, requests("letter_formats.pdf").size());

        // The app's next start keeps the file: the media cache does not claim the files folder.
        MainApplicationClass app = (MainApplicationClass) hub.getApplication();
        // Releases and clears the media cache, then runs the application's start-up again, which
        // builds a new cache; the file must survive that.
        app.downloadCache.release();
        app.downloadCache = null;
        app.onCreate();
        app.downloadCache.checkInitialization();
        assertTrue(new File(hub.getFilesDir(), "letter_formats.pdf").exists());
    }

    @Test
    public void returningConnectivitySendsUnsyncedProgressAndKeepsARefusedRowUnsynced() throws Exception {
        // One unsynced row for user 101 and one for user 999, each with the same progress.
        for (String user : new String[]{"101", "999"}) {
            CourceFileLog row = new CourceFileLog();
            row.userid = user;
            row.current_sub_unit_id = "901";
            row.media_type = "2";
            row.media_seek = "7000";
            row.media_seek_remain = "3000";
            row.media_duration = "10000";
            row.is_syncked = "0";
            row.save();
        }
        // The connectivity broadcast starts sending every unsynced row.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StubService.await(() -> "1".equals(synced("101")));
        settle(300);
        // Both rows were sent, but only 101's row is marked synced; the server refuses the other.
        assertEquals("0", synced("999"));
        assertEquals(2, requests("appuserstats").size());
        // 7000 ms of seek arrives as 7 seconds.
        assertEquals("7", service.server.data.getJSONArray("media_stats").getJSONObject(0).getString("media_seeked"));
    }

    private static String synced(String user) {
        // Returns the sync flag of the user's first progress row.
        return ((CourceFileLog) new Select().from(CourceFileLog.class).where("userid = ?", user).execute().get(0)).is_syncked;
    }

    @Test
    public void videoResumesWhereTheServiceSaysAndSavesAndSendsProgress() throws Exception {
        // The chapter's progress row, as an earlier sub-unit of the chapter left it.
        CourceFileLog earlier = new CourceFileLog();
        // The row starts with storage id 9 and sub-unit 900, so the asserts below show that
        // playing sub-unit 901 replaced them.
        earlier.userid = "101";
        earlier.current_cource_id = "32";
        earlier.current_chapter_id = "701";
        earlier.current_storage_id = "9";
        earlier.current_sub_unit_id = "900";
        earlier.media_seek = "0";
        earlier.save();
        Player player = openVideo();
        // Playback resumes near the 4 s point the server reports, not at the row's 0.
        assertTrue(player.getCurrentPosition() >= 4000 && player.getCurrentPosition() < 4500);
        assertEquals(10000, player.getDuration());
        play(2000);
        long at = player.getCurrentPosition();
        assertTrue(at >= 5500);
        back();
        CourceFileLog log = (CourceFileLog) new Select().from(CourceFileLog.class)
                .where("userid = ? and current_cource_id = ? and current_chapter_id = ?", "101", "32", "701").execute().get(0);
        // On leaving, the row keeps the position in milliseconds, the duration, storage id 5 and
        // sub-unit 901; the preferences keep the position under the sub-unit id.
        assertEquals("" + at, log.media_seek);
        assertEquals("10000", log.media_duration);
        assertEquals("5", log.current_storage_id);
        assertEquals("901", log.current_sub_unit_id);
        assertEquals(at, hub.sharedPref.getLong("901", 0));
        StubService.await(() -> requests("appuserstats").size() == 1);
        JSONObject sent = new JSONObject(requests("appuserstats").get(0));
        // The request sends whole seconds: a position of 6100 ms is sent as 6, and a duration of
        // 10000 ms as 10.
        assertEquals("" + at / 1000, sent.getString("media_seek"));
        assertEquals("10", sent.getString("media_duration"));
        assertEquals("5", sent.getString("current_storage_id"));
        assertEquals("" + at / 1000, service.server.data.getJSONArray("media_stats").getJSONObject(0).getString("media_seeked"));
    }

    @Test
    public void seekingPastTheFurthestPointIsClampedUntilTheServiceReportsAFullView() throws Exception {
        Player player = openVideo();
        play(1000);
        long at = player.getCurrentPosition();
        // Scrubbing past the furthest point reached stays near that point, while seeking back
        // within it is allowed.
        scrub(0.95f);
        assertTrue(player.getCurrentPosition() < at + 500);
        scrub(0.1f);
        assertTrue(player.getCurrentPosition() < 2000);

        back();
        // The server now reports the video as fully watched, 10 s of 10 s.
        service.server.data.getJSONArray("media_stats").getJSONObject(0).put("media_seeked", "10").put("media_duration", "10");
        tap("Writing a letter");
        Player again = ((PlayerView) shown().getView().findViewById(R.id.video_view)).getPlayer();
        StubService.await(() -> requests("appmediastatdata").size() == 2 && again.getPlaybackState() == Player.STATE_READY);
        settle(300);
        play(800);
        // After a full view, a scrub to 95% is no longer clamped.
        scrub(0.95f);
        assertTrue(again.getCurrentPosition() > 9000);
    }

    @Test
    public void videoWithoutAMediaPathOpensAndLeavesTheAppFilesAlone() throws Exception {
        // The video's media path is blanked, and a file is placed in the files folder to check
        // that opening the video leaves it in place.
        StubServer.where(service.server.data.getJSONArray("subunits"), "media_type_data_id", "901").get(0)
                .put("media_disk_path_relative", "");
        File kept = new File(RuntimeEnvironment.getApplication().getFilesDir(), "kept.pdf");
        Files.write(kept.toPath(), "%PDF-1.4".getBytes());
        openBox(R.id.opencource_box);
        tap("Office Tools");
        tap("Documents");
        tap("Letters");
        tap("Writing a letter");
        settle(500);
        assertEquals(StudentChapterUnitVideoFragment.class, shown().getClass());
        assertTrue(kept.exists());
    }

    @Test
    public void videoEndMakesTheChapterActivitiesActiveAndOneOpensTheActivity() throws Exception {
        Player player = openVideo();
        // Plays in 500 ms chunks, at most 20 of them (10 s of clock), until the video ends.
        for (int i = 0; i < 20 && player.getPlaybackState() != Player.STATE_ENDED; i++) {
            play(500);
        }
        // The end of the video marks the chapter's activity active, so the unit screen lists it.
        assertEquals(1, ((Coursechapteractivity) new Select().from(Coursechapteractivity.class)
                .where("course_id = ? AND chapter_id = ?", 32, 701).execute().get(0)).activity_is_active);
        back();
        tap("Letter quiz");
        Fragment activity = shown();
        assertEquals(StudentCourseActivity.class, activity.getClass());
        // The opened activity carries chapter 701 in its selection.
        assertEquals("701", ((StudentCourseActivity) activity).selected_cource_id.getString("current_chapter_id"));
    }

    @Test
    public void fullscreenTurnsOnAndOff() throws Exception {
        openVideo();
        View button = shown().getView().findViewById(R.id.exo_fullscreen_button);
        // Fullscreen hides the toolbar and asks for landscape; a second tap restores the toolbar
        // and asks for portrait.
        button.performClick();
        assertTrue(hub.is_fullscreen);
        assertEquals(View.GONE, hub.toolbar.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, hub.getRequestedOrientation());
        button.performClick();
        assertTrue(!hub.is_fullscreen);
        assertEquals(View.VISIBLE, hub.toolbar.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, hub.getRequestedOrientation());
    }
}
