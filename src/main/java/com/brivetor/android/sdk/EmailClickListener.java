package com.brivetor.android.sdk;

import android.view.View;

/**
 * The contact dialog's email row: opens an email to support.
 */
class EmailClickListener implements View.OnClickListener {
    final PaymentWebActivity activity;

    EmailClickListener(PaymentWebActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.sendSupportEmail();
    }
}
