/*
 * Inflates the change-password form, checks it locally and posts the old and new passwords to the
 * password service with AndroidNetworking. onCreateView wires the update button to updatepassword
 * and the close button to popping the back stack. updatepassword runs the field validation and a
 * same-password check, builds the JSON body, and swaps the button for the progress bar while the
 * request runs. A reply with success "1" shows a toast before handing over to the host; any other
 * reply shows its error text. The fragment casts its activity to StudentNavigationActivity, so it
 * can only be hosted there.
 */
package com.galteria.ais.studentsection;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.basgeekball.awesomevalidation.AwesomeValidation;
import com.basgeekball.awesomevalidation.ValidationStyle;
import com.galteria.ais.R;
import com.galteria.ais.mToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Change-password screen, added by the hub as a fragment: the same form and rules as the home
 * screen's change-password dialog. A changed password ends the session through the hub's logout.
 */
public class ChangepasswordSettingsActivity extends Fragment {

    private View parentview;
    private EditText old_password, new_password, confirm_password;
    private View updatyepassword;
    private ProgressBar progressbar;

    public ChangepasswordSettingsActivity() {
        // Required empty public constructor
    }

    /**
     * Looks up every view once and keeps it in a field, because updatepassword and the request
     * callbacks read those fields later.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        parentview = inflater.inflate(R.layout.activity_student_changepassword_dialog, container, false);
        old_password = parentview.findViewById(R.id.old_password);
        new_password = parentview.findViewById(R.id.new_password);
        confirm_password = parentview.findViewById(R.id.confirm_password);
        progressbar = parentview.findViewById(R.id.progressbar);
        updatyepassword = parentview.findViewById(R.id.updatyepassword);
        updatyepassword.setOnClickListener(view -> updatepassword());
        // popBackStack removes the newest back-stack entry, so closing only returns to the
        // previous screen if the host added this fragment with addToBackStack.
        parentview.findViewById(R.id.closepassworddialog).setOnClickListener(view -> getParentFragmentManager().popBackStack());
        return parentview;
    }

    public void updatepassword() {
        AwesomeValidation awesomeValidation = new AwesomeValidation(ValidationStyle.BASIC);
        // The old password must match the same pattern as the new one: 8 to 16 characters drawn
        // from letters, digits and @$!%*?&#, with at least one lowercase letter, one uppercase
        // letter, one digit and one of those symbols. For example, "Abcdef1!" passes, while
        // "abcdef1!" fails for lack of an uppercase letter.
        awesomeValidation.addValidation(old_password, "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&#])[A-Za-z\\d@$!%*?&#]{8,16}$", "Please enter old password");
        awesomeValidation.addValidation(new_password, "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[@$!%*?&#])[A-Za-z\\d@$!%*?&#]{8,16}$", "Minimum 8 and maximum 16 characters, at least one uppercase letter, one lowercase letter, one number and one special character ");
        // Checks that the confirm field's text equals the new password field's text at the moment
        // validate() runs.
        awesomeValidation.addValidation(confirm_password, new_password, "Confirm password not match with new password");
        // validate() marks each failing field with its message, and nothing is sent unless all
        // three checks pass.
        if (!awesomeValidation.validate()) {
            return;
        }
        // The comparison is exact and case-sensitive, so "Abcdef1!" and "abcdef1!" count as
        // different and the request goes ahead.
        if (new_password.getText().toString().equals(old_password.getText().toString())) {
            mToast.showToast(getActivity(), "New password can not be same with old password ");
            return;
        }
        JSONObject postJson = new JSONObject();
        try {
            // This cast throws ClassCastException if the host activity is not
            // StudentNavigationActivity.
            postJson.put("user_id", ((StudentNavigationActivity) getActivity()).userobject.userid);
            postJson.put("user_old_password", old_password.getText().toString());
            postJson.put("user_new_password", new_password.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Hiding the button while the request runs keeps a second tap from sending another
        // request; both callbacks show it again.
        progressbar.setVisibility(View.VISIBLE);
        updatyepassword.setVisibility(View.GONE);
        // The JSON text goes out as the form field data_json, and the reply is parsed as a JSON
        // object before onResponse sees it.
        AndroidNetworking.post("https://portal.example/ais_webservice_app/apppass")
                .addBodyParameter("data_json", postJson.toString().trim())
                .setTag("test")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The button is restored before the reply is read, so the form stays
                        // usable even if the lookups below throw.
                        progressbar.setVisibility(View.GONE);
                        updatyepassword.setVisibility(View.VISIBLE);
                        try {
                            if (response.getString("success").equalsIgnoreCase("1")) {
                                Toast.makeText(getActivity(), "Password updated successfully, Please login again.", Toast.LENGTH_LONG).show();
                                ((StudentNavigationActivity) getActivity()).webserviceUserlogout();
                            } else {
                                Toast.makeText(getActivity(), response.getString("error"), Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            // A reply that has no success key, or that lacks an error key when it
                            // is rejected, ends here and is only logged.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // Network and HTTP errors only restore the button and show no message, so
                        // the user can simply tap again.
                        progressbar.setVisibility(View.GONE);
                        updatyepassword.setVisibility(View.VISIBLE);
                    }
                });
    }
}
