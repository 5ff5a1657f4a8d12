/*
 * Click handler that sets a result code and description for a pay flow without closing the
 * activity.
 */
package com.brivetor.android.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.brivetor.android.sdk.model.PayRequest;

class ResultOnClickListener implements DialogInterface.OnClickListener {
    final int resultCode;
    final String description;
    final BrivetorActivity activity;

    ResultOnClickListener(BrivetorActivity activity, int resultCode, String description) {
        this.activity = activity;
        this.resultCode = resultCode;
        this.description = description;
    }

    public void onClick(DialogInterface dialog, int which) {
        if (activity.request instanceof PayRequest)
            if (!activity.hasPendingTodo)
                activity.setResult(resultCode, (new Intent()).putExtra("description", description));
    }
}
