/*
 * Robolectric tests that start the app the way the launcher does and check the version handshake
 * and the entry screen's buttons. The launcher class is taken from the package manager's launch
 * intent. launch() sets that activity up and waits until its process button is visible, and only
 * then does a test read dialogs, started intents or the server log. The StubService rule gives
 * each test its own server, whose data a test may change before launching.
 */
package com.galteria.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start: the Application and the launcher activity as the manifest joins them, and the version check. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    /**
     * JUnit makes a new test instance for every test method, so each test gets a fresh StubService
     * with an empty log.
     */
    @Rule
    public StubService service = new StubService();

    /**
     * The controller is kept so a test can destroy the screen later. The wildcard type is needed
     * because the activity class is only known at run time, from the launch intent.
     */
    private ActivityController<? extends Activity> controller;

    private Activity launch() throws Exception {
        // Resolving the launch intent tests whatever activity the manifest declares as launcher,
        // rather than a class named here.
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.galteria.ais");
        controller = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
        Activity activity = controller.get();
        View process = activity.findViewById(R.id.process_button);
        // The log and dialog checks in the tests run only after this condition holds. Until then
        // the version reply and any dialog it opens may not exist yet.
        StubService.await(() -> process.getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void currentVersionOpensNoDialog() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplicationClass);
        launch();
        // The version request must be the first logged call, with an empty JSON body.
        assertEquals("appversionget {}", service.server.log.get(0));
        assertNull(ShadowDialog.getLatestDialog());
        // Once the screen is closed, a return of connectivity checks the version no more.
        controller.destroy();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StubService.settle(500);
        // After destroy plus the broadcast and a settle, the log must still hold only the first
        // version request.
        assertEquals(1, service.server.log.size());
    }

    @Test
    public void otherVersionOpensTheUpdateDialog() throws Exception {
        // Changing the served app version before launch makes the reply differ from the app's own,
        // which must open the outdated-version dialog.
        service.server.data.put("app_version", "1.8");
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Your app version is outdated Please Update from play store.",
                ((TextView) dialog.findViewById(R.id.text_message)).getText().toString());
    }

    @Test
    public void entryButtonsOpenSignInSignUpAndRegistration() throws Exception {
        Activity activity = launch();
        // Each pair is a button label and the simple name of the activity it must start, under the
        // com.galteria.ais package.
        String[][] buttons = {{"Sign in", "UserSignInActivity"}, {"Sign in with email", "UserSignUpActivity"},
                {"Register without an account", "AnonymousUser"}};
        for (String[] button : buttons) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches by case-insensitive containment, so "Sign in" also matches
            // "Sign in with email". get(0) relies on the plain sign-in button coming first in the
            // view tree.
            activity.getWindow().getDecorView().findViewsWithText(found, button[0], View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            // getNextStartedActivity removes the intent it returns, so each loop pass sees only
            // the intent started by its own click.
            assertEquals("com.galteria.ais." + button[1],
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
