/*
 * Checks input against the platform domain-name pattern. Below API level 8, where Patterns is not
 * available, it uses a pattern that matches anything.
 */
package com.brivetor.android.sdk.ui.validator;

import android.os.Build;
import android.util.Patterns;

import java.util.regex.Pattern;

public class DomainNameValidator extends PatternValidator
{

    public DomainNameValidator(String errMsg)
    {
        super(errMsg, Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO ? Pattern.compile(".*") : Patterns.DOMAIN_NAME);
    }
}
