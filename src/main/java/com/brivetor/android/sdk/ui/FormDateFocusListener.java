/*
 * When the date field loses focus, this runs the field's isValid check. The boolean it returns is
 * discarded here.
 */
package com.brivetor.android.sdk.ui;

import android.view.View;

import com.brivetor.android.sdk.ui.widget.FormDate;

class FormDateFocusListener implements View.OnFocusChangeListener {
	final FillFormPaymentFragment fragment;
	final FormDate date;

	FormDateFocusListener(FillFormPaymentFragment fragment, FormDate date) {
		this.fragment = fragment;
		this.date = date;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			date.isValid();
		}
	}
}
