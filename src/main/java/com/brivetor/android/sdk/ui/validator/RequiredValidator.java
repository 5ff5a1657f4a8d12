/*
 * Passes only when StringUtils.isEmpty rejects the field's value. For a FormSelect that value is
 * the key of the picked item, so typed text with nothing picked fails. For other fields it is the
 * text, or null when getText() returns null.
 */
package com.brivetor.android.sdk.ui.validator;

import android.text.Editable;
import android.widget.EditText;

import com.brivetor.android.sdk.ui.widget.FormSelect;
import com.brivetor.android.sdk.util.StringUtils;

public class RequiredValidator extends BaseValidator
{
    public RequiredValidator(String errMsg)
    {
        super(errMsg);
    }

    @Override
    public boolean validate(EditText editText)
    {
    	String value = null;
    	
    	if(editText instanceof FormSelect) {
    		value = ((FormSelect)editText).getValue();
    	} else {
    		Editable editable = editText.getText();
    		if(null != editable) {
    			value = editable.toString();
    		}
    	}
    	
        return !StringUtils.isEmpty(value);
    }
}
