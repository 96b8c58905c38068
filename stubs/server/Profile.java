// Stand-in for the school's web service (see StubServer): the paths of profiles, photos, countries, states and passwords.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

final class Profile {

    private Profile() {
    }

    static void register(StubServer s) {
        s.route("onGetCountryLists", r -> {
            JSONArray countries = new JSONArray();
            for (int i = 0; i < s.data.getJSONArray("countries").length(); i++) {
                JSONObject country = s.data.getJSONArray("countries").getJSONObject(i);
                countries.put(new JSONObject().put("country_id", country.getString("country_id"))
                        .put("country_name", country.getString("country_name")));
            }
            return StubServer.ok("response", countries);
        });
        // The states of the request's country.
        s.route("appstates", r -> {
            List<JSONObject> country = StubServer.where(s.data.getJSONArray("countries"), "country_id", r.json.optString("user_country"));
            return StubServer.ok("response", country.isEmpty() ? new JSONArray() : country.get(0).getJSONArray("states"));
        });
        s.route("appprofileupdate", r -> {
            JSONObject student = student(s, r.json.optString("user_id"));
            if (student == null) {
                return StubServer.error("Unknown user");
            }
            student.getJSONObject("userdata").put("user_fullname", r.json.optString("user_name"));
            String[][] fields = {{"student_phone", "user_ph"}, {"student_country_id", "user_country_id"}, {"student_state_id", "user_state"},
                    {"student_address", "user_address"}, {"student_city", "user_city"}, {"student_pincode", "user_pincode"},
                    {"student_aadhar", "user_aadhar"}, {"user_dob", "user_dob"}, {"user_last_qualification", "user_qualification"},
                    {"user_alter_contact", "user_alternate_contact"}, {"user_gender", "user_gender"}, {"reference_mail_id", "reference_mail_id"}};
            for (String[] field : fields) {
                student.getJSONObject("student_data").put(field[0], r.json.optString(field[1]));
            }
            return StubServer.ok();
        });
        s.route("appprofileparentupdate", r -> {
            JSONObject student = student(s, r.json.optString("student_id"));
            if (student == null) {
                return StubServer.error("Unknown user");
            }
            JSONObject guardian = new JSONObject();
            String[][] fields = {{"father_name", "user_father_name"}, {"father_mail_address", "user_father_email"},
                    {"father_phone_no", "user_father_phone"}, {"mother_name", "user_mother_name"}, {"mother_mail_address", "user_mother_email"},
                    {"mother_phone_no", "user_mother_phone"}, {"guardian_name", "user_guardian_name"}, {"guardian_email", "user_guardian_email"},
                    {"guardian_phone", "user_guardian_phone"}, {"guardian_address", "user_guardian_address"}, {"emergency_phone", "user_emergency_phone"}};
            for (String[] field : fields) {
                guardian.put(field[0], r.json.optString(field[1]));
            }
            student.getJSONObject("student_data").put("guardian_data", guardian);
            return StubServer.ok();
        });
        // The profile again, for the stored login (the app's refresh after a save).
        s.route("onLoginGet", r -> {
            for (JSONObject student : StubServer.where(s.data.getJSONArray("students"), "user_name", r.json.optString("user_name"))) {
                if (student.getString("password").equals(r.json.optString("user_password"))) {
                    return StubServer.ok("userdata", student.getJSONObject("userdata"), "student_data", student.getJSONObject("student_data"));
                }
            }
            return StubServer.error("Invalid user name or password");
        });
        // A new photo: kept by the service under its own path, whose URL becomes the student's image.
        s.route("appprofilepic", r -> {
            JSONObject student = student(s, r.form.get("user_id"));
            byte[] photo = r.files.get("profile_image");
            if (student == null || photo == null || photo.length == 0) {
                return StubServer.error(student == null ? "Unknown user" : "Please choose a photo");
            }
            String name = "profile_" + student.getString("userid") + "_" + System.nanoTime() + ".jpg";
            s.route(name, photoRequest -> photo);
            String url = s.base() + "/uploads/" + name;
            student.getJSONObject("student_data").put("student_image", url);
            return StubServer.ok("file_relative_path", url);
        });
        s.route("apppass", r -> {
            JSONObject student = student(s, r.json.optString("user_id"));
            if (student == null || !student.getString("password").equals(r.json.optString("user_old_password"))) {
                return StubServer.error("Old password is not correct");
            }
            student.put("password", r.json.optString("user_new_password"));
            return StubServer.ok("response", "Password updated");
        });
    }

    private static JSONObject student(StubServer s, String userid) throws JSONException {
        List<JSONObject> found = StubServer.where(s.data.getJSONArray("students"), "userid", String.valueOf(userid));
        return found.isEmpty() ? null : found.get(0);
    }
}
