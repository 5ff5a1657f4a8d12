package com.brivetor.android.sdk.ui.widget;

/**
 * Checks a form field and tells why it failed.
 */
public interface FieldValidator {

	/**
	 * True when the field passes every rule; else the field shows the first broken rule's message.
	 */
	boolean testValidity();

	String getErrorMessage();
}
