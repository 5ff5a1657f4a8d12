/*
 * Builds the first payment dialog. The header shows the amount and the description, the list shows
 * the popular payment methods for one country, and a footer row opens the other methods.
 * Everything is built in code on each onCreateView: loadPayments picks the country and fills
 * payments and adapter, buildMainLayout lays out the header, divider and either the list or a
 * placeholder, and setupContent attaches the footer, adapter and click handler. buildPaymentRow
 * creates the row views and leaves the newest row's children in iconView and labelView for the
 * caller to read.
 */
package com.brivetor.android.sdk.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.util.LayoutFactory;
import com.brivetor.android.sdk.util.PaymentFlowUtils;
import com.brivetor.android.sdk.util.PaymentMethodHelper;
import com.brivetor.android.sdk.util.SdkUtils;
import com.brivetor.android.sdk.util.StringUtils;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class SelectPaymentFragment extends BrivetorBaseFragment {

	public static final String TAG = SelectPaymentFragment.class
			.getSimpleName();

	/**
	 * Stays null when PaymentMethodHelper returns no list.
	 */
	private SelectPaymentAdapter adapter;
	private ListView listView;

	/**
	 * Null or empty means no list view is built and buildMainLayout shows the placeholder instead.
	 */
	ArrayList payments;

	/**
	 * The activity goes into a static field shared by every fragment; each call makes a new fragment.
	 */
	public static SelectPaymentFragment newInstance(BrivetorActivity brivetorActivity) {
		SelectPaymentFragment.activity = brivetorActivity;

		return new SelectPaymentFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// loadPayments must run before setupContent because buildMainLayout reads payments and
		// setupContent binds adapter. The content goes straight into the dialog, so null is
		// returned.
		super.onCreateView(inflater, container, savedInstanceState);

		loadPayments();

		getDialog().setContentView(setupContent());

		return null;
	}

	private void loadPayments() {
		// The stored COUNTRY preference takes priority. SubmitClickListener copies USED_COUNTRY
		// into it after a successful submit, so the last country used is shown first next time.
		// Without it the device country is used if it has payments, and "global" otherwise.
		if (!StringUtils.isEmpty(getPreference("COUNTRY"))) {
			payments = PaymentMethodHelper.getPopularPaymentsByUsage(
					getActivity(), getPreference("COUNTRY"));
		} else if (PaymentMethodHelper.isPaymentAvailableInCountry(
				getActivity(), SdkUtils.getCountryCode(getActivity()))) {
			payments = PaymentMethodHelper.getPopularPaymentsByUsage(
					getActivity(), SdkUtils.getCountryCode(getActivity()));
		} else {
			payments = PaymentMethodHelper.getPopularPaymentsByUsage(
					getActivity(), "global");
		}
		// Returning here leaves adapter null. That is fine because buildMainLayout then builds no
		// list view and setupContent skips the binding.
		if (payments == null) {
			return;
		}
		// The sorted list replaces payments, and buildMainLayout reads that field later.
		payments = SdkUtils.sortPayments(payments);

		adapter = new SelectPaymentAdapter(this);
		adapter.setPayments(payments);
	}

	private View setupContent() {
		View view = buildMainLayout();
		// listView is null whenever payments was null or empty.
		if (null != listView) {
			// The footer is added before setAdapter because older Android versions reject
			// addFooterView on a list that already has an adapter.
			listView.addFooterView(buildFooter());
			listView.setAdapter(adapter);
			listView.setDrawSelectorOnTop(true);
			// Only list rows go to this listener. The footer has its own click listener set in
			// buildFooter.
			listView.setOnItemClickListener(new SelectPaymentItemClickListener(
					this));
		}

		return view;
	}

	// Builds the main vertical layout: header, divider and the payment list
	private View buildMainLayout() {
		// Gives 17 dp of top and bottom padding and 15 dp of left and right padding, in pixels for
		// the current screen density.
		int spacing = dpToPixels(17);
		int padding = dpToPixels(15);
		LinearLayout ll = LayoutFactory.createSizedLinearLayout(getActivity(),
				LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		ll.setPadding(padding, spacing, padding, spacing);
		ll.addView(buildHeader());
		ll.addView(LayoutFactory.createDivider(getActivity()));
		// Add the payment list if there are payments; otherwise show a
		// placeholder view.
		if (payments != null && payments.size() > 0) {
			listView = LayoutFactory.createListView(getActivity());
			ll.addView(listView);
		} else {
			ll.addView(createNoSupportView());
		}
		return ll;
	}

	public void showMorePayments() {
		// Uses the device country from SdkUtils, not the COUNTRY preference that loadPayments
		// checks first.
		SelectMorePaymentFragment morePaymentFragment = SelectMorePaymentFragment
				.newInstance(SdkUtils.getCountryCode(getActivity()));
		morePaymentFragment.show(getFragmentManager(),
				SelectMorePaymentFragment.TAG);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		FragmentActivity activity = getActivity();
		// The dismissal is also passed to the hosting activity, but only if it implements
		// DialogInterface.OnDismissListener.
		if (activity instanceof DialogInterface.OnDismissListener) {
			((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
		}
	}

	// build up header
	// amount and description
	private View buildHeader() {
		int margin = dpToPixels(5);
		// The total needs an id so the description can be placed LEFT_OF and START_OF it. Ids only
		// need to be unique inside this RelativeLayout.
		int TOTAL_ID = 1;

		RelativeLayout layout = LayoutFactory.createSizedRelativeLayout(
				getActivity(), LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		layout.setPadding(0, 0, 0, margin);

		TextView totalTextView = new TextView(getActivity());
		totalTextView.setId(TOTAL_ID);
		RelativeLayout.LayoutParams params = LayoutFactory.createRelativeParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		// The START and END rules and setMarginEnd exist only from API 17. The LEFT and RIGHT
		// rules are always added so older devices get the same layout.
		if (isJellyBeanMr1OrLater()) {
			params.addRule(RelativeLayout.ALIGN_PARENT_END);
		}
		totalTextView.setTextSize(20);
		// For example, an amount that prints as 9.99 with currency "usd" shows "9.99 USD".
		totalTextView.setText(payRequest.getAmount() + " "
				+ payRequest.getCurrency().toUpperCase());
		// The total is kept to one line about 4 ems wide, and a longer total is cut in the middle
		// with an ellipsis.
		totalTextView.setMaxEms(4);
		totalTextView.setSingleLine();
		totalTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);

		totalTextView.setTextColor(getThemeColor());
		totalTextView.setTypeface(Typeface.create(
				"sans-serif-light", Typeface.NORMAL));
		layout.addView(totalTextView, params);

		TextView descriptionLabel = new TextView(getActivity());
		params = LayoutFactory.createRelativeParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The description takes the space left of the total, so a long description wraps to two
		// lines and then ends with an ellipsis instead of overlapping the amount.
		params.addRule(RelativeLayout.LEFT_OF, totalTextView.getId());
		if (isJellyBeanMr1OrLater()) {
			params.addRule(RelativeLayout.ALIGN_PARENT_START);
			params.addRule(RelativeLayout.START_OF, totalTextView.getId());
			params.setMarginEnd(margin);
		}
		// rightMargin is set on every version, as the fallback for devices without setMarginEnd.
		params.rightMargin = margin;
		descriptionLabel.setTextSize(20);

		descriptionLabel.setText(payRequest.getDescription());
		descriptionLabel.setMaxLines(2);
		descriptionLabel.setEllipsize(TextUtils.TruncateAt.END);
		descriptionLabel.setTextColor(Color.BLACK);
		descriptionLabel.setTypeface(Typeface.create(
				"sans-serif-light", Typeface.NORMAL));
		layout.addView(descriptionLabel, params);

		return layout;
	}

	/**
	 * Each buildPaymentRow call overwrites these, so they always point at the most recently built
	 * row. Read them right after building.
	 */
	ImageView iconView;
	TextView labelView;

	/**
	 * Creates a list row with an icon and a label.
	 * 
	 * @return the row view
	 */
	final View buildPaymentRow() {
		int margin = dpToPixels(5);
		int padding = dpToPixels(10);
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		AbsListView.LayoutParams listParams = new AbsListView.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layout.setLayoutParams(listParams);
		layout.setPadding(padding, padding, padding, padding);

		// Overwrites the field on each call, so the previous row's icon is no longer reachable
		// from here.
		iconView = new ImageView(getActivity());
		LinearLayout.LayoutParams params = LayoutFactory.createLinearParams(
				dpToPixels(40), LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		if (isJellyBeanMr1OrLater()) {
			params.setMarginEnd(margin);
		}
		// rightMargin is the pre-API 17 form of the setMarginEnd call above.
		params.rightMargin = margin;
		layout.addView(iconView, params);

		labelView = new TextView(getActivity());
		labelView.setTextSize(16);
		labelView.setTextColor(Color.BLACK);
		labelView.setTypeface(Typeface.create(
				"sans-serif-light", Typeface.NORMAL));

		params = LayoutFactory.createLinearParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		layout.addView(labelView, params);
		return layout;
	}

	/**
	 * Creates the footer row showing the other payment methods text and an
	 * arrow; clicks are handled by SelectPaymentClickListener.
	 * 
	 * @return this view
	 */
	private View buildFooter() {
		int padding = dpToPixels(10);
		int ID = 1;

		RelativeLayout footer = LayoutFactory
				.createRelativeLayout(getActivity());
		// There is no right padding, so the arrow sits against the footer's trailing edge.
		footer.setPadding(padding, padding, 0, padding);

		// Gives the footer row a pressed-state background.
		applyPressedBackground(footer);

		TextView moreMethods = new TextView(getActivity());
		RelativeLayout.LayoutParams layoutParams = LayoutFactory
				.createRelativeParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		if (isJellyBeanMr1OrLater()) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
		}

		moreMethods.setTextSize(18);

		moreMethods.setTextColor(Color.BLACK);
		moreMethods.setPadding(0, 0, padding, 0);
		if (isJellyBeanMr1OrLater()) {
			// On API 17 and later the padding is set again as relative padding, so the end-side
			// gap follows the layout direction in right-to-left layouts.
			moreMethods.setPaddingRelative(0, 0, padding, 0);
		}
		footer.addView(moreMethods, layoutParams);

		moreMethods.setText(getLocalizedString("OTHER_PAYMENT_METHODS"));
		moreMethods.setTypeface(Typeface.create(
				"sans-serif-light", Typeface.NORMAL));
		// The whole footer row is the click target, not only the text.
		footer.setOnClickListener(new SelectPaymentClickListener(this));

		ImageView img = new ImageView(getActivity());
		img.setId(ID);
		layoutParams = LayoutFactory.createRelativeParams(30, 40);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		if (isJellyBeanMr1OrLater()) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
		}
		Bitmap bitmap = PaymentFlowUtils.loadSdkImage(getActivity(), "arrow");
		// In right-to-left layouts the arrow bitmap is scaled by -1 on x so that it is mirrored
		// and points the other way.
		if (isRightToLeft()) {
			bitmap = scaleBitmap(bitmap, -1, 1);
		}
		img.setImageBitmap(bitmap);
		img.setScaleType(ScaleType.FIT_XY);
		footer.addView(img, layoutParams);
		return footer;
	}

	@SuppressWarnings("deprecation")
	private void applyPressedBackground(View view) {
		Drawable ripple = null;
		Drawable selector = createSelectorDrawable();
		// On Lollipop and later, the selector is wrapped in a ripple that shows the 0xFFEEEEEE
		// pressed color. The older branches use a plain selector, and below JELLY_BEAN the
		// deprecated setBackgroundDrawable is used, which is why the deprecation warning is
		// suppressed.
		if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
			int[][] states = { { android.R.attr.state_pressed } };
			int[] colors = { 0xFFEEEEEE };
			ripple = new RippleDrawable(new ColorStateList(states, colors),
					selector, null);
			view.setBackground(ripple);
		} else if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
			view.setBackground(createSelectorDrawable());
		} else {
			view.setBackgroundDrawable(createSelectorDrawable());
		}
	}

	/**
	 * Creates a state list drawable with a darker color when pressed or
	 * focused and a light grey otherwise.
	 * 
	 * @return The selector drawable
	 */
	public static Drawable createSelectorDrawable() {
		// StateListDrawable uses the first added state set that matches the view's state. The
		// pressed and focused sets come before the enabled set so that an enabled view that is
		// pressed does not match regular first. The empty set goes last and matches any state.
		StateListDrawable selector = new StateListDrawable();

		GradientDrawable pressed = new GradientDrawable();
		GradientDrawable regular = new GradientDrawable();

		// Below JELLY_BEAN neither color is set, so both drawables are left without a fill color.
		if (VERSION.SDK_INT >= VERSION_CODES.LOLLIPOP) {
			pressed.setColor(0xff999999);
			regular.setColor(0xffeeeeee);
		} else if (VERSION.SDK_INT >= VERSION_CODES.JELLY_BEAN) {
			regular.setColor(0xffeeeeee);
			pressed.setColor(0xff90d7ee);
		}

		selector.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, pressed);
		selector.addState(new int[] { android.R.attr.state_focused,
				android.R.attr.state_enabled }, pressed);
		selector.addState(new int[] { android.R.attr.state_focused }, pressed);
		selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
		selector.addState(new int[] { android.R.attr.state_focused }, pressed);
		selector.addState(new int[] { android.R.attr.state_enabled }, regular);
		selector.addState(new int[] {}, regular);

		return selector;
	}

}
