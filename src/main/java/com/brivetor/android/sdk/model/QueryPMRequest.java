/*
 * Builds the "pm/query" request that looks up payment methods for one country and one
 * payment-method type; the PMTYPE_ constants are the type strings for setPMType. validate requires
 * the API key, country, type and secret key to be non-blank. prepareParams sends the key, country
 * and type and signs api_key|country|pm_type|secret.
 */
package com.brivetor.android.sdk.model;

import android.content.Context;
import android.util.Log;

import com.brivetor.android.sdk.net.RequestParams;
import com.brivetor.android.sdk.util.StringUtils;

public class QueryPMRequest extends BaseRequest {
	
	private static final long serialVersionUID = 1L;
	public static final String PMTYPE_PREPAID = "prepaid";
    public static final String PMTYPE_EWALLET = "e-wallet";
    public static final String PMTYPE_ONLINEBANKING = "onlinebanking";
    public static final String PMTYPE_CASH = "cash";
    public static final String PMTYPE_BANKTRANSFER = "banktransfer";
    public static final String PMTYPE_MOBILESMS = "mobilesms";
    public static final String PMTYPE_MOBILECALL = "mobilecall";
    public static final String PMTYPE_DEBITCARD = "debitcard";
    public static final String PMTYPE_CREDITCARD = "creditcard";
	
	private String mCountry;
	private String mPMType;
	public QueryPMRequest(){
		setMethod("pm/query");
	}

	public QueryPMRequest setCountry(String country) {
		mCountry = country;
		return this;
	}

	public QueryPMRequest setPMType(String pmType) {
		mPMType = pmType;
		return this;
	}
	@Override
	protected void prepareParams(RequestParams params) {
		Log.e("keyvalue", "QueryPMRequest");
		super.prepareParams(params);
		
		params.put("api_key", mAPIKey);
		params.put("country", mCountry);		
		params.put("pm_type", mPMType);
		
		String str = StringUtils.join("|", new String[] { mAPIKey, mCountry,
				mPMType, mSecretKey });
		// The signed fields follow the order in which they are sent; unlike GetPmListRequest, no
		// method name is part of the string.
		String apiSig = StringUtils.digest(str);
		params.put("api_sig", apiSig);
		
	}
	
	
	@Override
	public boolean validate(Context context, String tag) {
		
		// All four values must be non-blank, including the secret key, which is used only in the
		// signature.
		if (StringUtils.isAnyBlank(new String[] { mAPIKey,
				mCountry, mPMType, mSecretKey })) {
			String err = "Some params is missing";
			Log.e(tag, err);
			return false;
		}
		return true;
	}
}
