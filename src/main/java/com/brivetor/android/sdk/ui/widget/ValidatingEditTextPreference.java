/*
 * EditTextPreference whose validator is built around the preference's own EditText from the XML
 * attributes. After the dialog is shown, its positive button and the EditText's editor action are
 * both routed to one DialogActionListener. That listener is also given the dialog and the bottom
 * padding of the EditText's parent.
 */
package com.brivetor.android.sdk.ui.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class ValidatingEditTextPreference extends EditTextPreference {

	FieldValidator validator;
	
	public ValidatingEditTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
		validator = new FormFieldValidator(getEditText(), attrs, context);
	}
	
	public ValidatingEditTextPreference(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		validator = new FormFieldValidator(getEditText(), attrs, context);
	}

	@Override
	protected void showDialog(Bundle state) {
		super.showDialog(state);
        Dialog dialog = super.getDialog();
        if(dialog instanceof AlertDialog) {
        	AlertDialog alertDialog = (AlertDialog)dialog;
        	// Stays Integer.MIN_VALUE when the parent is not a LinearLayout or cannot be read,
        	// because the exception is ignored.
        	int padding = Integer.MIN_VALUE;
        	try{
        		LinearLayout ll = (LinearLayout)getEditText().getParent();
        		padding = ll.getPaddingBottom();
        	} catch(Exception e) {
        		
        	}
        	DialogActionListener actionListener = new DialogActionListener(this, padding, alertDialog);
        	Button button = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        	// Setting the listener on the button itself replaces AlertDialog's default handling,
        	// so pressing it no longer closes the dialog on its own.
        	button.setOnClickListener(actionListener);
        	getEditText().setOnEditorActionListener(actionListener);
        }
	}
}
