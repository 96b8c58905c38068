// Stand-in for the school's web service (see StubServer): the paths of courses, modules, chapters, units, media and the chapter activities.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

final class Courses {

    private Courses() {
    }

    static void register(StubServer s) {
        s.route("onGetStudentFreeCourses", r -> StubServer.ok("general_courses", s.data.getJSONArray("free_courses")));
        s.route("appscoursemodules", r -> StubServer.ok("modules",
                new JSONArray(StubServer.where(s.data.getJSONArray("course_modules"), "course_id", r.json.optString("course_id")))));
        s.route("appscoursechapters", r -> StubServer.ok("chapters", match(s, "chapters", r.json,
                "course_id", "course_id", "course_module_id", "module_id")));
        s.route("appscourseunits", r -> StubServer.ok("units", match(s, "units", r.json,
                "course_id", "course_id", "chapter_id", "chapter_id")));
        s.route("appscoursesubunits", r -> StubServer.ok("subunits", match(s, "subunits", r.json,
                "course_id", "course_id", "course_module_id", "module_id", "chapter_id", "chapter_id", "unit_id", "unit_id")));
        s.route("appscoursechapteractivities", r -> StubServer.ok("activities", match(s, "chapter_activities", r.json,
                "course_id", "course_id", "chapter_id", "chapter_id")));
        // Where the student stopped in a sub-unit (seconds), and whether the account is blocked.
        s.route("appmediastatdata", r -> {
            List<JSONObject> student = StubServer.where(s.data.getJSONArray("students"), "userid", r.json.optString("student_id"));
            JSONObject stat = stat(s, r.json.optString("student_id"), r.json.optString("sub_unit_id"));
            return StubServer.ok("user_blocked", student.isEmpty() ? "1" : student.get(0).optString("user_blocked", "1"),
                    "stat_media_data", stat == null ? new JSONObject().put("media_seeked", "0").put("media_duration", "0") : stat);
        });
        // Progress sent by the player: the position and duration (seconds) become the sub-unit's stat. A student
        // the service doesn't know is refused.
        s.route("appuserstats", r -> {
            if (StubServer.where(s.data.getJSONArray("students"), "userid", r.json.optString("user_id")).isEmpty()) {
                return StubServer.error("unknown student");
            }
            JSONObject stat = stat(s, r.json.optString("user_id"), r.json.optString("current_sub_unit_id"));
            if (stat == null) {
                stat = new JSONObject().put("student_id", r.json.optString("user_id")).put("sub_unit_id", r.json.optString("current_sub_unit_id"));
                s.data.getJSONArray("media_stats").put(stat);
            }
            stat.put("media_seeked", r.json.optString("media_seek")).put("media_duration", r.json.optString("media_duration"));
            return StubServer.ok();
        });
    }

    /** The items of a data array whose keys equal the request's fields, in pairs of (data key, request field; "0" if absent). */
    private static JSONArray match(StubServer s, String array, JSONObject request, String... keys) throws JSONException {
        JSONArray found = new JSONArray();
        JSONArray items = s.data.getJSONArray(array);
        outer:
        for (int i = 0; i < items.length(); i++) {
            for (int k = 0; k < keys.length; k += 2) {
                if (!items.getJSONObject(i).optString(keys[k]).equals(request.optString(keys[k + 1], "0"))) {
                    continue outer;
                }
            }
            found.put(items.getJSONObject(i));
        }
        return found;
    }

    private static JSONObject stat(StubServer s, String student, String subUnit) throws JSONException {
        for (JSONObject stat : StubServer.where(s.data.getJSONArray("media_stats"), "student_id", student)) {
            if (stat.optString("sub_unit_id").equals(subUnit)) {
                return stat;
            }
        }
        return null;
    }
}
