/*
 * Checks input against the platform web URL pattern. Below API level 8 it falls back to a pattern
 * that matches anything.
 */
package com.brivetor.android.sdk.ui.validator;

import android.os.Build;
import android.util.Patterns;

import java.util.regex.Pattern;

public class WebUrlValidator extends PatternValidator
{

    public WebUrlValidator(String errMsg)
    {
        super(errMsg, Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? Pattern.compile(".*") : Patterns.WEB_URL);
    }
}
