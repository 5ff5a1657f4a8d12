/*
 * Adapts HTTP callbacks for any BaseRequest to a BrivetorResponseHandler, logging each step at
 * error level under the "Brivetor" tag. Start and finish pass straight through. Success parses the
 * body into a typed response for the request's action. A parse failure is sent down the failure
 * path, so the wrapped handler gets onError instead of onSuccess. Retries are only logged.
 */
package com.brivetor.android.sdk;

import android.util.Log;

import com.brivetor.android.sdk.http.BrivetorHttpResponseHandler;
import com.brivetor.android.sdk.model.BaseRequest;
import com.brivetor.android.sdk.model.BrivetorResponse;
import com.brivetor.android.sdk.model.BrivetorResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;

final class LoggingRequestHandler extends BrivetorHttpResponseHandler {
    final BrivetorResponseHandler responseHandler;
    final BaseRequest request;

    LoggingRequestHandler(BrivetorResponseHandler responseHandler, BaseRequest request) {
        super();
        this.responseHandler = responseHandler;
        this.request = request;
    }

    @Override
    public void onFinish() {
        Log.e("Brivetor", "handleRequest:onFinish()");
        responseHandler.onFinish();
    }

    @Override
    public void onStart() {
        Log.e("Brivetor", "handleRequest:onStart()");
        responseHandler.onStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        Log.e("Brivetor", "handleRequest::onSuccess()");
        Object obj = null;
        try {
            obj = Brivetor.parseResponse(responseBody, getCharset());
        } catch (JSONException e) {
            Log.e("Brivetor", "response:" + responseBody);
            onFailure(statusCode, headers, responseBody, e);
        }
        // obj is still null after a JSONException, so this guard stops onSuccess from following
        // the onError that has already been delivered.
        if (null != obj)
            responseHandler.onSuccess(BrivetorResponse.getResponse(request.getAction(), obj));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Log.e("Brivetor", "handleRequest::onFailure()" + statusCode);
        // The body is decoded to text with the same charset used for parsing before it goes to the
        // wrapped handler.
        responseHandler.onError(statusCode, Brivetor.getResponseString(responseBody, getCharset()), error);
    }

    @Override
    public void onRetry(int retryNo) {
        Log.e("Brivetor", "handleRequest::onRetry()");
    }
}
