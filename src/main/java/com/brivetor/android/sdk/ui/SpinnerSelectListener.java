/*
 * Turns a tap in DialogSpinner's option dialog into the spinner's selection, then closes that
 * dialog.
 */
package com.brivetor.android.sdk.ui;

import android.content.DialogInterface;

/**
 * Selects the option tapped in DialogSpinner's dialog.
 */
class SpinnerSelectListener implements DialogInterface.OnClickListener {
	final DialogSpinner spinner;

	SpinnerSelectListener(DialogSpinner spinner) {
		this.spinner = spinner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// which is the tapped option's position.
		spinner.setSelection(which);
		dialog.dismiss();
	}
}
