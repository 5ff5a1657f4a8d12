/*
 * Dismiss listener that closes the activity whenever the dialog goes away; it sets no result, so
 * any result set earlier stays in place.
 */
package com.brivetor.android.sdk;

import android.content.DialogInterface;

class DismissFinishListener implements DialogInterface.OnDismissListener {
    final BrivetorActivity activity;

    DismissFinishListener(BrivetorActivity activity) {
        this.activity = activity;
    }

    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
