/*
 * Dialog click handler that returns the activity's response to the caller under the "data" extra
 * with RESULT_DATA, then closes the activity.
 */
package com.brivetor.android.sdk;

import android.content.DialogInterface;
import android.content.Intent;

class CloseReturnDataListener implements DialogInterface.OnClickListener {
    final BrivetorActivity activity;

    CloseReturnDataListener(BrivetorActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.setResult(BrivetorActivity.RESULT_DATA, (new Intent()).putExtra("data", activity.response));
        activity.finish();
        // Runs after finish(), since finish() only asks the activity to close and does not stop
        // this method.
        activity.infoProvided = false;
    }
}
