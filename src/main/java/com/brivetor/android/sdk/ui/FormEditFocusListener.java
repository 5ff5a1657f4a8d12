/*
 * When the text field loses focus, this runs the field's isValid check. The boolean it returns is
 * discarded here.
 */
package com.brivetor.android.sdk.ui;

import android.view.View;

import com.brivetor.android.sdk.ui.widget.FormEdit;

class FormEditFocusListener implements View.OnFocusChangeListener {
	final FillFormPaymentFragment fragment;
	final FormEdit edit;

	FormEditFocusListener(FillFormPaymentFragment fragment, FormEdit edit) {
		this.fragment = fragment;
		this.edit = edit;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (!hasFocus) {
			edit.isValid();
		}
	}
}
