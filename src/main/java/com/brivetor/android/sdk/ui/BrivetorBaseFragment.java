/*
 * Base dialog fragment for the selection screens. It themes the dialog, removes its title, creates
 * a fresh PayRequest for each view and starts country loading once the host activity is attached.
 * On every resume it sizes the window to the screen width. Subclasses call super.onCreateView
 * first, so payRequest and the window settings exist before they build their own layout. Instances
 * share the static countries list and activity reference, and selectPayment fills payRequest and
 * hands it to that activity.
 */
package com.brivetor.android.sdk.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.BrivetorConfig;
import com.brivetor.android.sdk.constant.LocaleStrings;
import com.brivetor.android.sdk.model.Country;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.model.PreferenceStore;
import com.brivetor.android.sdk.util.LayoutFactory;
import com.brivetor.android.sdk.util.SdkUtils;
import com.brivetor.android.sdk.util.StringUtils;

import java.util.List;
import java.util.Locale;

public class BrivetorBaseFragment extends DialogFragment {

	/**
	 * Static, so every fragment instance reads the same country list; findCountryName and the
	 * subclass filter cast its elements to Country.
	 */
	protected static List countries;

	protected static BrivetorActivity activity;

	SparseArray countryGroups = new SparseArray();

	/**
	 * Replaced on every onCreateView, so a selection only fills the request created for the
	 * current view.
	 */
	protected PayRequest payRequest;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final int style;

		// Material Light dialog on API 21 and later, Holo Light dialog below, since the Material
		// theme only exists from 21.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			style = android.R.style.Theme_Material_Light_Dialog;
		} else {
			style = android.R.style.Theme_Holo_Light_Dialog;
		}
		this.setStyle(DialogFragment.STYLE_NORMAL, style);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Window features must be requested before content is added to the dialog, so this runs
		// before any subclass builds its layout.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		payRequest = SdkUtils.createPayRequest();
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Loading starts here because the activity is attached by this point; loadData passes this
		// fragment and that context to a CountryLoadTask.
		loadData(getActivity());
		Log.e("onActivityCreated","onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		WindowManager windowManager = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		// Stretches the dialog to the full display width with height following its content,
		// reapplied on every resume.
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		Window window = getDialog().getWindow();
		window.setLayout(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.CENTER);
	}

	protected void selectPayment(PopularPayment payment) {
		// The method id is recorded as used before the request is sent; the PayRequest setters are
		// chained, and the request is processed with false as the second argument.
		SdkUtils.getUsedPayments().add(payment.getPMId());
		payRequest.setPMId(payment.getPMId()).setPMName(payment.getName());
		activity.processRequest(payRequest, false);

	}

	public int getThemeColor() {
		return SdkUtils.getThemeColor();
	}

	protected void loadData(Context context) {
		new CountryLoadTask(this, context).execute();
	}

	/**
	 * Returns the localized name of the country whose code is str, ignoring case, or "" when no
	 * country has it.
	 */
	public String findCountryName(String str){
		// There is no break, so when several countries share a code the last one's name wins; a
		// null or unknown code leaves the result as "".
		String countryName = "";
		for (Country country:(List<Country>)countries) {
			if(country.getCode().equalsIgnoreCase(str)){
				countryName = country.getLocalizedName();
			}
		}
		return countryName;
	}


	public int dpToPixels(float dp) {
		return SdkUtils.dpToPx(getActivity(), dp);
	}

	//匹配本地资源文本
	protected String getLocalizedString(String key) {
		// Language precedence is the locale override, then BrivetorConfig's language, then the
		// device locale. For a zh device locale the region decides: zh_TW, zh_HK and zh_MO map to
		// "tw", while zh_CN stays "zh".
		String language = "";

		if (StringUtils.hasValue(SdkUtils.getLocaleOverride())) {
			language = SdkUtils.getLocaleOverride();
		} else if (StringUtils.hasValue(BrivetorConfig.getLanguage())) {
			language = BrivetorConfig.getLanguage();
		} else {
			language = Locale.getDefault().getLanguage();
			if (language.equals("zh")) {
				String countryName = Locale.getDefault().getCountry()
						.toLowerCase();
				if (countryName.equals("tw") || countryName.equals("hk")
						|| countryName.equals("mo")) {
					language = "tw";
				}
			}
		}

		return LocaleStrings.lookup(activity, key, language);
	}


	/**
	 * All four preference accessors prefix keys with "BRIVETOR_" so they address the same entries.
	 * For example, "COUNTRY" is stored as "BRIVETOR_COUNTRY".
	 */
	public String getPreference(String key) {
		String brivetorKey = "BRIVETOR_" + key;
		return PreferenceStore.getInstance(getActivity()).getString(brivetorKey);
	}

	public void setPreference(String key, String value) {
		String brivetorKey = "BRIVETOR_" + key;
		PreferenceStore.getInstance(getActivity()).putString(brivetorKey, value);
	}

	public boolean hasPreference(String key) {
		String brivetorKey = "BRIVETOR_" + key;
		return PreferenceStore.getInstance(getActivity()).contains(brivetorKey);
	}

	public void setPreferenceFlag(String key, boolean value) {
		String brivetorKey = "BRIVETOR_" + key;
		PreferenceStore.getInstance(getActivity()).putBoolean(brivetorKey, value);
	}

	protected View createNoSupportView() {
		// The message is a fixed English string, not looked up through getLocalizedString, and its
		// LinearLayout params suit a LinearLayout parent.
		TextView textView = new TextView(getActivity());
		LinearLayout.LayoutParams layoutParams = LayoutFactory.createLinearParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
		textView.setTextSize(16);
		textView.setTextColor(Color.BLACK);
		textView.setPadding(0, dpToPixels(50), 0, dpToPixels(20));
		textView.setText("No support for payment methods" + "\n");
		Typeface typefaceLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
		textView.setTypeface(typefaceLight);
		textView.setLayoutParams(layoutParams);
		return textView;
	}

	@TargetApi(17)
	public boolean isRightToLeft() {
		// getLayoutDirection only exists from API 17, so earlier versions always report
		// left-to-right.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return false;
		}
		return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	public Bitmap scaleBitmap(Bitmap bitmap, float scaleWidth, float scaleHeight) {
		// width and height equal the source size, so the matrix form of createBitmap covers the
		// whole source with filtering on. For a 100x50 source with scales 2 and 0.5, the returned
		// bitmap is 200x25.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		int width = output.getWidth();
		int height = output.getHeight();
		Canvas canvas = new Canvas(output);

		Matrix m = new Matrix();
		m.postScale(scaleWidth, scaleHeight); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, true);
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Rect dst = new Rect(0, 0, width, height);
		canvas.drawBitmap(resizeBmp, src, dst, null);
		return resizeBmp;
	}

	public boolean isJellyBeanMr1OrLater(){
		// Guards the start/end-aware calls (ALIGN_PARENT_START, END_OF, setMarginEnd,
		// setCompoundDrawablesRelative) that the subclasses add on API 17+.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	}
}
