package com.brivetor.android.sdk.model;

/**
 * Callbacks of one API request, all on the main thread: onStart, then onSuccess or onError, then
 * onFinish.
 */
public interface BrivetorResponseHandler {

	void onStart();

	void onFinish();

	void onSuccess(BrivetorResponse response);

	void onError(int statusCode, String response, Throwable error);
}
