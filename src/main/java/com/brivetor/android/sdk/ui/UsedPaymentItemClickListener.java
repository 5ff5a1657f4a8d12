/*
 * Handles a tap in the used-payments list. After the rapid-click guard, it selects the tapped
 * method and appends its id to the USED_PM preference.
 */
package com.brivetor.android.sdk.ui;

import android.view.View;
import android.widget.AdapterView;

import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.util.SdkUtils;

class UsedPaymentItemClickListener implements AdapterView.OnItemClickListener {

    final SelectMorePaymentFragment fragment;

    UsedPaymentItemClickListener(SelectMorePaymentFragment fragment) {
        this.fragment = fragment;
    }

    
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        if (SdkUtils.isRapidClick()) {
            return;
        }
        
        // Position indexes otherPayments, the list this listener's rows come from, not
        // popularPayments.
        PopularPayment payment = (PopularPayment) fragment.otherPayments.get(position);
        fragment.selectPayment(payment);
        // Appends the id and a "|" on every selection without checking for duplicates, so "12|"
        // and id 34 give "12|34|", and picking 34 again gives "12|34|34|".
        fragment.setPreference("USED_PM", fragment.getPreference("USED_PM") + payment.getPMId() + "|");
    }

}
