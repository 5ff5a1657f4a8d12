/*
 * Passes sharing of the payment url to PaymentWebActivity, then adds "send" to the SDK's user
 * actions.
 */
package com.brivetor.android.sdk;

import android.view.View;

import com.brivetor.android.sdk.util.SdkUtils;

/**
 * The instructions screen's send button: shares the payment url.
 */
class SendUrlClickListener implements View.OnClickListener {
    final PaymentWebActivity activity;

    SendUrlClickListener(PaymentWebActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.sharePaymentUrl();
        SdkUtils.getUserActions().add("send");
    }
}
