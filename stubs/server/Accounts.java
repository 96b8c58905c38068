// Stand-in for the school's web service (see StubServer): the paths of sign-in, sign-up, forgot password, registration and the after-logout rating.
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Random;

/**
 * register adds routes to the StubServer that read and change its shared JSON data. Accounts are
 * looked up in data.students and then accounts.staff, while reviews and registrations are appended
 * to that data. Each route answers through StubServer.ok or StubServer.error.
 */
final class Accounts {

    private static final Random RANDOM = new Random();

    private Accounts() {
    }

    static void register(StubServer s) {
        // Sign-in by email or mobile and password; the reply carries the service's login version and the account.
        s.route("applogin", r -> {
            JSONObject account = account(s, r.json.optString("user_name"));
            if (account == null) {
                return StubServer.error("No account found for " + r.json.optString("user_name"));
            }
            if (!account.getString("password").equals(r.json.optString("user_password"))) {
                return StubServer.error("Wrong password");
            }
            JSONObject studentData = account.optJSONObject("student_data");
            return StubServer.ok("appversion", s.data.getString("login_app_version"),
                    "system_ideal_time", accounts(s).getString("system_ideal_time"),
                    "userdata", account.getJSONObject("userdata"),
                    "student_data", studentData == null ? new JSONObject() : studentData);
        });
        s.route("apppasswordresetreq", r -> {
            JSONObject account = account(s, r.json.optString("user_details"));
            if (account == null) {
                return StubServer.error("No account found for " + r.json.optString("user_details"));
            }
            String email = account.getJSONObject("userdata").getString("useremail");
            s.log("password reset mail to " + email);
            return StubServer.ok("response", "Password reset instructions were sent to " + email);
        });
        // The tutors who teach the student.
        s.route("onGetTrainer", r -> {
            JSONArray tutors = new JSONArray();
            JSONArray all = accounts(s).getJSONArray("tutors");
            for (int i = 0; i < all.length(); i++) {
                JSONObject tutor = all.getJSONObject(i);
                JSONArray students = tutor.getJSONArray("students");
                for (int j = 0; j < students.length(); j++) {
                    if (students.getString(j).equals(r.json.optString("student_id"))) {
                        tutors.put(new JSONObject().put("assigned_user_admin_id", tutor.getString("assigned_user_admin_id"))
                                .put("assigned_admin_name", tutor.getString("assigned_admin_name")));
                    }
                }
            }
            return StubServer.ok("trainer_lists", tutors);
        });
        s.route("appreviewratingsubmit", r -> {
            if (StubServer.where(s.data.getJSONArray("students"), "userid", r.json.optString("user_id")).isEmpty()) {
                return StubServer.error("Unknown user");
            }
            accounts(s).getJSONArray("reviews").put(r.json);
            return StubServer.ok("response", "Thank you for your feedback");
        });
        s.route("appfetchsubject", r -> StubServer.ok("subject_result", accounts(s).getJSONArray("subjects"),
                "class_result", accounts(s).getJSONArray("classes"), "class_lobhead", accounts(s).getJSONArray("lob_references")));
        // Registration without an account: a first request makes a pending registration and a code, "resend_otp"
        // makes a new code, "otp" completes it when the code is the last one sent. The code goes to the log.
        s.route("appregisteranonymous", r -> {
            JSONArray registrations = accounts(s).getJSONArray("registrations");
            JSONObject pending = null;
            // When the email has several pending registrations, the last one listed is used.
            for (JSONObject p : StubServer.where(registrations, "student_email", r.json.optString("student_email"))) {
                if ("pending".equals(p.getString("status"))) {
                    pending = p;
                }
            }
            if (r.json.has("otp")) {
                if (pending == null || !pending.getString("otp").equals(r.json.getString("otp"))) {
                    return StubServer.error("Invalid OTP");
                }
                pending.put("status", "registered");
                return StubServer.ok("response", "Registration complete");
            }
            if (pending == null) {
                if (r.json.has("resend_otp")) {
                    return StubServer.error("No registration pending for " + r.json.optString("student_email"));
                }
                // Copies the whole first request, so its student_mobile_no is the number every
                // later code is logged against.
                pending = new JSONObject(r.json.toString()).put("status", "pending");
                registrations.put(pending);
            }
            String otp;
            do {
                otp = String.format("%06d", RANDOM.nextInt(1000000));
            } while (otp.equals(pending.optString("otp")));
            pending.put("otp", otp);
            s.log("otp " + otp + " sent to " + pending.getString("student_mobile_no"));
            return StubServer.ok("response", "An OTP has been sent to " + pending.getString("student_mobile_no"));
        });
    }

    private static JSONObject accounts(StubServer s) throws JSONException {
        return s.data.getJSONObject("accounts");
    }

    /** The student or staff account whose user name or mobile is login. */
    private static JSONObject account(StubServer s, String login) throws JSONException {
        for (JSONArray list : new JSONArray[]{s.data.getJSONArray("students"), accounts(s).getJSONArray("staff")}) {
            for (int i = 0; i < list.length(); i++) {
                JSONObject account = list.getJSONObject(i);
                // An empty login matches nothing; without this check, an account lacking user_name
                // or mobile would match a blank login, because optString gives "" for a missing
                // key.
                if (!login.isEmpty() && (login.equals(account.optString("user_name")) || login.equals(account.optString("mobile")))) {
                    return account;
                }
            }
        }
        return null;
    }
}
