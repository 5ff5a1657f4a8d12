/*
 * Builds an ordered list of rules for one EditText and checks them in that order, stopping at the
 * first one that fails. Rules come from a type, from a pattern, or from layout attributes. A
 * required rule is always put first, so an empty field reports that failure before any format
 * rule. testValidity sets or clears the field's error and remembers the message for
 * getErrorMessage.
 */
package com.brivetor.android.sdk.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.EditText;

import com.brivetor.android.sdk.R;
import com.brivetor.android.sdk.ui.validator.BaseValidator;
import com.brivetor.android.sdk.ui.validator.PatternValidator;
import com.brivetor.android.sdk.ui.validator.RequiredValidator;
import com.brivetor.android.sdk.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * The rules of one field: required when it has a required message, then a pattern, or the rule of
 * its type (4 cpf: 11 digits, 6 number: digits, 7 email). A rule with no message of its own shows the
 * required message.
 */
public class FormFieldValidator implements FieldValidator {

	public static final int TYPE_TEXT = 1;
	public static final int TYPE_CPF = 4;
	public static final int TYPE_NUMBER = 6;
	public static final int TYPE_EMAIL = 7;

	private final EditText editText;
	private final List<BaseValidator> validators = new ArrayList<BaseValidator>();
	/**
	 * The fallback message for any rule whose own message is null or empty.
	 */
	private String requiredMessage;
	/**
	 * Set only when a check fails; a later passing check leaves the old value in place.
	 */
	private String errorMessage;

	public FormFieldValidator(EditText editText, Context context) {
		this.editText = editText;
	}

	/**
	 * The type rule gets no message of its own, so a badly formatted value shows requiredMsg.
	 */
	public FormFieldValidator(EditText editText, int type, String requiredMsg, Context context) {
		this(editText, context);
		setRequiredMessage(requiredMsg, context);
		addTypeValidator(type, null);
	}

	/**
	 * The rules from the attributes of R.styleable.FormFieldValidator.
	 */
	public FormFieldValidator(EditText editText, AttributeSet attrs, Context context) {
		this(editText, context);
		TypedArray values = context.obtainStyledAttributes(attrs, R.styleable.FormFieldValidator);
		String message = values.getString(R.styleable.FormFieldValidator_fieldErrorMessage);
		String pattern = values.getString(R.styleable.FormFieldValidator_fieldPattern);
		setRequiredMessage(values.getString(R.styleable.FormFieldValidator_fieldRequiredMessage), context);
		// A non-empty pattern replaces the type rule, so the type attribute is then ignored.
		if (!StringUtils.isEmpty(pattern)) {
			validators.add(new PatternValidator(message, Pattern.compile(pattern)));
		} else {
			// Without a type attribute the field counts as TYPE_TEXT, which adds no format rule.
			addTypeValidator(values.getInt(R.styleable.FormFieldValidator_fieldType, TYPE_TEXT), message);
		}
		values.recycle();
	}

	public void setPattern(String pattern, Context context) {
		// Appended after any rules already present; with a null message, a failure shows the
		// required message.
		validators.add(new PatternValidator(null, Pattern.compile(pattern)));
	}

	public void setRequiredMessage(String requiredMsg, Context context) {
		requiredMessage = requiredMsg;
		if (!StringUtils.isEmpty(requiredMsg)) {
			// Inserted at index 0 so it runs first even when set after other rules; each call with
			// a non-empty message adds another required rule.
			validators.add(0, new RequiredValidator(requiredMsg));
		}
	}

	/**
	 * TYPE_TEXT and any unlisted type add nothing.
	 */
	private void addTypeValidator(int type, String message) {
		if (TYPE_EMAIL == type) {
			validators.add(new PatternValidator(message, Patterns.EMAIL_ADDRESS));
		} else if (TYPE_NUMBER == type) {
			validators.add(new PatternValidator(message, Pattern.compile("\\d+")));
		} else if (TYPE_CPF == type) {
			validators.add(new PatternValidator(message, Pattern.compile("\\d{11}")));
		}
	}

	@Override
	public boolean testValidity() {
		for (BaseValidator validator : validators) {
			if (!validator.validate(editText)) {
				// For a CPF field holding "1234", with required message "Required" and no type
				// message, the \d{11} rule fails and "Required" is shown.
				errorMessage = StringUtils.isEmpty(validator.getErrorMessage()) ? requiredMessage : validator.getErrorMessage();
				editText.setError(errorMessage);
				return false;
			}
		}
		// Passing every rule clears the field's error; a field with no rules always passes.
		editText.setError(null);
		return true;
	}

	@Override
	public String getErrorMessage() {
		return errorMessage;
	}
}
