/*
 * Reads a payment-detail reply. After BrivetorResponse handles the common envelope, the fields of
 * the nested "transaction" object are copied into fields that the getters return, and getState
 * maps the raw state string to an int through translateState.
 */
package com.brivetor.android.sdk.model;

import org.json.JSONObject;

public class GetDetailResponse extends BrivetorResponse {

	private static final long serialVersionUID = -1043565623643609921L;
	private String mTransactionId;
	private String mState;
	private String mAmount;
	private String mOrderId;
	private int mCreated;
	private String mPMId;

	public GetDetailResponse(JSONObject object) {
		super(object);
		JSONObject transaction = object.optJSONObject("transaction"); 
		// Without a "transaction" object every string stays null and created stays 0.
		if (null != transaction) {
			mTransactionId = transaction.optString("transaction_id");
			mPMId = transaction.optString("pm_id");
			mState = transaction.optString("state");
			mAmount = transaction.optString("amount");
			mOrderId = transaction.optString("order_id");
			// optInt gives 0 when "created" is absent or not numeric.
			mCreated = transaction.optInt("created");
		}
	}

	public String getTransactionId() {
		return mTransactionId;
	}

	public int getState() {
		return translateState(mState);
	}

	public String getStateStr() {
		return mState;
	}

	public String getAmount() {
		return mAmount;
	}

	public String getPMId() {
		return mPMId;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public int getCreated() {
		return mCreated;
	}

}
