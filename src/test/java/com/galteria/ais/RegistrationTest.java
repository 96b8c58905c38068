/*
 * Drives the anonymous registration screen against the StubService rule, which starts a fresh
 * service for each test and clears it afterwards. The first test enters from the launcher, picks
 * list entries, fills the form, requests and re-requests a one-time code, then proves that only
 * the last code completes registration. The second test proves the form refuses a placeholder list
 * entry and an empty phone before any request is made. Both tests read the service's request log
 * and stored data to check results, and poll the main looper through StubService.await because
 * replies arrive on other threads.
 */
package com.galteria.ais;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/** Registration without an account (AnonymousUser): lists, one-time codes and completion, against the stub service. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    /**
     * A new rule instance per test gives each test its own service, log and data, so stored
     * registrations never carry over between tests.
     */
    @Rule
    public StubService service = new StubService();

    /** Waits for the three lists from the service, then picks these positions as a person would. */
    private static void choose(Activity activity, int subject, int cls, int lob) {
        // Index i in ids pairs with index i in picks, so the arguments subject, cls and lob land
        // on the subject, class and lob-head spinners in that order.
        int[] ids = {R.id.user_subject, R.id.user_class, R.id.lobhead_label_class};
        int[] picks = {subject, cls, lob};
        // Only the lob-head spinner's adapter is polled; the other two spinners are assumed to be
        // filled by the time it is.
        StubService.await(() -> ((Spinner) activity.findViewById(ids[2])).getAdapter() != null);
        for (int i = 0; i < ids.length; i++) {
            ((Spinner) activity.findViewById(ids[i])).setSelection(picks[i]);
        }
        // setSelection delivers its listener call through the main looper, so idling it lets any
        // selection-driven work run before the caller continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void fill(Activity activity, String name, String email, String phone) {
        ((EditText) activity.findViewById(R.id.user_name)).setText(name);
        ((EditText) activity.findViewById(R.id.user_email)).setText(email);
        ((EditText) activity.findViewById(R.id.user_phone)).setText(phone);
    }

    /** The one-time codes the service has sent, oldest first. */
    private List<String> codes() {
        // The service's threads append to the log while the test reads it, so reading holds the
        // same lock.
        synchronized (service.server.log) {
            // A line such as "otp 4821" yields "4821": the second space-separated token.
            return service.server.log.stream().filter(line -> line.startsWith("otp "))
                    .map(line -> line.split(" ")[1]).collect(Collectors.toList());
        }
    }

    @Test
    public void registrationFromEntryCompletesWithTheLastCodeSent() throws Exception {
        Activity register = SignInTest.fromEntry("Register without an account");
        // Positions 2, 1 and 1 are the picks that the closing assertion reads back as subject
        // Science, class 9 and lob head 3.
        choose(register, 2, 1, 1);
        fill(register, "Ravi Nair", "ravi@home.example", "9876500777");
        register.findViewById(R.id.send_otp).performClick();
        StubService.await(() -> register.findViewById(R.id.user_otp).getVisibility() == View.VISIBLE);
        assertEquals("An OTP has been sent to 9876500777", SignInTest.toast());
        register.findViewById(R.id.resend_otp).performClick();
        // The wait ends only when two codes are logged and the resend spinner has hidden again, so
        // the resend's reply has been handled.
        StubService.await(() -> codes().size() == 2 && register.findViewById(R.id.resend_otp_progress).getVisibility() == View.GONE);
        String first = codes().get(0), second = codes().get(1);
        assertNotEquals(first, second);

        EditText otp = register.findViewById(R.id.user_otp);
        otp.setText(first);
        register.findViewById(R.id.proceed_button).performClick();
        // The first code, though once valid, is refused after the resend.
        StubService.await(() -> "Invalid OTP".equals(SignInTest.toast()));
        otp.setText(second);
        register.findViewById(R.id.proceed_button).performClick();
        StubService.await(register::isFinishing);
        assertEquals(UserSignInActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // The first stored registration is read back; the field name seleted_subject_name is used
        // as the service stores it.
        JSONObject done = service.server.data.getJSONObject("accounts").getJSONArray("registrations").getJSONObject(0);
        assertEquals("registered Science 9 3", done.getString("status") + " " + done.getString("seleted_subject_name")
                + " " + done.getString("student_class") + " " + done.getString("selected_lob_head"));
    }

    @Test
    public void registrationRefusesAPlaceholderListAndAnEmptyPhone() {
        Activity register = Robolectric.buildActivity(AnonymousUser.class).setup().get();
        fill(register, "Ravi Nair", "ravi@home.example", "");
        // Position 0 of the subject list is the placeholder, so the subject check fires first.
        choose(register, 0, 1, 1);
        register.findViewById(R.id.send_otp).performClick();
        assertEquals("Please select subject", SignInTest.toast());
        choose(register, 1, 1, 1);
        register.findViewById(R.id.send_otp).performClick();
        // With a real subject the empty phone gets a field error, the progress bar never appears
        // and no appregisteranonymous request is logged.
        assertNotNull(((EditText) register.findViewById(R.id.user_phone)).getError());
        assertEquals(View.GONE, register.findViewById(R.id.send_otp_progress).getVisibility());
        assertTrue(service.server.log.stream().noneMatch(line -> line.startsWith("appregisteranonymous")));
    }
}
