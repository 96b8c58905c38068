// Stand-in for the school's web service (see StubServer): the paths of attendance.
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Locale;

final class Attendance {

    private Attendance() {
    }

    static void register(StubServer s) {
        // The student's days of one course in one month ("march", "2026"), by date.
        s.route("appsattandance", r -> {
            SimpleDateFormat month = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
            SimpleDateFormat name = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH);
            JSONArray days = new JSONArray();
            for (JSONObject day : StubServer.where(s.data.getJSONArray("attendance"), "user_id", r.json.optString("user_id"))) {
                if (day.getString("course_id").equals(r.json.optString("course_id"))
                        && name.format(month.parse(day.getString("attendance_date")))
                        .equalsIgnoreCase(r.json.optString("month") + " " + r.json.optString("year"))) {
                    days.put(day);
                }
            }
            return StubServer.ok("attendancedata", days);
        });
    }
}
