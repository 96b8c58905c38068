// Stand-in for the school's web service (see StubServer): the questions of a chapter activity, with their right answers.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

final class Activities {

    private Activities() {
    }

    static void register(StubServer s) {
        // The activity's questions, and the trainer of the student's batch (left out when the batch has none).
        s.route("appscoursechapteractivitydata", r -> {
            List<JSONObject> trainer = StubServer.where(s.data.getJSONArray("activity_trainers"), "batch_id", r.json.optString("batch_id"));
            return StubServer.ok("activity_data", new JSONArray(StubServer.where(s.data.getJSONArray("activity_questions"), "activity_id", r.json.optString("activity_id"))),
                    "trainer_data", trainer.isEmpty() ? null : trainer.get(0));
        });
    }
}
