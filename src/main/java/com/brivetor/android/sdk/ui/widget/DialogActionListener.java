package com.brivetor.android.sdk.ui.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * OK (or the keyboard's action) of a ValidatingEditTextPreference: a valid value is saved and the
 * dialog closes; an invalid one leaves the dialog open with the field's message.
 */
class DialogActionListener implements View.OnClickListener, TextView.OnEditorActionListener {

	final ValidatingEditTextPreference preference;
	final AlertDialog dialog;

	/**
	 * padding is the edit text's container's bottom padding, unused here.
	 */
	DialogActionListener(ValidatingEditTextPreference preference, int padding, AlertDialog dialog) {
		this.preference = preference;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		if (preference.validator.testValidity()) {
			preference.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
			dialog.dismiss();
		}
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		onClick(view);
		return true;
	}
}
