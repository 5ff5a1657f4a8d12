/*
 * Calls isValid on activity.firstNameEdit when focus leaves the field; the result is not used
 * here.
 */
package com.brivetor.android.sdk;

import android.view.View;

/**
 * Checks the first-name field when it loses focus.
 */
class FirstNameFocusListener implements View.OnFocusChangeListener {
    final MainActivity activity;

    FirstNameFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        // Gaining focus does nothing; only losing it runs the check.
        if (!hasFocus) {
            activity.firstNameEdit.isValid();
        }
    }
}
