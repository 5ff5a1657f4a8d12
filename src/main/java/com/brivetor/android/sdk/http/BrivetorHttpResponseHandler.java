package com.brivetor.android.sdk.http;

import org.apache.http.Header;

/**
 * Callbacks of one HTTP exchange, on the main thread: onStart, onHeaders, then onSuccess for a 2xx
 * status or onFailure for any other status or a failed connection (status 0), then onFinish.
 */
public abstract class BrivetorHttpResponseHandler {

    public static final String DEFAULT_CHARSET = "UTF-8";

    public void onStart() {
    }

    public void onHeaders(Header[] headers) {
    }

    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody);

    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error);

    public void onRetry(int retryNo) {
    }

    public void onFinish() {
    }

    public String getCharset() {
        return DEFAULT_CHARSET;
    }
}
