/*
 * Turns a parsed API reply into a response object. getResponse picks the subclass by action name,
 * the base constructor reads the success flag and the description, and translateState maps state
 * words to the STATE_ constants for subclasses.
 */
package com.brivetor.android.sdk.model;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * An API answer: result_code 200 is success, description tells why not. getResponse picks the
 * subclass by the request's action.
 */
public class BrivetorResponse implements Serializable {

	private static final long serialVersionUID = 4391170622539713645L;

	public static final int STATE_UNKNOWN = 0;
	public static final int STATE_PENDING = 1;
	public static final int STATE_COMPLETED = 2;
	public static final int STATE_FAILED = 3;
	public static final int STATE_CANCELLED = 4;

	private boolean mSuccess;
	private String mDescription;

	public BrivetorResponse(JSONObject object) {
		// optInt gives 0 when result_code is missing or not numeric, so such replies count as
		// failed. A numeric string such as "200" is coerced and counts as success.
		mSuccess = 200 == object.optInt("result_code");
		mDescription = object.optString("description");
	}

	public static BrivetorResponse getResponse(String action, Object obj) {
		// Anything but a JSONObject, a null included, gives null, so callers must check for it.
		if (!(obj instanceof JSONObject)) {
			return null;
		}
		JSONObject object = (JSONObject) obj;
		// Action names are compared ignoring case. QueryPM shares the method-list response, and
		// any other action gets the plain base response.
		if ("Pay".equalsIgnoreCase(action)) {
			return new PayResponse(object);
		} else if ("GetDetail".equalsIgnoreCase(action)) {
			return new GetDetailResponse(object);
		} else if ("GetPmList".equalsIgnoreCase(action) || "QueryPM".equalsIgnoreCase(action)) {
			return new GetPmListResponse(object);
		}
		return new BrivetorResponse(object);
	}

	public boolean isSuccess() {
		return mSuccess;
	}

	public String getDescription() {
		return mDescription;
	}

	/**
	 * Compared ignoring case. Any other word, or null, gives STATE_UNKNOWN.
	 */
	protected int translateState(String state) {
		if ("pending".equalsIgnoreCase(state)) {
			return STATE_PENDING;
		} else if ("completed".equalsIgnoreCase(state)) {
			return STATE_COMPLETED;
		} else if ("failed".equalsIgnoreCase(state)) {
			return STATE_FAILED;
		} else if ("cancelled".equalsIgnoreCase(state)) {
			return STATE_CANCELLED;
		}
		return STATE_UNKNOWN;
	}
}
