/*
 * Builds the "payment/getDetail" query for one payment, identified by transaction id, order id or
 * both. prepareParams sends the API key and both ids and signs
 * api_key|transaction_id|order_id|secret through StringUtils.digest. The setters return this so
 * calls can be chained before the request is sent.
 */
package com.brivetor.android.sdk.model;

import android.util.Log;

import com.brivetor.android.sdk.net.RequestParams;
import com.brivetor.android.sdk.util.StringUtils;

public class GetDetailRequest extends BaseRequest {

	private static final long serialVersionUID = 3509803164306370338L;

	/**
	 * Both ids start as empty strings, so when only one is set the other still fills its slot in
	 * the parameters and in the joined signature string.
	 */
	private String mTransactionId = "";
	private String mOrderId = "";

	public GetDetailRequest() {
		setMethod("payment/getDetail");
	}

	@Override
	public GetDetailRequest setAPIKey(String APIKey) {
		mAPIKey = APIKey;
		return this;
	}

	@Override
	public GetDetailRequest setSecretKey(String secretKey) {
		mSecretKey = secretKey;
		return this;
	}

	@Override
	public GetDetailRequest setLiveMode(boolean liveMode) {
		mLiveMode = liveMode;
		return this;
	}
	
	public GetDetailRequest setTransactionId(String transactionId) {
		mTransactionId = transactionId;
		return this;
	}
	
	public GetDetailRequest setOrderId(String orderId) {
		mOrderId = orderId;
		return this;
	}
	
	@Override
	public void prepareParams(RequestParams params) {
		Log.e("keyvalue", "GetDetailRequest");
		super.prepareParams(params);

		params.put("api_key", mAPIKey);
		params.put("transaction_id", mTransactionId);
		params.put("order_id", mOrderId);
		//str = api_key|transaction_id|order_id|SECRET_KEY
		String str = StringUtils.join("|", new String[] { mAPIKey, mTransactionId, mOrderId, mSecretKey});
		// The digest depends on the field order in the line above, so any change to that order or
		// to the fields must match what the server hashes.
		String md5 = StringUtils.digest(str);
		
		params.put("api_sig", md5);
	
		Log.v("GetDetail", "api_sig=" + md5);
	}
}
