package com.brivetor.android.sdk;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Same outcome as ConfirmReturnDataListener: code 770 with the response under "data", then finish
 * and clear infoProvided.
 */
class CloseReturnDataListener implements android.content.DialogInterface.OnClickListener {
    final BrivetorActivity activity;

    CloseReturnDataListener(BrivetorActivity payssionactivity) {
        activity = payssionactivity;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        activity.setResult(770, (new Intent()).putExtra("data", activity.response));
        activity.finish();
        activity.infoProvided = false;
    }
}
