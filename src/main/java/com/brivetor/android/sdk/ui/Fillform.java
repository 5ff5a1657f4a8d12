/*
 * Builds the data-entry screen of the payment flow and makes it the activity's whole content.
 * render takes the field list from a server response, while renderRequest builds at most two
 * fields from the payer email and reference of a request. Both lay out the same parts: a header, a
 * scroll view, the payment method icon, a prompt, one widget per field, and a pay button.
 * addFormField turns a numeric field type into an edit, date, select or checkbox widget with its
 * listener, and adds each widget to formViews in creation order. render relies on the base render
 * having run first, while renderRequest assigns this.activity itself.
 */
package com.brivetor.android.sdk.ui;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ui.layout.util.ViewUtils;
import com.brivetor.android.sdk.BrivetorBaseActivity;
import com.brivetor.android.sdk.util.Validator;
import com.brivetor.android.sdk.model.FormField;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.ui.widget.FormDate;
import com.brivetor.android.sdk.ui.widget.FormEdit;
import com.brivetor.android.sdk.ui.widget.FormSelect;

import java.util.ArrayList;
import java.util.List;

public class Fillform extends PaymentPage {
	
	/**
	 * save form views
	 */
	ArrayList formViews = new ArrayList();
	
	boolean formLoaded = false;

