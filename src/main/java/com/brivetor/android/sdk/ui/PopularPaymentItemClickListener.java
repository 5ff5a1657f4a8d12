package com.brivetor.android.sdk.ui;

import android.view.View;
import android.widget.AdapterView;

import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.util.SdkUtils;

class PopularPaymentItemClickListener implements AdapterView.OnItemClickListener {

    final SelectMorePaymentFragment fragment;

    PopularPaymentItemClickListener(SelectMorePaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        
        if (SdkUtils.isRapidClick()) {
            return;
        }

        // position indexes popularPayments, the list these rows show. Unlike the other list,
        // nothing is added to USED_PM.
        PopularPayment payment = (PopularPayment) fragment.popularPayments.get(position);
        fragment.selectPayment(payment);
    }

}
