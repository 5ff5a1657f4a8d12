package com.brivetor.android.sdk.ui.validator;

import android.widget.EditText;

import com.brivetor.android.sdk.ui.widget.FormEdit;

import java.util.regex.Pattern;

/**
 * The whole value must match the pattern. A FormEdit's value is its text without the mask's
 * separators.
 */
public class PatternValidator extends BaseValidator
{
    private final Pattern pattern;

    public PatternValidator(String errMsg, Pattern pattern)
    {
        super(errMsg);
        this.pattern = pattern;
    }

    @Override
    public boolean validate(EditText editText)
    {
        String value = editText instanceof FormEdit ? ((FormEdit) editText).getValue() : editText.getText().toString();
        return pattern.matcher(value).matches();
    }
}
