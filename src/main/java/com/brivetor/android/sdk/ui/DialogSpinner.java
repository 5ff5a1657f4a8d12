/*
 * Replaces the spinner's dropdown with a modal list dialog built from the spinner's own adapter.
 * Choosing an item in the dialog is handled by a SpinnerSelectListener bound to this spinner.
 */
package com.brivetor.android.sdk.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.Spinner;

@SuppressLint("NewApi")
public class DialogSpinner extends Spinner {

	public DialogSpinner(Context context) {
		super(context);
	}

	public DialogSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// shows the options in a dialog instead of the default dropdown
	@Override
	public boolean performClick() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		builder.setAdapter((ListAdapter) this.getAdapter(), new SpinnerSelectListener(this));
		builder.create().show();
		// Super is never called and true is returned, so the click counts as handled and the
		// built-in dropdown popup never opens.
		return true;
	}
}
