package com.brivetor.android.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.brivetor.android.sdk.model.PayRequest;

class ResultOnClickListener implements android.content.DialogInterface.OnClickListener {
    final int resultCode;
    final String description;
    final BrivetorActivity activity;

    ResultOnClickListener(BrivetorActivity payssionactivity, int i, String s) {
        activity = payssionactivity;
        resultCode = i;
        description = s;
    }

    public void onClick(DialogInterface dialoginterface, int i) {
        if (activity.request instanceof PayRequest)
            if (!activity.hasPendingTodo)
                activity.setResult(resultCode, (new Intent()).putExtra("description", description));
    }
}
