package com.brivetor.android.sdk.ui;

/**
 * The picked country's methods replace the list of SelectMorePaymentFragment, and the country is
 * kept as "USED_COUNTRY", which SubmitClickListener saves as the payer's country.
 */
class CountryPickedListener implements OnCountrySelectedListener {
	final MorePaymentClickListener listener;

	CountryPickedListener(MorePaymentClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onCountrySelected(String name, String code) {
		SelectMorePaymentFragment fragment = listener.fragment;
		fragment.setPreference("USED_COUNTRY", code);
		fragment.popularPayments = null;
		fragment.loadOtherPayments(code);
		fragment.getDialog().setContentView(fragment.createContentView());
		fragment.countryNameView.setText(name);
	}
}
