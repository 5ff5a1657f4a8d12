/*
 * Click handler that ends a pay flow by setting a fixed result code with a "description" extra and
 * finishing the activity.
 */
package com.brivetor.android.sdk;

import android.content.DialogInterface;
import android.content.Intent;

import com.brivetor.android.sdk.model.PayRequest;

class FinishOnClickListener implements DialogInterface.OnClickListener {
    final int resultCode;
    final String description;
    final BrivetorActivity activity;

    FinishOnClickListener(BrivetorActivity activity, int resultCode, String description) {
        this.activity = activity;
        this.resultCode = resultCode;
        this.description = description;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Acts only for a PayRequest; for any other request type the click does nothing, and the
        // activity stays open.
        if (activity.request instanceof PayRequest) {
            activity.setResult(resultCode, (new Intent()).putExtra("description", description));
            activity.finish();
        }
    }
}
