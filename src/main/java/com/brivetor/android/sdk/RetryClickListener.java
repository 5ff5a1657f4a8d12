package com.brivetor.android.sdk;

import android.view.View;

import com.brivetor.android.sdk.util.SdkUtils;

/**
 * The instructions screen's send button: shares the payment url.
 */
class RetryClickListener implements View.OnClickListener {
    final PaymentWebActivity activity;

    RetryClickListener(PaymentWebActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.sharePaymentUrl();
        SdkUtils.getUserActions().add("send");
    }
}
