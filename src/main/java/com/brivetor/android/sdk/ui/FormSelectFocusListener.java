/*
 * When the select field loses focus, this runs the field's isValid check. The boolean it returns
 * is discarded here.
 */
package com.brivetor.android.sdk.ui;

import android.view.View;

import com.brivetor.android.sdk.ui.widget.FormSelect;

class FormSelectFocusListener implements View.OnFocusChangeListener {
	final FillFormPaymentFragment fragment;
	final FormSelect select;

	FormSelectFocusListener(FillFormPaymentFragment fragment, FormSelect select) {
		this.fragment = fragment;
		this.select = select;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			select.isValid();
		}
	}
}
