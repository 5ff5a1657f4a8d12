/*
 * Saves the "saveAdded" checkbox state as a preference flag each time the box is toggled.
 */
package com.brivetor.android.sdk.ui;

import android.widget.CompoundButton;

class SaveAddedListener implements CompoundButton.OnCheckedChangeListener {

	final FillFormPaymentFragment fragment;

	SaveAddedListener(FillFormPaymentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.setPreferenceFlag("saveAdded", isChecked);
	}
}
