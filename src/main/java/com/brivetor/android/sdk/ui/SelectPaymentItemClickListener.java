package com.brivetor.android.sdk.ui;

import android.view.View;
import android.widget.AdapterView;

import com.brivetor.android.sdk.model.PopularPayment;

class SelectPaymentItemClickListener
implements AdapterView.OnItemClickListener
{

	SelectPaymentItemClickListener(SelectPaymentFragment selectpaymentfragment1)
    {
        super();
        fragment = selectpaymentfragment1;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long rowId)
    {
        if(com.brivetor.android.sdk.util.SdkUtils.isRapidClick())
        {
            return;
        }
        // position indexes fragment.countries2 directly, so that list must stay in the same order
        // as the rows shown.
        fragment.selectPayment((PopularPayment)fragment.countries2.get(position));
    }

    final SelectPaymentFragment fragment;
}
