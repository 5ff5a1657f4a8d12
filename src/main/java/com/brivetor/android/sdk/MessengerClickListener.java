/*
 * Opens a fixed support link with ACTION_VIEW and adds "contact_messenger" to the SDK's user
 * actions.
 */
package com.brivetor.android.sdk;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brivetor.android.sdk.util.SdkUtils;

/**
 * The contact dialog's messenger row: opens the support's messenger link.
 */
class MessengerClickListener implements View.OnClickListener {
    static final String MESSENGER_URL = "https://m.me/paygate";
    final PaymentWebActivity activity;

    MessengerClickListener(PaymentWebActivity activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        try {
            // startActivity throws when no app can view the link. The catch then shows the link as
            // a toast, which is long because 2000 is not under the 2000 ms cutoff.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MESSENGER_URL)));
        } catch (ActivityNotFoundException e) {
            activity.showToast(MESSENGER_URL, 2000);
        }
        // Recorded whether or not the link opened.
        SdkUtils.getUserActions().add("contact_messenger");
    }
}
