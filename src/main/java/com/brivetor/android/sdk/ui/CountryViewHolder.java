package com.brivetor.android.sdk.ui;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one row of the country list.
 */
class CountryViewHolder {
	ImageView iconView;
	TextView titleView;
	TextView subtitleView;
}
