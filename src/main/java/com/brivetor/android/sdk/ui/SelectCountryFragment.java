/*
 * Country picker dialog showing a search field above a list, filled from a copy of the shared
 * countries list. Text changes reach filter through the attached CountrySearchWatcher. filter
 * rebuilds countryItems in place, with prefix matches before substring matches, then notifies the
 * adapter. Row views come from createCountryItemView, and row clicks go to a
 * CountryItemClickListener.
 */
package com.brivetor.android.sdk.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.android.sdk.model.Country;
import com.brivetor.android.sdk.util.LayoutFactory;
import com.brivetor.android.sdk.util.PaymentFlowUtils;
import com.brivetor.android.sdk.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SelectCountryFragment extends BrivetorBaseFragment {

	/**
	 * Scratch buckets reused by filter and cleared at the start of each call.
	 */
	private List containsMatches = new ArrayList<>();
	private List prefixMatches = new ArrayList<>();

	/**
	 * List of filtered countries to display in the list.
	 */
	List countryItems;

	// View references
	TextView titleView, subtitleView;
	/**
	 * iconView, titleView and subtitleView are overwritten by each createCountryItemView call, so
	 * they point at the most recently built row only.
	 */
	ImageView iconView;
	private ListView listView;
	private CountryAdapter adapter;

	public static final String TAG = SelectCountryFragment.class.getSimpleName();

	/**
	 * The listener to call when an item is selected.
	 */
	OnCountrySelectedListener listener;

	public void setListener(OnCountrySelectedListener listener) {
		this.listener = listener;
	}

	private List loadCountries() {
		// A new list is created on each call, so any earlier filter result is discarded and every
		// country shows again.
		countryItems = new ArrayList<>();
		countryItems.addAll(countries);
		return countryItems;
	}

	public static SelectCountryFragment newInstance() {
		return new SelectCountryFragment();
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// createSearchLayout must run first because it assigns listView, and loadCountries must
		// run before the adapter is built so countryItems is not null.
		View v = createSearchLayout();
		loadCountries();
		adapter = new CountryAdapter(this, countryItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new CountryItemClickListener(this));
		return v;
	}

	@SuppressLint("DefaultLocale")
	final void filter(String str) {
		// countryItems is cleared and refilled rather than replaced, so it stays the same list
		// object that was passed to the adapter in onCreateView.
		countryItems.clear();
		containsMatches.clear();
		prefixMatches.clear();
		for (Country country : (List<Country>) countries) {
			// Lowercasing with Locale.ENGLISH keeps matching independent of the device locale; in
			// a Turkish locale default lowercasing would turn "I" into a dotless i. Matching uses
			// the English name, not the localized one that findCountryName returns.
			String countryName = country.getEnglishName().toLowerCase(Locale.ENGLISH);
			String countryCode = country.getCode().toLowerCase(Locale.ENGLISH);
			if (countryName.contains(str.toLowerCase(Locale.ENGLISH)) || countryCode.contains(str.toLowerCase(Locale.ENGLISH))) {
				// A name or code starting with the query goes to prefixMatches, and one merely
				// containing it goes to containsMatches. For "in", India is a prefix match and
				// Argentina a contains match. An empty query makes every country a prefix match.
				if (countryName.startsWith(str.toLowerCase(Locale.ENGLISH)) || countryCode.startsWith(str.toLowerCase(Locale.ENGLISH))) {
					prefixMatches.add(country);
				} else {
					containsMatches.add(country);
				}
			}
		}
		// Prefix matches come first and each group keeps the order of countries, so for "in" India
		// is listed before Argentina.
		countryItems.addAll(prefixMatches);
		countryItems.addAll(containsMatches);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 始终显示软键盘
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Set on every resume, after the base class has sized the window.
		getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}


	@TargetApi(17)
	private View createSearchLayout() {
		int fiveDip = dpToPixels(5);
		int verticalPadding = dpToPixels(17);
		int horizontalPadding = dpToPixels(15);

		// Initialize main container.
		LinearLayout mainContainer =
				LayoutFactory.createSizedLinearLayout(
						getActivity(),
						LinearLayout.VERTICAL,
						RelativeLayout.LayoutParams.MATCH_PARENT,
						RelativeLayout.LayoutParams.MATCH_PARENT);

		mainContainer.setPadding(horizontalPadding,
				verticalPadding,
				horizontalPadding,
				verticalPadding);

		// Title view.
		TextView title = new TextView(getActivity());
		title.setText(getLocalizedString("SELECT_COUNTRY"));
		title.setTextColor(Color.BLACK);
		title.setTextSize(20);
		title.setPadding(0, fiveDip, 0, fiveDip);
		Typeface robotoLight = Typeface.create("sans-serif-light", Typeface.BOLD);
		title.setTypeface(robotoLight);
		mainContainer.addView(title);

		// Search for country text view.
		AutoCompleteTextView editText = new AutoCompleteTextView(getActivity());
		editText.setFocusable(true);
		editText.setHint(getLocalizedString("SEARCH"));
		Typeface robotoRegular = Typeface.create("sans-serif-light", Typeface.NORMAL);
		editText.setTypeface(robotoRegular);

		ViewUtils.setCursorColor(editText, getThemeColor());

		// Add search icon.
		Drawable searchDrawable = new BitmapDrawable(PaymentFlowUtils.loadSdkImage(getActivity(), "search_icon"));
		// Bounds are raw pixels (80x80), not dp, and must be set because setCompoundDrawables uses
		// the drawable's existing bounds.
		searchDrawable.setBounds(0,0,80,80);
		editText.setCompoundDrawables(searchDrawable,null,null,null);
		// On API 17+ the relative form puts the icon on the start side, so it moves to the right
		// in right-to-left layouts.
		if (isJellyBeanMr1OrLater()) {
			editText.setCompoundDrawablesRelative(searchDrawable,null,null,null);
		}
		editText.setCompoundDrawablePadding(10);

		editText.addTextChangedListener(new CountrySearchWatcher(this));
		mainContainer.addView(editText,
				LayoutFactory.createLinearParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));

		// List view containing all items.
		listView = LayoutFactory.createListView(getActivity());
		mainContainer.addView(listView);

		return mainContainer;
	}

	/**
	 * Returns a view that displays a country in the list of countries that can
	 * be selected.
	 *
	 * @return The view handle.
	 */
	@TargetApi(17)
	final View createCountryItemView() {
		int fiveDip = dpToPixels(5);
		int tenDip = dpToPixels(10);

		// Initialize item layout.
		RelativeLayout itemLayout = new RelativeLayout(getActivity());
		itemLayout.setGravity(Gravity.CENTER_VERTICAL);
		// Rows mirror only when the configuration reports RTL, which isRightToLeft never does
		// below API 17.
		if (isRightToLeft()) {
			itemLayout.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
		}
		itemLayout.setLayoutParams(new AbsListView.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		itemLayout.setPadding(tenDip, tenDip, 0, tenDip);

		//Initialize flag icon.
		iconView = new ImageView(getActivity());
		// Id 1 lets the text container be placed RIGHT_OF and END_OF the icon; it only needs to be
		// unique within this row.
		iconView.setId(1);
		RelativeLayout.LayoutParams iconParams =
				LayoutFactory.createRelativeParams(dpToPixels(40), RelativeLayout.LayoutParams.WRAP_CONTENT);
		iconParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// ALIGN_PARENT_LEFT and rightMargin cover pre-17 devices, and on 17+ the start rule and
		// end margin are added so the row flips in RTL.
		iconParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		iconParams.rightMargin = fiveDip;

		if (isJellyBeanMr1OrLater()) {
			iconParams.addRule(RelativeLayout.ALIGN_PARENT_START);
			iconParams.setMarginEnd(fiveDip);
		}
		itemLayout.addView(iconView, iconParams);

		// Initialize country text view.
		LinearLayout textContainer = new LinearLayout(getActivity());
		textContainer.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams textContainerParams =
				LayoutFactory.createRelativeParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
		textContainerParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textContainerParams.addRule(RelativeLayout.RIGHT_OF, iconView.getId());
		if (isJellyBeanMr1OrLater()) {
			textContainerParams.addRule(RelativeLayout.END_OF, iconView.getId());
		}
		itemLayout.addView(textContainer, textContainerParams);

		// Create params for text views.
		LinearLayout.LayoutParams textParams =
				LayoutFactory.createLinearParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		// Shared by both text views, so title and subtitle stack start-aligned inside the vertical
		// container.
		textParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;

		// Add title view.
		titleView = new TextView(getActivity());
		titleView.setTextSize(16);
		titleView.setTextColor(Color.BLACK);
		Typeface robotoLightMedium =
				Typeface.create("sans-serif-light", Typeface.BOLD);
		titleView.setTypeface(robotoLightMedium);
		textContainer.addView(titleView, textParams);

		// Add subtitle view.
		subtitleView = new TextView(getActivity());
		subtitleView.setTextColor(Color.BLACK);
		Typeface robotoLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
		subtitleView.setTypeface(robotoLight);
		textContainer.addView(subtitleView, textParams);

		return itemLayout;
	}
}
