/*
 * Handles the reply to a payment-method list request for the activity. While connecting it shows a
 * progress indicator that cannot be cancelled. On success it stores the returned list under
 * "sp_pm_key", then either asks the user to pick a method or goes straight to the one that was
 * preselected.
 */
package com.brivetor.android.sdk;

import com.brivetor.android.sdk.model.GetPmListResponse;
import com.brivetor.android.sdk.model.BrivetorResponse;
import com.brivetor.android.sdk.model.BrivetorResponseHandler;
import com.brivetor.android.sdk.util.PaymentMethodHelper;
import com.brivetor.android.sdk.util.SdkUtils;
import com.brivetor.android.sdk.util.StringUtils;

class PaymentMethodListHandler implements BrivetorResponseHandler {
    final BrivetorActivity activity;

    PaymentMethodListHandler(BrivetorActivity activity) {
        this.activity = activity;
    }

    public void onStart() {
        activity.showUncancelableProgress(activity.localize("CONNECTING"));
    }

    public void onFinish() {
        activity.hideProgress();
    }

    public void onSuccess(BrivetorResponse response) {
        if (null != response && response.isSuccess()) {
            // The cast assumes a successful response here is a GetPmListResponse; any other type
            // throws ClassCastException.
            GetPmListResponse listResponse = (GetPmListResponse) response;
            activity.saveSetting("sp_pm_key", listResponse.getObject());
            // With no pmId the user picks from a dialog; otherwise pmId is resolved through
            // PaymentMethodHelper and handled directly.
            if (StringUtils.isEmpty(activity.pmId))
                activity.showSelectPaymentDialog();
            else
                BrivetorActivity.handlePopularPayment(activity, PaymentMethodHelper.getPaymentMethod(activity, activity.pmId), activity.request);
        }
    }

    public void onError(int statusCode, String response, Throwable error) {
        // Logs the error first, then shows a blocking no-connection error that carries
        // RESULT_ERROR.
        SdkUtils.logError(error.toString());
        BrivetorActivity.showBlockingError(activity, activity.localize("ERROR_NETWORK_NOCONNECTION"), BrivetorActivity.RESULT_ERROR);
    }
}
