package com.brivetor.android.sdk.network;

/**
 * Receives the answer of a plain GET, on the main thread.
 */
public interface ResponseCallback {

    void onResponse(int statusCode, String response);

    void onFailure(Throwable error);
}
