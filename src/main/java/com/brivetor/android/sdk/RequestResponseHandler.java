package com.brivetor.android.sdk;

import com.brivetor.android.sdk.model.BaseRequest;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.model.BrivetorResponse;
import com.brivetor.android.sdk.model.BrivetorResponseHandler;
import com.brivetor.android.sdk.util.SdkUtils;

/**
 * Handles the main request's reply. useDialog chooses a blocking error dialog over a plain error
 * display, and both use code 772.
 */
class RequestResponseHandler implements BrivetorResponseHandler {
    final BaseRequest request;
    final boolean useDialog;
    final BrivetorActivity activity;

    RequestResponseHandler(BrivetorActivity payssionactivity, BaseRequest baserequest, boolean flag) {
        activity = payssionactivity;
        request = baserequest;
        useDialog = flag;
    }

    public void onFinish() {
        activity.hideProgress();
    }

    public void onStart() {
        activity.showUncancelableProgress(activity.localize("CONNECTING"));
    }

    public void onSuccess(BrivetorResponse payssionresponse) {
        // Cancel is disabled as soon as any reply arrives, even an unsuccessful or null one.
        activity.cancelEnabled = false;
        if (null != payssionresponse) {
            if (payssionresponse.isSuccess()) {
                // Only the "Pay" action, in any letter case, stores the response and continues.
                // Other successful actions end here.
                if (0 == "Pay".compareToIgnoreCase(request.getAction())) {
                    activity.response = (PayResponse) payssionresponse;
                    PayRequest payrequest = null;
                    if (request instanceof PayRequest)
                        payrequest = (PayRequest) request;
                    // Method id and payer email are copied from the request onto the response
                    // before handleResponse runs.
                    activity.response.setPMId(payrequest.getPMId());
                    activity.response.setPayerEmail(payrequest.getPayerEmail());
                    activity.handleResponse();
                }
            } else if (useDialog) {
                // An "invalid payment_method" reply refetches the method list and still shows the
                // error.
                if ("invalid payment_method".equals(payssionresponse.getDescription()))
                    activity.fetchPaymentMethods();
                BrivetorActivity.showBlockingError(activity, payssionresponse.getDescription(), 772);
            } else {
                activity.showError(payssionresponse.getDescription(), 772);
            }
        } else if (useDialog) {
            BrivetorActivity.showBlockingError(activity, "server error", 772);
        } else {
            activity.showError("server error", 772);
        }
        // Progress is hidden on every success path, not only in onFinish.
        activity.hideProgress();
    }

    public void onError(int i, String s, Throwable throwable) {
        android.util.Log.e("BrivetorActivity", (new StringBuilder("doRequest onErrorstatusCode: ")).append(i).append("responseString: ").append(s).append("Throwable: ").append(throwable.getMessage()).toString());
        throwable.printStackTrace();
        activity.hideProgress();
        // The localized no-connection message is shown whatever the status code or response
        // string.
        if (useDialog)
            BrivetorActivity.showBlockingError(activity, activity.localize("ERROR_NETWORK_NOCONNECTION"), 772);
        else
            activity.showError(activity.localize("ERROR_NETWORK_NOCONNECTION"), 772);
        SdkUtils.logError(throwable.toString());
    }
}
