package com.brivetor.android.sdk.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of SelectMorePaymentFragment's list.
 */
class SelectMorePaymentViewHolder {
	ImageView iconView;
	TextView nameView;
}
