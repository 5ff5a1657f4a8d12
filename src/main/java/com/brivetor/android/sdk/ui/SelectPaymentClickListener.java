/*
 * Click listener that asks its SelectPaymentFragment to show the full list of payment methods,
 * unless the click counts as rapid.
 */
package com.brivetor.android.sdk.ui;

import android.view.View;

import com.brivetor.android.sdk.util.SdkUtils;

class SelectPaymentClickListener
implements View.OnClickListener
{

	SelectPaymentClickListener(SelectPaymentFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    public void onClick(View view)
    {
        // Returns without opening more payments whenever SdkUtils.isRapidClick() reports true.
        if(SdkUtils.isRapidClick())
        {
            return;
        }
        fragment.showMorePayments();
    }

    final SelectPaymentFragment fragment;
}
