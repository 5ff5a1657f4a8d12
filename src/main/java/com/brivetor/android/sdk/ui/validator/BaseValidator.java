package com.brivetor.android.sdk.ui.validator;

import android.widget.EditText;

/**
 * One rule for a field, with the message to show when the field breaks it.
 */
public abstract class BaseValidator
{
    protected final String errorMessage;

    public BaseValidator(String errMsg)
    {
        errorMessage = errMsg;
    }

    public abstract boolean validate(EditText editText);

    public String getErrorMessage()
    {
        return errorMessage;
    }
}
