/*
 * Retry button of BrivetorActivity's blocking error: it sends the current PayRequest again, unless
 * the fill-form dialog is still open.
 */
package com.brivetor.android.sdk;

import android.content.DialogInterface;

import com.brivetor.android.sdk.util.StringUtils;

class RetryClickListener implements DialogInterface.OnClickListener {
    final BrivetorActivity activity;

    RetryClickListener(BrivetorActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // While the fill-form dialog shows, only infoProvided is set and nothing is sent;
        // otherwise the request is sent with useDialog true exactly when pmId is non-empty.
        if (activity.fillFormFragment != null && activity.fillFormFragment.getDialog() != null && activity.fillFormFragment.getDialog().isShowing())
            activity.infoProvided = true;
        else if (!StringUtils.isEmpty(activity.pmId))
            activity.sendRequest(activity.getPayRequest(), true);
        else
            activity.sendRequest(activity.getPayRequest(), false);
    }
}
