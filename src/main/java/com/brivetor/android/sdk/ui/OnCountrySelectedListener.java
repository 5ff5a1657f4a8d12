package com.brivetor.android.sdk.ui;

/**
 * Told which country was picked in SelectCountryFragment.
 */
public interface OnCountrySelectedListener {
	void onCountrySelected(String name, String code);
}
