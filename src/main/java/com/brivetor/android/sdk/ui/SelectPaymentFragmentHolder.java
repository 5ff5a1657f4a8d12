package com.brivetor.android.sdk.ui;

/**
 * Holds the one SelectPaymentFragment, made on first use.
 */
class SelectPaymentFragmentHolder {
	static final SelectPaymentFragment INSTANCE = new SelectPaymentFragment();
}
