/*
 * Drives the activity's UI for one request: a progress indicator that cannot be cancelled while
 * connecting, then either passing a successful pay response to the activity or showing an error.
 * The useDialog flag chooses between a blocking error through showBlockingError and the activity's
 * own showError, both for server-side failures and for network errors. Successful responses to
 * actions other than "Pay" are accepted without further handling.
 */
package com.brivetor.android.sdk;

import android.util.Log;

import com.brivetor.android.sdk.model.BaseRequest;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.model.BrivetorResponse;
import com.brivetor.android.sdk.model.BrivetorResponseHandler;
import com.brivetor.android.sdk.util.SdkUtils;

class RequestResponseHandler implements BrivetorResponseHandler {
    final BaseRequest request;
    final boolean useDialog;
    final BrivetorActivity activity;

    RequestResponseHandler(BrivetorActivity activity, BaseRequest request, boolean useDialog) {
        this.activity = activity;
        this.request = request;
        this.useDialog = useDialog;
    }

    public void onFinish() {
        activity.hideProgress();
    }

    public void onStart() {
        activity.showUncancelableProgress(activity.localize("CONNECTING"));
    }

    public void onSuccess(BrivetorResponse response) {
        // Cancelling is turned off as soon as any response arrives, whether it succeeded or not.
        activity.cancelEnabled = false;
        if (null != response) {
            if (response.isSuccess()) {
                // The action match ignores case, so "pay" or "PAY" also take this branch.
                if (0 == "Pay".compareToIgnoreCase(request.getAction())) {
                    activity.response = (PayResponse) response;
                    PayRequest payRequest = null;
                    // The lines that follow expect a "Pay" action to come with a PayRequest; for
                    // any other request type payRequest stays null.
                    if (request instanceof PayRequest)
                        payRequest = (PayRequest) request;
                    // Copies the payment method id and the payer email from the request onto the
                    // response before the activity handles it.
                    activity.response.setPMId(payRequest.getPMId());
                    activity.response.setPayerEmail(payRequest.getPayerEmail());
                    activity.handleResponse();
                }
            } else if (useDialog) {
                // For this exact description, the payment methods are fetched again before the
                // blocking error is shown.
                if ("invalid payment_method".equals(response.getDescription()))
                    activity.fetchPaymentMethods();
                BrivetorActivity.showBlockingError(activity, response.getDescription(), BrivetorActivity.RESULT_ERROR);
            } else {
                activity.showError(response.getDescription(), BrivetorActivity.RESULT_ERROR);
            }
        } else if (useDialog) {
            BrivetorActivity.showBlockingError(activity, "server error", BrivetorActivity.RESULT_ERROR);
        } else {
            activity.showError("server error", BrivetorActivity.RESULT_ERROR);
        }
        // Progress is hidden here as well, whichever branch ran, without waiting for onFinish.
        activity.hideProgress();
    }

    public void onError(int statusCode, String response, Throwable error) {
        Log.e("BrivetorActivity", "doRequest onErrorstatusCode: " + statusCode + "responseString: " + response + "Throwable: " + error.getMessage());
        error.printStackTrace();
        activity.hideProgress();
        if (useDialog)
            BrivetorActivity.showBlockingError(activity, activity.localize("ERROR_NETWORK_NOCONNECTION"), BrivetorActivity.RESULT_ERROR);
        else
            activity.showError(activity.localize("ERROR_NETWORK_NOCONNECTION"), BrivetorActivity.RESULT_ERROR);
        SdkUtils.logError(error.toString());
    }
}
