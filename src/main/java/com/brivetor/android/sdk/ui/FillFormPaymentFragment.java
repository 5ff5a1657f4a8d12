/*
 * Builds the input form that a payment response asks for and continues the payment on that
 * response's transaction. newInstance must run first: it stores the response, builds the continue
 * request from the activity's pay request, and hands both the request and the fragment to the
 * activity. When the view is created, createFormView turns each field of the response into a
 * widget tagged with the field's key. It adds a save box if any field can be remembered, and a Pay
 * button whose SubmitClickListener works from this fragment's state.
 */
package com.brivetor.android.sdk.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivetor.android.sdk.BrivetorActivity;
import com.brivetor.android.sdk.model.ContinuePayRequest;
import com.brivetor.android.sdk.model.FormField;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.ui.widget.FormDate;
import com.brivetor.android.sdk.ui.widget.FormEdit;
import com.brivetor.android.sdk.ui.widget.FormFieldValidator;
import com.brivetor.android.sdk.ui.widget.FormSelect;
import com.brivetor.android.sdk.util.LayoutFactory;
import com.brivetor.android.sdk.util.StringUtils;

import java.util.ArrayList;

/**
 * The form that a "fillform" answer asks for: one widget per field, a box to remember the payer's
 * details when a field is rememberable, and Pay, which continues the payment with the fields.
 */
public class FillFormPaymentFragment extends BrivetorBaseFragment {

	public static final String TAG = FillFormPaymentFragment.class.getSimpleName();

	/**
	 * The request that continues the payment on the answer's transaction; the fields are set on it.
	 */
	PayRequest continueRequest;

	/**
	 * The field widgets, each tagged with its field's key.
	 */
	ArrayList formViews = new ArrayList();

	/**
	 * Only one box shows: saveAddedBox, checked, when details were remembered before, else
	 * saveNeededBox.
	 */
	CheckBox saveAddedBox, saveNeededBox;

	/**
	 * The answer whose form is built; createFormView reads it, so it must be set by newInstance
	 * before the view is made.
	 */
	private PayResponse response;

	/**
	 * Also sets brivetorActivity.request to the continue request, so the activity and this
	 * fragment share one request object for the fields that are filled in.
	 */
	public static FillFormPaymentFragment newInstance(BrivetorActivity brivetorActivity, PayResponse response) {
		FillFormPaymentFragment fragment = new FillFormPaymentFragment();
		activity = brivetorActivity;
		fragment.response = response;
		// The transaction id from the response ties the continued payment to the payment that
		// asked for the form.
		fragment.continueRequest = new ContinuePayRequest(brivetorActivity.getPayRequest())
				.setTransactionId(response.getTransactionId());
		brivetorActivity.request = fragment.continueRequest;
		brivetorActivity.fillFormFragment = fragment;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The form is put straight into the dialog's content, so this method hands back no view of
		// its own.
		super.onCreateView(inflater, container, savedInstanceState);
		getDialog().setContentView(createFormView());
		return null;
	}

	private View createFormView() {
		int padding = dpToPixels(15);
		ScrollView scrollView = new ScrollView(getActivity());
		LinearLayout form = LayoutFactory.createLinearLayout(getActivity(), LinearLayout.VERTICAL);
		form.setPadding(padding, padding, padding, padding);
		scrollView.addView(form);

		TextView title = new TextView(getActivity());
		title.setText(getLocalizedString("FILL_FORM"));
		title.setTextSize(18);
		title.setTextColor(Color.BLACK);
		form.addView(title);

		// Any rememberable field turns on rememberable. remembered is also set if such a field has
		// a stored preference: a rememberable email field with a saved value makes both true and
		// shows the checked saveAddedBox.
		boolean rememberable = false;
		boolean remembered = false;
		ArrayList<FormField> fields = response.getForm();
		// A response with no form loops over an empty list, leaving only the title and the Pay
		// button.
		for (FormField field : fields == null ? new ArrayList<FormField>() : fields) {
			View view = createFieldView(field);
			// The key in the tag is what links a widget in formViews back to its field.
			view.setTag(field.key);
			formViews.add(view);
			form.addView(view, LayoutFactory.createLinearParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 0, dpToPixels(10), 0, 0));
			rememberable |= field.rememberable;
			remembered |= field.rememberable && !StringUtils.isEmpty(getPreference(field.key));
		}

		// With no rememberable field neither box is made, so both box fields stay null.
		if (rememberable) {
			CheckBox box = new CheckBox(getActivity());
			box.setText(getLocalizedString("SAVE_INFO"));
			if (remembered) {
				saveAddedBox = box;
				box.setChecked(true);
				box.setOnCheckedChangeListener(new SaveAddedListener(this));
			} else {
				saveNeededBox = box;
				box.setOnCheckedChangeListener(new SaveNeededListener(this));
			}
			form.addView(box);
		}

		Button payButton = new Button(getActivity());
		payButton.setText(getLocalizedString("TEXT_PAY"));
		payButton.setTextColor(Color.WHITE);
		payButton.setBackgroundColor(getThemeColor());
		payButton.setOnClickListener(new SubmitClickListener(this, true));
		form.addView(payButton, LayoutFactory.createLinearParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 0, padding, 0, 0));
		return scrollView;
	}

	/**
	 * The widget of a field's type: 2 checkbox, 3 list, 5 and 8 date, any other an edit.
	 */
	private View createFieldView(FormField field) {
		switch (field.type) {
		case 2:
			CheckBox checkBox = new CheckBox(getActivity());
			checkBox.setText(field.tips);
			return checkBox;
		case 3:
			FormSelect select = new FormSelect(getActivity());
			select.setHint(field.tips);
			select.setData(field.value);
			select.setValidator(field.errmsg);
			select.setOnFocusChangeListener(new FormSelectFocusListener(this, select));
			return select;
		case 5:
		case 8:
			FormDate date = new FormDate(getActivity());
			date.setDateTheme(field.type);
			date.setHint(field.tips);
			date.setValidator(field.type, field.errmsg);
			date.setOnFocusChangeListener(new FormDateFocusListener(this, date));
			return date;
		default:
			FormEdit edit = new FormEdit(getActivity());
			edit.setFormType(field.type);
			edit.setHint(field.tips);
			// CPF and number fields get a digit keyboard and email fields an email keyboard; any
			// other type keeps the edit's default input type.
			if (FormFieldValidator.TYPE_CPF == field.type || FormFieldValidator.TYPE_NUMBER == field.type) {
				edit.setInputType(InputType.TYPE_CLASS_NUMBER);
			} else if (FormFieldValidator.TYPE_EMAIL == field.type) {
				edit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			edit.setMask(field.mask);
			edit.setValidator(field.type, field.errmsg, field.regex);
			// A rememberable edit starts with the value saved under its field's key, which is the
			// same preference checked for remembered above.
			if (field.rememberable) {
				edit.setText(getPreference(field.key));
			}
			edit.setOnFocusChangeListener(new FormEditFocusListener(this, edit));
			return edit;
		}
	}
}
