/*
 * Handles a tap on a country row. After the rapid-click guard, it hides the soft keyboard, reports
 * the tapped country's name and code to the fragment's listener and closes the dialog.
 */
package com.brivetor.android.sdk.ui;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import com.brivetor.android.sdk.model.Country;
import com.brivetor.android.sdk.util.SdkUtils;

class CountryItemClickListener implements AdapterView.OnItemClickListener {
    final SelectCountryFragment fragment;

    CountryItemClickListener(SelectCountryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        if (SdkUtils.isRapidClick()) {
            return;
        }
        
        ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        // With no listener set, the keyboard is still hidden but the dialog stays open.
        if (fragment.listener != null) {
            // Position indexes fragment.countryItems, so that list must hold the same rows in the
            // same order as the adapter.
            Country item = (Country) fragment.countryItems.get(position);
            fragment.listener.onCountrySelected(item.getName(), item.getCode());
            fragment.dismiss();

        }
    }
}
