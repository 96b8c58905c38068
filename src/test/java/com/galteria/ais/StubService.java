package com.galteria.ais;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galteria.ais.dbmodels.User;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

import server.StubServer;

/** Starts the stub web service for a test and points the app's `ais.service` setting at it. */
public class StubService extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Exception {
        server = new StubServer(0);
        System.setProperty("ais.service", server.base());
    }

    @Override
    protected void after() {
        System.clearProperty("ais.service");
        server.stop();
    }

    /** Stores a student of the service's data as the signed-in `Users` row, as sign-in does. */
    public User signIn(String userid) throws JSONException {
        JSONObject student = StubServer.where(server.data.getJSONArray("students"), "userid", userid).get(0);
        User user = new User();
        user.userid = userid;
        user.detailsjson = student.getJSONObject("userdata").toString();
        user.student_data = student.getJSONObject("student_data").toString();
        user.user_role_name = student.getJSONObject("userdata").getString("user_role_name");
        user.user_login_id = student.getString("user_name");
        user.user_login_password = student.getString("password");
        user.save();
        return user;
    }

    /** Runs the main looper for the given time without moving the clock, so that replies can arrive. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        await(() -> System.currentTimeMillis() > end);
    }

    /** The PDF view's loads: each ends in its missing native renderer here. */
    public static long pdfLoads() {
        return ShadowLog.getLogsForTag("PDFView").stream().filter(l -> l.msg.equals("load pdf error")).count();
    }

    /** Runs the main looper until the condition holds (replies arrive on OkHttp's threads). */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
