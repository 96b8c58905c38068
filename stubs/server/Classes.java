// Stand-in for the school's web service (see StubServer): the paths of training manual, training feedback and online classes.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

final class Classes {

    private Classes() {
    }

    static void register(StubServer s) {
        // The manual's address for the role the app sends as user_type.
        s.route("appmanual", r -> {
            List<JSONObject> manual = StubServer.where(s.data.getJSONArray("manuals"), "user_role_id", r.json.optString("user_type"));
            return manual.isEmpty() ? StubServer.error("No manual for this role") : StubServer.ok("response", manual.get(0).getString("manual_url"));
        });
        // The course's feedback questions; a course without any has no feedback scheduled.
        s.route("appfeedbackqns", r -> {
            JSONArray questions = new JSONArray();
            for (JSONObject q : StubServer.where(s.data.getJSONArray("feedback_questions"), "course_id", r.json.optString("course_id"))) {
                questions.put(new JSONObject().put("feedback_id", q.getString("feedback_id")).put("feedback_question", q.getString("feedback_question")));
            }
            return questions.length() == 0 ? StubServer.error("No feedback is scheduled") : StubServer.ok("response", questions);
        });
        // Keeps the answers, keyed by question id, of one student for one course.
        s.route("appfeedbacks", r -> {
            if (StubServer.where(s.data.getJSONArray("feedback_questions"), "course_id", r.json.optString("course_id")).isEmpty()) {
                return StubServer.error("No feedback is scheduled");
            }
            s.data.getJSONArray("feedbacks").put(new JSONObject().put("user_id", r.json.optString("user_id"))
                    .put("course_id", r.json.getString("course_id")).put("response", r.json.getJSONObject("response")));
            return StubServer.ok("response", "Feedback saved");
        });
        // The classes of the student's batch.
        s.route("appmeetings", r -> {
            List<JSONObject> student = StubServer.where(s.data.getJSONArray("students"), "userid", r.json.optString("user_id"));
            if (student.isEmpty()) {
                return StubServer.error("Unknown user");
            }
            String batch = student.get(0).getJSONObject("userdata").getString("batch_id");
            return StubServer.ok("meetings", new JSONArray(StubServer.where(s.data.getJSONArray("meetings"), "batch_id", batch)));
        });
        // Keeps who opened which Meet class.
        s.route("updateChatbuttonclick", r -> {
            s.data.getJSONArray("meeting_clicks").put(new JSONObject().put("user_id", r.json.optString("user_id"))
                    .put("meeting_id", r.json.optString("meeting_id")));
            return StubServer.ok();
        });
    }
}
