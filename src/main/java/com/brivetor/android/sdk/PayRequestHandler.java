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

    PayRequestHandler(BrivetorResponseHandler payssionresponsehandler, PayRequest payrequest) {
        super();
        responseHandler = payssionresponsehandler;
        request = payrequest;
    }

    /**
     * Logs every response header at debug level. An empty header array logs nothing.
     */
    @Override
    public void onHeaders(Header headers[]) {
        Header aheader[] = headers;
        int i = aheader.length;
        for (int j = 0; j < i; j++) {
            Header header = aheader[j];
            Log.d("brivetor", (new StringBuilder()).append("requestheader1:").append(header.getName()).append(":").append(header.getValue()).toString());
        }
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(int i, Header[] aheader, byte[] abyte0) {
        Object obj = null;
        // A body that fails JSON parsing goes through onFailure, so the caller gets onError. obj
        // stays null, which skips the success callback.
        try {
            obj = Brivetor.parseResponse(abyte0, getCharset());
        } catch (JSONException jsonexception) {
            onFailure(i, aheader, abyte0, jsonexception);
        }
        if (null != obj)
            responseHandler.onSuccess(BrivetorResponse.getResponse(request.getAction(), obj));
    }

    @Override
    public void onFailure(int i, Header[] aheader, byte[] abyte0, Throwable throwable) {
        responseHandler.onError(i, Brivetor.getResponseString(abyte0, getCharset()), throwable);
    }

    @Override
    public void onFinish() {
        responseHandler.onFinish();
    }

    @Override
    public void onRetry(int i) {
    }
}
