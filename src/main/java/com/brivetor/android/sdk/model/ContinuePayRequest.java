/*
 * Builds the follow-up payment call for a transaction that a PayRequest has already created. The
 * copy constructor takes over the original's payment fields, setTransactionId appends the id to
 * the "pay/" method path, and getUrl puts the live or sandbox host in front of that path.
 * prepareParams adds the payer fields and an api_sig built from the API key, payment-method id and
 * secret key. validate requires only the API key and the payer email.
 */
package com.brivetor.android.sdk.model;

import android.content.Context;
import android.util.Log;

import com.brivetor.android.sdk.net.RequestParams;
import com.brivetor.android.sdk.util.StringUtils;

public class ContinuePayRequest extends PayRequest {
	
	private static final long serialVersionUID = 6521723757223996193L;
	
	private String mTransactionId;
	
	public ContinuePayRequest(PayRequest request) {
		super(request);
		// Replaces the "payment/create" path that the PayRequest copy constructor set, so
		// setTransactionId has a "pay/" base to append to.
		setMethod("pay/");
	}
	
	@Override
	public void prepareParams(RequestParams params) {
		Log.e("keyvalue", "ContinuePayRequest");
		super.prepareParams(params);
		params.put("api_key", mAPIKey);
		params.put("pm_id", getPMId());
		params.put("payer_ref",getPayerRef());
		params.put("payer_name",getPayerName());
		params.put("payer_email",getPayerEmail());
		
		//str=api_key|pm_id|SECRET_KEY
		String str = StringUtils.join("|", new String[] { mAPIKey,getPMId(),mSecretKey});
		// The signature covers only api_key|pm_id|secret, unlike PayRequest's, so amount and
		// currency are not part of it; the server must hash the same three values in this order.
		String md5 = StringUtils.digest(str);
		
		params.put("api_sig",md5);
		
		Log.v("Pay", "api_sig=" + md5);
	}
	
	public ContinuePayRequest setTransactionId(String transactionId) {
		this.mTransactionId = transactionId;
		// Each call appends to the current path, e.g. "pay/" with id "123" gives "pay/123", so the
		// method is meant to be called once per request.
		setMethod(getMethod() + mTransactionId);
		return this;
	}

	public String getTransactionId() {
		return mTransactionId;
	}
	
	@Override
	public String getUrl() {
		
		String url = isLiveMode() ? "https://www.brivetor.com/"
				: "http://sandbox.brivetor.com/";
		
		return url+getMethod();
	}
	
	@Override
	public void set(String key, String value) {
		// super.set already routes the three payer keys to their setters (case-insensitive) and
		// queues any other key as an extra parameter; these branches set the same payer fields
		// again.
		super.set(key, value);
		if (0 == "payer_email".compareToIgnoreCase(key)) {
			setPayerEmail(value);
		} else if (0 == "payer_ref".compareToIgnoreCase(key)) {
			
			setPayerRef(value);
		} else if (0 == "payer_name".compareToIgnoreCase(key)) {
			setPayerName(value);
		}
	}
	
	@Override
	public boolean validate(Context context, String tag) {
		if (StringUtils
				.isAnyBlank(new String[] { mAPIKey, mPayerEmail })) {
			String err = "Some params are missing";
			Log.e(tag, err);
			return false;
		}
		return true;
	}

	@Override
	public String getAction() {
		return "Pay";
	}

}
