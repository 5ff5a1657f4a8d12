package com.brivetor.android.sdk;

import android.content.DialogInterface;

/**
 * Any dismissal of the dialog, however it is triggered, closes the activity.
 */
class DismissFinishListener implements android.content.DialogInterface.OnDismissListener {
    final BrivetorActivity activity;

    DismissFinishListener(BrivetorActivity payssionactivity) {
        activity = payssionactivity;
    }

    public void onDismiss(DialogInterface dialoginterface) {
        activity.finish();
    }
}
