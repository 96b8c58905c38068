// Stand-in for the school's web service (see StubServer): the paths of the student hub: home, dashboard, push token, logout.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

final class Hub {

    private Hub() {
    }

    static void register(StubServer s) {
        // Courses of the request's batch; a "free" student sends only user_id, so the batch is the student's own.
        s.route("appscourses", r -> {
            JSONObject student = student(s, r.json.optString("user_id"));
            String batch = r.json.has("batch_id") ? r.json.getString("batch_id")
                    : student == null ? "" : student.getJSONObject("userdata").optString("batch_id");
            return StubServer.ok("ilt_course_data", new JSONArray(StubServer.where(s.data.getJSONArray("courses"), "batch_id", batch)));
        });
        // Assessments of the request's batch, as the student sees them (see Assessments.forStudent).
        s.route("appscoreassesments", r -> StubServer.ok("assesments", Assessments.forStudent(s,
                StubServer.where(s.data.getJSONArray("assessments"), "batch_id", r.json.optString("user_batch")), r.json)));
        // The dashboard: the service version and the student's account state.
        s.route("appsattandancepercentage", r -> {
            JSONObject student = student(s, r.json.optString("user_id"));
            if (student == null) {
                return StubServer.error("Unknown user");
            }
            return StubServer.ok("appversion", s.data.getString("service_version"),
                    "user_blocked", student.optString("user_blocked", "1"));
        });
        s.route("updateFCMToken", r -> {
            JSONObject student = student(s, r.json.optString("user_id"));
            if (student == null) {
                return StubServer.error("Unknown user");
            }
            student.put("user_token", r.json.optString("user_token"));
            return StubServer.ok();
        });
        // Logout answers with the student's rating wishes, which sign-in reads.
        s.route("applogout", r -> {
            JSONObject student = student(s, r.json.optString("user_id"));
            if (student == null) {
                return StubServer.error("Unknown user");
            }
            return StubServer.ok("feedback_in_playstore", student.optBoolean("feedback_in_playstore"),
                    "feedb_in_app", student.optBoolean("feedb_in_app"));
        });
    }

    private static JSONObject student(StubServer s, String userid) throws JSONException {
        List<JSONObject> found = StubServer.where(s.data.getJSONArray("students"), "userid", userid);
        return found.isEmpty() ? null : found.get(0);
    }
}
