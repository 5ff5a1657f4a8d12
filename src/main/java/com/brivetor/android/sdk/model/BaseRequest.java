package com.brivetor.android.sdk.model;

import android.content.Context;

import com.brivetor.android.sdk.net.RequestParams;

import java.io.Serializable;

/**
 * Base of the API requests: merchant keys, live or sandbox mode and the API method, which the
 * url ends with. Subclasses add their fields and api_sig in prepareParams.
 */
public class BaseRequest implements Serializable {

	private static final long serialVersionUID = -2170347416372839517L;

	protected String mAPIKey;
	protected String mSecretKey;
	protected boolean mLiveMode;
	private String mMethod;

	public BaseRequest() {
	}

	public BaseRequest(BaseRequest request) {
		mAPIKey = request.mAPIKey;
		mSecretKey = request.mSecretKey;
		mLiveMode = request.mLiveMode;
		mMethod = request.mMethod;
	}

	public BaseRequest setAPIKey(String APIKey) {
		mAPIKey = APIKey;
		return this;
	}

	public BaseRequest setSecretKey(String secretKey) {
		mSecretKey = secretKey;
		return this;
	}

	public BaseRequest setLiveMode(boolean liveMode) {
		mLiveMode = liveMode;
		return this;
	}

	public boolean isLiveMode() {
		return mLiveMode;
	}

	protected void setMethod(String method) {
		mMethod = method;
	}

	public String getMethod() {
		return mMethod;
	}

	public String getBaseUrl() {
		return isLiveMode() ? "https://www.brivetor.com/" : "http://sandbox.brivetor.com/";
	}

	public String getUrl() {
		return getBaseUrl() + getMethod();
	}

	public RequestParams getParam() {
		RequestParams params = new RequestParams();
		prepareParams(params);
		return params;
	}

	/**
	 * Subclasses put their fields and api_sig; the base puts nothing.
	 */
	protected void prepareParams(RequestParams params) {
	}

	/**
	 * Sets a field by its API name; the base keeps none.
	 */
	public void set(String key, String value) {
	}

	public boolean validate(Context context, String tag) {
		return true;
	}

	/**
	 * The class name without "Request": "Pay" for PayRequest, "GetDetail" for GetDetailRequest.
	 */
	public String getAction() {
		String name = getClass().getSimpleName();
		return name.endsWith("Request") ? name.substring(0, name.length() - "Request".length()) : name;
	}
}
