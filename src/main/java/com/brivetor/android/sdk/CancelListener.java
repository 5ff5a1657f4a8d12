/*
 * Cancel handler for a dialog shown by the activity that closes the activity in only one case.
 */
package com.brivetor.android.sdk;

import android.content.DialogInterface;

import com.brivetor.android.sdk.util.StringUtils;

class CancelListener implements DialogInterface.OnCancelListener {
    final BrivetorActivity activity;

    CancelListener(BrivetorActivity activity) {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog) {
        // Finishes only when emailMissing is false and pmId is non-empty; in every other case
        // cancelling leaves the activity open.
        if (!activity.emailMissing && !StringUtils.isEmpty(activity.pmId))
            activity.finish();
    }
}
