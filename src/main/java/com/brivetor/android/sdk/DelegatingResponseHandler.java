package com.brivetor.android.sdk;

import com.brivetor.android.sdk.model.PayResponse;
import com.brivetor.android.sdk.model.BrivetorResponse;
import com.brivetor.android.sdk.model.BrivetorResponseHandler;

/**
 * Forwards every callback to the wrapped handler.
 */
final class DelegatingResponseHandler implements BrivetorResponseHandler {
    final BrivetorResponseHandler responseHandler;

    DelegatingResponseHandler(BrivetorResponseHandler payssionresponsehandler) {
        responseHandler = payssionresponsehandler;
    }

    public void onFinish() {
        responseHandler.onFinish();
    }

    public void onStart() {
        responseHandler.onStart();
    }

    public void onSuccess(BrivetorResponse payssionresponse) {
        if (payssionresponse instanceof PayResponse)
            ((PayResponse) payssionresponse).getRedirectUrl();
        responseHandler.onSuccess(payssionresponse);
    }

    public void onError(int i, String s, Throwable throwable) {
        responseHandler.onError(i, s, throwable);
    }
}