	@Override
	public final void render(BrivetorBaseActivity activity, PayResponse pr) {
		// The base render runs first; everything below builds views from this.activity rather than
		// from the parameter.
		super.render(activity, pr);

		// Sizes are given in dp and converted to pixels, so the spacing scales with screen
		// density; for example, 20 dp becomes 40 px at density 2.
		int padding = dpToPx(20);
		int spacing = dpToPx(10);
		int mSpacing = dpToPx(5);
		int lSpacing = dpToPx(15);

		LinearLayout mainContainer = ViewUtils.createLinearLayout(this.activity,
				LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mainContainer.setBackgroundColor(-723465);

		mainContainer.addView(createHeader());

		ScrollView scrollContainer = new ScrollView(this.activity);
		LinearLayout.LayoutParams scrollContainerLP = ViewUtils.linearParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Fill-viewport stretches the content column to at least the visible height when the form
		// is short.
		scrollContainer.setFillViewport(true);
		mainContainer.addView(scrollContainer, scrollContainerLP);

		LinearLayout contentContainer = ViewUtils.createLinearLayout(this.activity,
				LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		contentContainer.setPadding(padding, 0, padding, 0);
		scrollContainer.addView(contentContainer);

		ImageView logo = new ImageView(this.activity);
		LinearLayout.LayoutParams logoLP = ViewUtils.linearParamsWithGravity(LayoutParams.WRAP_CONTENT, 0,
				dpToPx(30), 0, mSpacing, Gravity.CENTER);
		logo.setScaleType(ScaleType.FIT_XY);
		logo.setImageBitmap(ViewUtils.loadAssetBitmap(this.activity, pr.getPMId(),
				"brivetor/pm/icon"));
		contentContainer.addView(logo, logoLP);

		LinearLayout formContainer = ViewUtils.createLinearLayout(this.activity, LinearLayout.VERTICAL,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		formContainer.setPadding(spacing, spacing, spacing, spacing);
		contentContainer.addView(formContainer);

		TextView txt = new TextView(this.activity);
		LinearLayout.LayoutParams txtLP = ViewUtils.linearParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txt.setTextColor(Color.BLACK);
		txt.setTextSize(16f);
		txt.setText("Please fill in the following to continue:");
		formContainer.addView(txt, txtLP);

		List<FormField> fields = pr.getForm();
		// When the field list is null, only the prompt is shown, followed by the pay button.
		if (fields != null) {
			for (FormField ff : fields) {
				this.addFormField(formContainer, ff);
			}
		}

		// Here the button goes into contentContainer, below the padded form box, whereas
		// renderRequest places it inside formContainer.
		this.addPayButton(contentContainer);

		this.activity.setContentView(mainContainer);
	}
	
	/**
	 * Does not call the base render, so it sets this.activity itself before any view is created.
	 * Fields come only from request values that are present, so with neither an email nor a
	 * reference the form shows just the prompt and the button.
	 */
	public final void renderRequest(BrivetorBaseActivity activity, PayRequest pr) {
		this.activity = activity;

		int padding = dpToPx(20);
		int spacing = dpToPx(10);
		int mSpacing = dpToPx(5);
		int lSpacing = dpToPx(15);

		LinearLayout contentContainer;
		ScrollView scrollContainer;
		LinearLayout mainContainer = ViewUtils.createLinearLayout(this.activity,
				LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		mainContainer.setBackgroundColor(-723465);

		mainContainer.addView(createHeader());

		scrollContainer = new ScrollView(this.activity);
		LinearLayout.LayoutParams scrollContainerLP = ViewUtils.linearParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollContainer.setFillViewport(true);
		mainContainer.addView(scrollContainer, scrollContainerLP);

		contentContainer = ViewUtils.createLinearLayout(this.activity,
				LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		contentContainer.setPadding(padding, 0, padding, 0);
		scrollContainer.addView(contentContainer);

		ImageView logo = new ImageView(this.activity);
		LinearLayout.LayoutParams logoLP = ViewUtils.linearParamsWithGravity(LayoutParams.WRAP_CONTENT, 0,
				dpToPx(30), 0, mSpacing, Gravity.CENTER);
		logo.setScaleType(ScaleType.FIT_XY);
		logo.setImageBitmap(ViewUtils.loadAssetBitmap(this.activity, pr.getPMId(),
				"brivetor/pm/icon"));
		contentContainer.addView(logo, logoLP);

		LinearLayout formContainer = ViewUtils.createLinearLayout(this.activity,
				LinearLayout.VERTICAL, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		formContainer.setPadding(spacing, spacing, spacing, spacing);
		contentContainer.addView(formContainer);

		TextView txt = new TextView(this.activity);
		LinearLayout.LayoutParams txtLP = ViewUtils.linearParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		txt.setTextColor(Color.BLACK);
		txt.setTextSize(16f);
		txt.setText("Please fill in the following to continue:");
		formContainer.addView(txt, txtLP);
		
		FormField ff =new FormField();
		
		String payer_email = pr.getPayerEmail();
		// The email field has type 7, which addFormField turns into a text input with the
		// email-address variation.
		if(Validator.isPresent(payer_email)){
			ff.key = "payer_email";
			ff.type = 7;
			ff.label="Email";
			
			this.addFormField(formContainer, ff);
		}
		
		String payer_ref = pr.getPayerRef();
		if(Validator.isPresent(payer_ref)){
			// A fresh FormField is used so that no email settings carry over into the reference
			// field.
			ff = new FormField();
			ff.type = 1;
			ff.key = "payer_ref";
			
			String pmId = pr.getPMId();
			
			// getPMId must not be null here, or compareToIgnoreCase throws. One specific id,
			// matched without regard to case, gets an empty label. Any id ending in "_br", such as
			// "boleto_br", becomes a type-4 CPF field whose mask groups 11 digits as three, three,
			// three and two. Any other id keeps a plain text field with no label.
			if (pmId.compareToIgnoreCase("qiwi") == 0) {
				ff.label = "";
			} else if (pmId.endsWith("_br")) {
				ff.type = 4;
				ff.mask = "###.###.###-##";
				ff.label = "CPF";
				ff.errorMessage = "wrong cpf";
			}
			this.addFormField(formContainer, ff);
		}
		
		this.addPayButton(formContainer);
		this.activity.setContentView(mainContainer);
	}
	
	/**
	 * Builds a full-width, centered button with white text; its label comes from the string table
	 * key, and its clicks go to a PayClickListener bound to this page.
	 */
	private void addPayButton(ViewGroup container) {
		int buttonMargin = dpToPx(10);
		int midSpacing = dpToPx(15);
		int bigSize = dpToPx(400);
		
		Button btnPay = new Button(this.activity);
		LinearLayout.LayoutParams btnPayLP = ViewUtils.linearParamsWithGravity(
				LayoutParams.MATCH_PARENT, midSpacing, buttonMargin, midSpacing, buttonMargin,
				Gravity.CENTER);
		btnPay.setTextColor(Color.WHITE);
		btnPay.setBackgroundDrawable(ViewUtils.createButtonBackground());
		btnPay.setText(getString("TEXT_PAY"));
		btnPay.setOnClickListener(new PayClickListener(this));
		container.addView(btnPay, btnPayLP);
	}

	/**
	 * Picks the widget by ff.type. A type not listed below leaves formView null, so nothing is
	 * added or recorded and null is returned.
	 */
	private View addFormField(ViewGroup container, FormField ff) {
		View formView = null;
		switch (ff.type) {
		case 1: // text
		case 4: // CPF
		case 6: // number
		case 7: // email
			FormEdit formEdit = new FormEdit(this.activity);
			formEdit.setFieldType(ff.type);
			formEdit.setTag(ff.key);
			formEdit.setHint(ff.label);
			formEdit.setMask(ff.mask);

			// A CPF field gets a numeric keyboard and its error message but no setValidation call.
			// For other edit types, 6 gets a numeric keyboard, 7 gets email text input, and 1
			// keeps the default input type.
			if (4 == ff.type) {
				formEdit.setInputType((EditorInfo.TYPE_CLASS_NUMBER));
				formEdit.setErrorMessage(ff.errorMessage);
			} else {
				if (6 == ff.type || 5 == ff.type) {
					formEdit.setInputType((EditorInfo.TYPE_CLASS_NUMBER));
				} else if (7 == ff.type) {
					formEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				}
				// Validation is configured only when the field has no preset value.
				if (!Validator.isPresent(ff.value))
					formEdit.setValidation(0, ff.errorMessage,ff.value);
			}
			formEdit.setOnFocusChangeListener(new EditFocusListener(formEdit));
			formView = formEdit;
			break;
		case 5: // date
			// This case only sees type 5, so the field gets numeric input and setValidation is
			// always called, even when a value is preset.
			FormDate formDate = new FormDate(this.activity);
			formDate.setFieldType(ff.type);
			formDate.setTag(ff.key);
			formDate.setHint(ff.label);
			formDate.setMask(ff.mask);

			if (4 == ff.type) {
				formDate.setInputType((EditorInfo.TYPE_CLASS_NUMBER));
				formDate.setErrorMessage(ff.errorMessage);
			} else {
				if (6 == ff.type || 5 == ff.type) {
					formDate.setInputType((EditorInfo.TYPE_CLASS_NUMBER));
				} else if (7 == ff.type) {
					formDate.setInputType(EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				}
				formDate.setValidation(0, ff.errorMessage, ff.value);
			}
			formDate.setOnFocusChangeListener(new DateFocusListener(formDate));
			formView = formDate;
			break;
		case 3: // list
			// A select takes its choices from ff.options; its error message is set directly rather
			// than through setValidation.
			FormSelect formSelect = new FormSelect(this.activity);
			formSelect.setTag(ff.key);
			formSelect.setHint(ff.label);
			formSelect.setErrorMessage(ff.errorMessage);
			formSelect.setOptions(ff.options);
			formSelect.setOnFocusChangeListener(new SelectFocusListener(formSelect));
			formView = formSelect;
			break;
		case 2: // checkbox
			// Unlike the other widgets, the checkbox gets no tag with the field key; check changes
			// are reported to this page.
			CheckBox cb = new CheckBox(this.activity);
			cb.setOnCheckedChangeListener(new CheckChangeListener(this));
			cb.setText(ff.label);
			formView = cb;
			break;

		}

		// Each created widget gets full width and a 10 dp top gap, and is recorded in formViews so
		// the page can reach it later.
		if (formView != null) {
			formViews.add(formView);
			int margin = dpToPx(10);
			container.addView(formView,
					ViewUtils.linearParamsWithMargins(LayoutParams.MATCH_PARENT, 0, margin, 0, 0));
		}
		return formView;
	}
}
