/*
 * Sends the search box's text to fragment.filter after each edit, so the country list is filtered
 * on every keystroke. The other two callbacks do nothing.
 */
package com.brivetor.android.sdk.ui;

import android.text.Editable;
import android.text.TextWatcher;

class CountrySearchWatcher implements TextWatcher {
    final SelectCountryFragment fragment;

    CountrySearchWatcher(SelectCountryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.filter(s.toString());
    }
}
