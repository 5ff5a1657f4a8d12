/*
 * Turns the raw HTTP result of a pay request into a BrivetorResponse keyed by the request's
 * action, logging the response headers at debug level first.
 */
package com.brivetor.android.sdk;

import android.util.Log;

import com.brivetor.android.sdk.http.BrivetorHttpResponseHandler;
import com.brivetor.android.sdk.model.PayRequest;
import com.brivetor.android.sdk.model.BrivetorResponse;
import com.brivetor.android.sdk.model.BrivetorResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Bridges HTTP callbacks for a pay request to a BrivetorResponseHandler. Start and retry are
 * ignored here; success, failure and finish reach the wrapped handler.
 */
final class PayRequestHandler extends BrivetorHttpResponseHandler {
    final BrivetorResponseHandler responseHandler;
    final PayRequest request;

    PayRequestHandler(BrivetorResponseHandler responseHandler, PayRequest request) {
        super();
        this.responseHandler = responseHandler;
        this.request = request;
    }

    @Override
    public void onHeaders(Header[] headers) {
        // Logs each header's name and value; headers must be non-null or the loop throws.
        for (Header header : headers) {
            Log.d("brivetor", "requestheader1:" + header.getName() + ":" + header.getValue());
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Object obj = null;
        try {
            // parseResponse decodes the body with the charset from getCharset(); a JSONException
            // is rerouted to onFailure with the same status, headers and body.
            obj = Brivetor.parseResponse(responseBody, getCharset());
        } catch (JSONException e) {
            onFailure(statusCode, headers, responseBody, e);
        }
        // A null obj means parsing failed and onError has already run, so onSuccess is not sent on
        // top of it.
        if (null != obj)
            responseHandler.onSuccess(BrivetorResponse.getResponse(request.getAction(), obj));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // The body passed on as the error text is decoded with the same charset used for parsing.
        responseHandler.onError(statusCode, Brivetor.getResponseString(responseBody, getCharset()), error);
    }

    @Override
    public void onFinish() {
        responseHandler.onFinish();
    }

    @Override
    public void onRetry(int retryNo) {
    }
}
