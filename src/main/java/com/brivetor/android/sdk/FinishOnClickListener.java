package com.brivetor.android.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.brivetor.android.sdk.model.PayRequest;

/**
 * For pay requests, returns resultCode and description to the caller and then finishes. For other
 * requests the click does nothing.
 */
class FinishOnClickListener implements android.content.DialogInterface.OnClickListener {
    final int resultCode;
    final String description;
    final BrivetorActivity activity;

    FinishOnClickListener(BrivetorActivity payssionactivity, int i, String s) {
        activity = payssionactivity;
        resultCode = i;
        description = s;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        if (activity.request instanceof PayRequest) {
            activity.setResult(resultCode, (new Intent()).putExtra("description", description));
            activity.finish();
        }
    }
}
