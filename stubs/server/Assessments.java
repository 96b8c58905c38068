// Stand-in for the school's web service (see StubServer): the paths of assessments and score cards.
// Questions and their right answers are under data key "assessment_questions" (by assesment_id), the students'
// submissions under "assessment_results".
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

final class Assessments {

    private Assessments() {
    }

    static void register(StubServer s) {
        // The questions, each answer with its question_id and right/wrong flag ("1"/"0"), of an assessment open to the student.
        s.route("appassesmentsdata", r -> {
            JSONObject assessment = assessment(s, r.json.optString("assesment_id"));
            if (assessment == null) {
                return StubServer.error("Unknown assessment");
            }
            if (assessment.getInt("is_assessment_open") != 1 || assessment.getInt("is_assessment_expire") != 0
                    || result(s, r.json.optString("user_id"), assessment.getString("assesment_id"), "") != null) {
                return StubServer.ok("response", "This assessment is not open for you.",
                        "assesment_start_date", assessment.getString("assesment_start_date"));
            }
            JSONArray questions = new JSONArray();
            for (JSONObject question : questions(s, assessment.getString("assesment_id"))) {
                question = new JSONObject(question.toString());
                JSONArray answers = question.getJSONArray("assesment_ans");
                for (int i = 0; i < answers.length(); i++) {
                    answers.getJSONObject(i).put("question_id", question.getString("question_id"));
                }
                questions.put(question);
            }
            return StubServer.ok("response", "0", "assesment_questions", questions);
        });
        // A submission: stored (so the assessment is done for the student) and scored against the service's right answers.
        s.route("appassesmentsdatasend", r -> {
            String id = r.json.optString("assesment_id");
            if (assessment(s, id) == null || result(s, r.json.optString("user_id"), id, "") != null) {
                return StubServer.error("Not accepted");
            }
            JSONObject submission = new JSONObject().put("assesment_id", id).put("user_id", r.json.optString("user_id"))
                    .put("assesment_unique_id", r.json.optString("assesment_unique_id"))
                    .put("ans_data", r.json.optJSONObject("ans_data") == null ? new JSONObject() : r.json.getJSONObject("ans_data"));
            s.data.getJSONArray("assessment_results").put(submission);
            JSONArray card = card(s, submission);
            return StubServer.ok("assesment_score", score(card), "assesment_total", card.length());
        });
        // The score card of the student's submission (the given assesment_unique_id, else the latest).
        s.route("appscorecarddata", r -> {
            JSONObject submission = result(s, r.json.optString("user_id"), r.json.optString("assesment_id"),
                    r.json.optString("assesment_unique_id"));
            if (submission == null) {
                return StubServer.error("No score card yet.");
            }
            JSONArray card = card(s, submission);
            return StubServer.ok("assesment_score", "" + score(card), "assesment_total", "" + card.length(), "score_card", card);
        });
    }

    /** A batch's assessments as the student sees them (Hub's appscoreassesments): done once the student has
     *  submitted; the score-card list (data_list_type "list") holds only the done ones. */
    static JSONArray forStudent(StubServer s, List<JSONObject> items, JSONObject request) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject item : items) {
            item = new JSONObject(item.toString());
            if (result(s, request.optString("user_id"), item.getString("assesment_id"), "") != null) {
                item.put("is_assessment_done", 1);
            }
            if (!"list".equals(request.optString("data_list_type")) || item.getInt("is_assessment_done") == 1) {
                out.put(item);
            }
        }
        return out;
    }

    private static JSONObject assessment(StubServer s, String id) throws JSONException {
        List<JSONObject> found = StubServer.where(s.data.getJSONArray("assessments"), "assesment_id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    private static List<JSONObject> questions(StubServer s, String id) throws JSONException {
        JSONArray all = s.data.getJSONObject("assessment_questions").optJSONArray(id);
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; all != null && i < all.length(); i++) {
            list.add(all.getJSONObject(i));
        }
        return list;
    }

    /** The student's latest submission of the assessment, or the one with that unique id. */
    private static JSONObject result(StubServer s, String userid, String id, String uniqueId) throws JSONException {
        JSONObject found = null;
        for (JSONObject submission : StubServer.where(s.data.getJSONArray("assessment_results"), "user_id", userid)) {
            if (submission.getString("assesment_id").equals(id)
                    && (uniqueId.isEmpty() || submission.getString("assesment_unique_id").equals(uniqueId))) {
                found = submission;
            }
        }
        return found;
    }

    /** One row a question: its right answers, the chosen ones (ans_data values other than "2"; a single-choice
     *  question sends an object, a multiple-choice one an array of one object), and status 1 right, 0 wrong, 2 none. */
    private static JSONArray card(StubServer s, JSONObject submission) throws JSONException {
        JSONArray card = new JSONArray();
        for (JSONObject question : questions(s, submission.getString("assesment_id"))) {
            Object given = submission.getJSONObject("ans_data").opt(question.getString("question_id"));
            JSONObject chosen = given instanceof JSONArray ? ((JSONArray) given).optJSONObject(0)
                    : given instanceof JSONObject ? (JSONObject) given : null;
            List<String> right = new ArrayList<>();
            List<String> picked = new ArrayList<>();
            boolean correct = true;
            JSONArray answers = question.getJSONArray("assesment_ans");
            for (int i = 0; i < answers.length(); i++) {
                JSONObject answer = answers.getJSONObject(i);
                boolean isRight = answer.getString("answer_right_wrong").equals("1");
                boolean isPicked = chosen != null && !chosen.optString(answer.getString("question_ans_id"), "2").equals("2");
                if (isRight) {
                    right.add(answer.getString("answer_value"));
                }
                if (isPicked) {
                    picked.add(answer.getString("answer_value"));
                }
                correct &= isRight == isPicked;
            }
            card.put(new JSONObject().put("question", question.getString("assesment_question"))
                    .put("correct_answer", String.join(",", right))
                    .put("student_answer", picked.isEmpty() ? "null" : String.join(",", picked))
                    .put("status", picked.isEmpty() ? "2" : correct ? "1" : "0"));
        }
        return card;
    }

    private static int score(JSONArray card) throws JSONException {
        int score = 0;
        for (int i = 0; i < card.length(); i++) {
            score += card.getJSONObject(i).getString("status").equals("1") ? 1 : 0;
        }
        return score;
    }
}
