package com.brivetor.android.sdk;

import com.brivetor.android.sdk.http.BrivetorHttpResponseHandler;
import com.brivetor.android.sdk.model.BaseRequest;
import com.brivetor.android.sdk.model.BrivetorResponse;
import com.brivetor.android.sdk.model.BrivetorResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;

/**
 * Like PayRequestHandler but for any BaseRequest. It logs each callback and also forwards start
 * and finish to the wrapped handler.
 */
final class LoggingRequestHandler extends BrivetorHttpResponseHandler {
    final BrivetorResponseHandler responseHandler;
    final BaseRequest request;

    LoggingRequestHandler(BrivetorResponseHandler payssionresponsehandler, BaseRequest baserequest) {
        super();
        responseHandler = payssionresponsehandler;
        request = baserequest;
    }

    @Override
    public void onFinish() {
        android.util.Log.e("Brivetor", "handleRequest:onFinish()");
        responseHandler.onFinish();
    }

    @Override
    public void onStart() {
        android.util.Log.e("Brivetor", "handleRequest:onStart()");
        responseHandler.onStart();
    }

    @Override
    public void onSuccess(int i, Header aheader[], byte[] abyte0) {
        android.util.Log.e("Brivetor", "handleRequest::onSuccess()");
        Object obj = null;
        // A JSON parse failure is routed through onFailure, so the caller sees onError, not
        // onSuccess. obj stays null and the success branch is skipped.
        try {
            obj = Brivetor.parseResponse(abyte0, getCharset());
        } catch (JSONException jsonexception) {
            android.util.Log.e("Brivetor", (new StringBuilder("response:")).append(abyte0).toString());
            onFailure(i, aheader, abyte0, jsonexception);
        }
        // On success the parsed object is wrapped according to the request's action.
        if (null != obj)
            responseHandler.onSuccess(BrivetorResponse.getResponse(request.getAction(), obj));
    }

    @Override
    public void onFailure(int i, Header aheader[], byte[] abyte0, Throwable throwable) {
        android.util.Log.e("Brivetor", (new StringBuilder("handleRequest::onFailure()")).append(i).toString());
        responseHandler.onError(i, Brivetor.getResponseString(abyte0, getCharset()), throwable);
    }

    /**
     * Retries are only logged. The wrapped handler is not told.
     */
    @Override
    public void onRetry(int i) {
        android.util.Log.e("Brivetor", "handleRequest::onRetry()");
    }
}
