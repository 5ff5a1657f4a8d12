/*
 * On a click, after the rapid-click guard, opens the shared country picker held in
 * SelectMorePaymentFragment.countryFragment.
 */
package com.brivetor.android.sdk.ui;

import android.view.View;

import com.brivetor.android.sdk.util.SdkUtils;

class MorePaymentClickListener implements View.OnClickListener {

    final SelectMorePaymentFragment fragment;

    MorePaymentClickListener(SelectMorePaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        
        if (SdkUtils.isRapidClick()) {
            return;
        }

        // The listener is attached before show, so the country the user picks goes to a
        // CountryPickedListener wrapping this click listener.
        SelectMorePaymentFragment.countryFragment.setListener(new CountryPickedListener(this));
        SelectMorePaymentFragment.countryFragment.show(fragment.getFragmentManager(), SelectCountryFragment.TAG);
    }
}
