/*
 * Dialog listing further payment methods for one country, with the country name in its header.
 * onCreateView takes the country from the saved COUNTRY preference, falling back to
 * SdkUtils.getCountryCode. It loads and sorts that country's payments into paymentAdapter, builds
 * the layout and installs it straight on the dialog. createMainLayout decides which of the two
 * list views exists, and createContentView binds the shared adapter and a click listener to it.
 * newInstance also replaces the static countryFragment with a fresh SelectCountryFragment.
 */
package com.brivetor.android.sdk.ui;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.android.sdk.util.LayoutFactory;
import com.brivetor.android.sdk.util.PaymentFlowUtils;
import com.brivetor.android.sdk.util.PaymentMethodHelper;
import com.brivetor.android.sdk.util.SdkUtils;
import com.brivetor.android.sdk.util.StringUtils;

import java.util.ArrayList;

public class SelectMorePaymentFragment extends BrivetorBaseFragment {

	//View references
	TextView countryNameView, titleView;
	ImageView iconView;
	private ListView popularListView, otherListView;

	/**
	 * popularPayments decides which list createMainLayout adds; otherPayments is filled by
	 * loadOtherPayments.
	 */
	protected ArrayList popularPayments, otherPayments;
	/**
	 * One adapter serves whichever list view exists, and each load method replaces it with a new
	 * one over its own results.
	 */
	private SelectMorePaymentAdapter paymentAdapter;

	/**
	 * Static, so each newInstance call replaces the picker seen by every instance of this class.
	 */
	protected static SelectCountryFragment countryFragment;

	public static final String TAG = SelectMorePaymentFragment.class.getSimpleName();

	public static SelectMorePaymentFragment newInstance(String currentCountry) {
		SelectMorePaymentFragment fragment = new SelectMorePaymentFragment();
		Bundle args = new Bundle();
		args.putSerializable("COUNTRY", currentCountry);
		fragment.setArguments(args);

		countryFragment = SelectCountryFragment.newInstance();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		String country;
		// A saved COUNTRY preference wins over the device-derived country code.
		if (StringUtils.hasValue(getPreference("COUNTRY"))) {
			country = getPreference("COUNTRY");
		} else {
			country = SdkUtils.getCountryCode(getActivity());
		}
		loadPopularPayments(country);
		View contentView = createContentView();
		// The content is installed directly on the dialog and null is returned, so DialogFragment
		// has no fragment view of its own to set over it. Loading must come before this, since
		// createMainLayout reads popularPayments to choose the list.
		getDialog().setContentView(contentView);

		return null;
    }

	private void loadPopularPayments(String currentCountry) {
		// Countries without available payments fall back to the "global" set.
		if (PaymentMethodHelper.isPaymentAvailableInCountry(getActivity(), currentCountry)) {
			popularPayments = PaymentMethodHelper.getMorePaymentsForCountry(getActivity(), currentCountry);
		} else {
			popularPayments = PaymentMethodHelper.getMorePaymentsForCountry(getActivity(), "global");
		}

		// On null the method returns before creating an adapter, leaving paymentAdapter as it was,
		// and createMainLayout then adds no popular list.
		if (popularPayments == null) {
			return;
		}

		// Sorting happens before the adapter receives the list, so rows appear in the order
		// sortPayments returns.
		popularPayments = SdkUtils.sortPayments(popularPayments);

		paymentAdapter = new SelectMorePaymentAdapter(this);
		paymentAdapter.setPayments(popularPayments);
	}

	final void loadOtherPayments(String currentCountry) {
		if (PaymentMethodHelper.isPaymentAvailableInCountry(getActivity(), currentCountry)) {
			otherPayments = PaymentMethodHelper.getAllPaymentsForCountry(getActivity(), currentCountry);
		} else {
			otherPayments = PaymentMethodHelper.getAllPaymentsForCountry(getActivity(), "global");
		}

		if (otherPayments == null) {
			return;
		}

		otherPayments = SdkUtils.sortPayments(otherPayments);

		// Replaces the shared paymentAdapter, so whichever load ran last decides what
		// createContentView binds to the lists.
		paymentAdapter = new SelectMorePaymentAdapter(this);
		paymentAdapter.setPayments(otherPayments);
	}

	final View createContentView() {
		// Must run first, because it creates countryNameView and at most one of the two list
		// views.
		View contentView = createMainLayout();

		//set click listener
		countryNameView.setOnClickListener(new MorePaymentClickListener(this));

		// The null checks skip a list view that createMainLayout did not create.
		if (popularListView != null) {
			popularListView.setAdapter(paymentAdapter);
			popularListView.setDrawSelectorOnTop(true);
			popularListView.setOnItemClickListener(new PopularPaymentItemClickListener(this));
		}

		if (otherListView != null) {
			otherListView.setAdapter(paymentAdapter);
			otherListView.setDrawSelectorOnTop(true);
			// Rows in the other list go to UsedPaymentItemClickListener rather than the
			// popular-list listener.
			otherListView.setOnItemClickListener(new UsedPaymentItemClickListener(this));
		}

		return contentView;
	}

