// Stands in for AwesomeValidation: rules on EditTexts (a regex the whole text must match, or equal
// text to another field); validate() marks each failing field with setError.
package com.basgeekball.awesomevalidation;

import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class AwesomeValidation {
    private final List<EditText> fields = new ArrayList<>();
    private final List<Object> rules = new ArrayList<>(); // a Pattern, or the EditText to equal
    private final List<String> messages = new ArrayList<>();

    public AwesomeValidation(ValidationStyle style) {
    }

    public void addValidation(EditText field, String regex, String message) {
        addValidation(field, Pattern.compile(regex), message);
    }

    public void addValidation(EditText field, Pattern pattern, String message) {
        add(field, pattern, message);
    }

    /** confirm must hold the same text as original. */
    public void addValidation(EditText confirm, EditText original, String message) {
        add(confirm, original, message);
    }

    private void add(EditText field, Object rule, String message) {
        fields.add(field);
        rules.add(rule);
        messages.add(message);
    }

    /** True when every rule holds; each failing field gets the message of its first failing rule as error. */
    public boolean validate() {
        boolean valid = true;
        for (EditText field : fields) field.setError(null);
        for (int i = fields.size() - 1; i >= 0; i--) {
            String text = fields.get(i).getText().toString();
            Object rule = rules.get(i);
            boolean ok = rule instanceof Pattern
                    ? ((Pattern) rule).matcher(text).matches()
                    : text.equals(((EditText) rule).getText().toString());
            if (!ok) fields.get(i).setError(messages.get(i));
            valid &= ok;
        }
        return valid;
    }
}
