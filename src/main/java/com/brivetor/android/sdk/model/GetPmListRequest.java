/*
 * Builds the "pm" request that lists payment methods, taking its base settings from an existing
 * PayRequest and signing the call with the API key and secret key.
 */
package com.brivetor.android.sdk.model;

import android.util.Log;

import com.brivetor.android.sdk.net.RequestParams;
import com.brivetor.android.sdk.util.StringUtils;

public class GetPmListRequest extends BaseRequest {

	private String mCountryCode = "";

	public GetPmListRequest(PayRequest req) {
		super(req);
		setMethod("pm");
	}

	@Override
	public GetPmListRequest setAPIKey(String APIKey) {
		mAPIKey = APIKey;
		return this;
	}

	@Override
	public GetPmListRequest setSecretKey(String secretKey) {
		mSecretKey = secretKey;
		return this;
	}

	public GetPmListRequest setCountryCode(String countryCode) {
		mCountryCode = countryCode;
		return this;
	}

	@Override
	protected void prepareParams(RequestParams params) {
		Log.e("keyvalue", "GetPmListRequest");
		super.prepareParams(params);
		params.put("api_key", mAPIKey);
		
		//str=api_key|pm|SECRET_KEY
		String str = StringUtils.join("|", new String[] { mAPIKey, "pm",mSecretKey});
		// The signed string uses the literal method name "pm" between the API key and the secret,
		// not any request parameter.
		String md5 = StringUtils.digest(str);
		params.put("api_sig", md5);
	
	}
}
