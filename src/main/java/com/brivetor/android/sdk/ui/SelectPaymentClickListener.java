package com.brivetor.android.sdk.ui;

import android.view.View;

class SelectPaymentClickListener
implements View.OnClickListener
{

	SelectPaymentClickListener(SelectPaymentFragment selectpaymentfragment1)
    {
        super();
        fragment = selectpaymentfragment1;
    }

    public void onClick(View view)
    {
        // Returns without opening more payments whenever SdkUtils.isClickThrottled() reports true.
        if(com.brivetor.android.sdk.util.SdkUtils.isClickThrottled())
        {
            return;
        }
        fragment.showMorePayments();
    }

    final SelectPaymentFragment fragment;
}