	/**
	 * Returns a list item view with a payment icon and a title.
	 *
	 * @return The view handle.
	 */
	@TargetApi(17)
	final View createPaymentItemView() {
		int tenDip = dpToPixels(10);

		LinearLayout headerContainer = new LinearLayout(getActivity());
		headerContainer.setOrientation(LinearLayout.HORIZONTAL);
		headerContainer.setGravity(Gravity.CENTER_VERTICAL);
		headerContainer.setLayoutParams(new AbsListView.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		headerContainer.setPadding(tenDip, tenDip, tenDip, tenDip);

		// Initialize icon view.
		iconView = new ImageView(getActivity());
		LinearLayout.LayoutParams iconParams =
				LayoutFactory.createLinearParams(
						dpToPixels(40),
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		// rightMargin covers pre-17 devices; setMarginEnd adds the RTL-aware margin on 17+.
		iconParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		iconParams.rightMargin = tenDip;
		if (isJellyBeanMr1OrLater()) {
			iconParams.setMarginEnd(tenDip);
		}

		headerContainer.addView(iconView, iconParams);

		// Initialize title view.
		titleView = new TextView(getActivity());
		titleView.setTextSize(16);
		titleView.setTextColor(Color.BLACK);
		Typeface robotoLightRegular =
				Typeface.create("sans-serif-light", Typeface.NORMAL);
		titleView.setTypeface(robotoLightRegular);
		LinearLayout.LayoutParams titleParams =
				LayoutFactory.createLinearParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		headerContainer.addView(titleView, titleParams);

		return headerContainer;
	}

	/**
	 * Returns the main layout for this view.
	 *
	 * @return The view handle.
	 */
	@TargetApi(17)
	private View createMainLayout() {
		int fiveDip = dpToPixels(5);
		int verticalPadding = dpToPixels(17);
		int horizontalPadding = dpToPixels(15);

		LinearLayout mainContainer =
				LayoutFactory.createSizedLinearLayout(
						getActivity(),
						LinearLayout.VERTICAL,
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);
		mainContainer.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

		//Initialize title text view
		RelativeLayout titleContainer =
				LayoutFactory.createSizedRelativeLayout(
						getActivity(),
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleContainer.setPadding(0, fiveDip, 0, dpToPixels(10));

		TextView title = new TextView(getActivity());
		RelativeLayout.LayoutParams titleParams =
				LayoutFactory.createRelativeParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		if (isJellyBeanMr1OrLater()) {
			titleParams.addRule(RelativeLayout.ALIGN_PARENT_START);
		}
		title.setTextSize(20);
		title.setTextColor(Color.BLACK);
		title.setText(getLocalizedString("OTHER_PAYMENT_OPTION"));
		Typeface robotoLightBold =
				Typeface.create("sans-serif-light", Typeface.BOLD);
		title.setTypeface(robotoLightBold);
		titleContainer.addView(title, titleParams);

		//Initialize country select view
		RelativeLayout.LayoutParams countryParams =
				LayoutFactory.createRelativeParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		countryParams.addRule(RelativeLayout.CENTER_VERTICAL);
		countryParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		if (isJellyBeanMr1OrLater()) {
			countryParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		}

		countryNameView = new TextView(getActivity());
		String countryName;
		// Localized name of the saved country, or of the device country when none is saved;
		// findCountryName gives "" for a code not in the list.
		if (StringUtils.hasValue(getPreference("COUNTRY"))) {
			countryName = findCountryName(getPreference("COUNTRY"));
		} else {
			countryName = findCountryName(SdkUtils.getCountryCode(getActivity()));
		}
		// Names of 12 characters or more are cut to 12 and get "...": "United Kingdom" becomes
		// "United Kingd...", and even the exactly 12-character "Saudi Arabia" becomes "Saudi
		// Arabia...".
		if (countryName.length() >= 12) {
			countryName = countryName.substring(0, 12) + "...";
		}
		countryNameView.setText(countryName);
		countryNameView.setTextSize(20);
		countryNameView.setTextColor(Color.BLACK);
		Typeface robotoLight =
				Typeface.create("sans-serif-light", Typeface.NORMAL);
		countryNameView.setTypeface(robotoLight);

		Drawable expandDrawable = new BitmapDrawable(PaymentFlowUtils.loadSdkImage(getActivity(), "expand_more"));
		// Bounds are raw pixels (60x60), needed because setCompoundDrawables uses the drawable's
		// existing bounds.
		expandDrawable.setBounds(0, 0, 60, 60);
		int alpha = 66;
		// mutate() gives this drawable its own state before the alpha is set, so the change stays
		// local; 66 of 255 makes the arrow about 26% opaque.
		expandDrawable.mutate().setAlpha(alpha);

		countryNameView.setCompoundDrawables(null, null, expandDrawable, null);
		if (isJellyBeanMr1OrLater()) {
			countryNameView.setCompoundDrawablesRelative(null, null, expandDrawable, null);
		}
		countryNameView.setCompoundDrawablePadding(5);
		titleContainer.addView(countryNameView, countryParams);
		mainContainer.addView(titleContainer);

		//Add a divider line
		mainContainer.addView(LayoutFactory.createDivider(getActivity()));

		// Popular payments take priority, the other list is used only when there are no popular
		// ones, and the no-support message shows when both are null or empty.
		if (popularPayments != null && popularPayments.size() > 0) {
			popularListView = LayoutFactory.createListView(getActivity());
			mainContainer.addView(popularListView);
		} else if (otherPayments != null && otherPayments.size() > 0) {
			otherListView = LayoutFactory.createListView(getActivity());
			mainContainer.addView(otherListView);
		} else {
			mainContainer.addView(createNoSupportView());
		}

		return mainContainer;

	}
}
