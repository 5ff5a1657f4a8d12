package com.brivetor.android.sdk.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of SelectPaymentFragment's list.
 */
class SelectPaymentViewHolder {
	final SelectPaymentFragment fragment;
	ImageView iconView;
	TextView nameView;

	SelectPaymentViewHolder(SelectPaymentFragment fragment) {
		this.fragment = fragment;
	}
}
