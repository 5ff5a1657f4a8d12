package com.brivetor.android.sdk;

import android.content.DialogInterface;

import com.brivetor.android.sdk.util.StringUtils;

/**
 * Cancelling finishes the activity only when the email is not missing and a pmId is preselected.
 * Otherwise the activity stays open.
 */
class CancelListener implements android.content.DialogInterface.OnCancelListener {
    final BrivetorActivity activity;

    CancelListener(BrivetorActivity payssionactivity) {
        activity = payssionactivity;
    }

    public void onCancel(DialogInterface dialoginterface) {
        if (!activity.emailMissing && !StringUtils.isEmpty(new String[]{
                activity.pmId
        }))
            activity.finish();
    }
}
