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
        // Returns without opening more payments whenever SdkUtils.isRapidClick() reports true.
        if(com.brivetor.android.sdk.util.SdkUtils.isRapidClick())
        {
            return;
        }
        fragment.showMorePayments();
    }

    final SelectPaymentFragment fragment;
}
