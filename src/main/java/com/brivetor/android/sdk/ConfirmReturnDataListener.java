/*
 * Click handler that sends the activity's response back under the "data" extra with RESULT_DATA
 * and closes the activity, just like the close listener.
 */
package com.brivetor.android.sdk;

import android.content.DialogInterface;
import android.content.Intent;

class ConfirmReturnDataListener implements DialogInterface.OnClickListener {
    final BrivetorActivity activity;

    ConfirmReturnDataListener(BrivetorActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // The which argument is ignored, so every button this listener is attached to has the same
        // effect.
        activity.setResult(BrivetorActivity.RESULT_DATA, (new Intent()).putExtra("data", activity.response));
        activity.finish();
        activity.infoProvided = false;
    }
}
