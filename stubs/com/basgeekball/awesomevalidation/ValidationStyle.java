// Stands in for AwesomeValidation's ValidationStyle; BASIC shows each failure with EditText.setError.
package com.basgeekball.awesomevalidation;

public enum ValidationStyle {
    BASIC
}
