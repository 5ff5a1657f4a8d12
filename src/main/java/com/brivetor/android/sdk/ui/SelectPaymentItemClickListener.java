package com.brivetor.android.sdk.ui;

import android.view.View;
import android.widget.AdapterView;

import com.brivetor.android.sdk.model.PopularPayment;
import com.brivetor.android.sdk.util.SdkUtils;

class SelectPaymentItemClickListener
implements AdapterView.OnItemClickListener
{

	SelectPaymentItemClickListener(SelectPaymentFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        if(SdkUtils.isRapidClick())
        {
            return;
        }
        // position indexes fragment.payments directly, so that list must stay in the same order
        // as the rows shown.
        fragment.selectPayment((PopularPayment)fragment.payments.get(position));
    }

    final SelectPaymentFragment fragment;
}
