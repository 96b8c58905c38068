// Stand-in for the school's web service (see StubServer): the paths of assignments and their uploads.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

final class Assignments {

    private Assignments() {
    }

    static void register(StubServer s) {
        // The batch's assignments, each with this student's upload and its evaluation (none: not evaluated).
        s.route("appsassignments", r -> {
            JSONArray list = new JSONArray();
            for (JSONObject assignment : StubServer.where(s.data.getJSONArray("assignments"), "batch_id", r.json.optString("batch"))) {
                JSONObject item = new JSONObject(assignment.toString()).put("evaluation_done", "0")
                        .put("file_uploaded", "").put("assignment_score", "").put("marks_given_date", "");
                JSONObject upload = upload(s, r.json.optString("user_id"), assignment.getString("assignment_id"));
                if (upload != null) {
                    for (Iterator<String> keys = upload.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        item.put(key, upload.get(key));
                    }
                }
                list.put(item);
            }
            return StubServer.ok("assignments", list);
        });
        // A student's answer (multipart file_path + data_json): kept per student and assignment, replacing an earlier one.
        s.route("appassesmentupload", r -> {
            List<JSONObject> assignment = StubServer.where(s.data.getJSONArray("assignments"), "assignment_id", r.json.optString("assignment_id"));
            byte[] file = r.files.get("file_path");
            if (assignment.isEmpty()) {
                return StubServer.error("No such assignment.");
            }
            if (file == null || file.length == 0) {
                return StubServer.error("The file is empty, please choose another.");
            }
            JSONObject upload = upload(s, r.json.optString("user_id"), r.json.getString("assignment_id"));
            if (upload == null) {
                s.data.getJSONArray("assignment_uploads").put(upload = new JSONObject());
            }
            upload.put("user_id", r.json.optString("user_id")).put("assignment_id", r.json.getString("assignment_id"))
                    .put("assignment_comment", r.json.optString("assignment_comment")).put("file_size", file.length)
                    .put("file_uploaded", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
                    .put("evaluation_done", "0").put("assignment_score", "").put("marks_given_date", "");
            return StubServer.ok("error", "Assignment uploaded successfully.");
        });
    }

    private static JSONObject upload(StubServer s, String userid, String assignmentId) throws Exception {
        for (JSONObject upload : StubServer.where(s.data.getJSONArray("assignment_uploads"), "user_id", userid)) {
            if (upload.getString("assignment_id").equals(assignmentId)) {
                return upload;
            }
        }
        return null;
    }
}
