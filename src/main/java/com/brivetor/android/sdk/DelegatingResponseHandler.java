/*
 * Wraps one BrivetorResponseHandler and adds no behaviour, so each of the four callbacks reaches
 * it with the same arguments and in the same order.
 */
package com.brivetor.android.sdk;

import com.brivetor.android.sdk.model.BrivetorResponse;
import com.brivetor.android.sdk.model.BrivetorResponseHandler;

/**
 * Forwards every callback to the wrapped handler.
 */
final class DelegatingResponseHandler implements BrivetorResponseHandler {
    /**
     * Set once in the constructor and never null-checked, so a null handler fails with a
     * NullPointerException on the first callback.
     */
    final BrivetorResponseHandler responseHandler;

    DelegatingResponseHandler(BrivetorResponseHandler responseHandler) {
        this.responseHandler = responseHandler;
    }

    public void onFinish() {
        responseHandler.onFinish();
    }

    public void onStart() {
        responseHandler.onStart();
    }

    public void onSuccess(BrivetorResponse response) {
        responseHandler.onSuccess(response);
    }

    public void onError(int statusCode, String response, Throwable error) {
        responseHandler.onError(statusCode, response, error);
    }
}
