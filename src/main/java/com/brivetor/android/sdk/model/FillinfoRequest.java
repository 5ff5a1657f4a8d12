package com.brivetor.android.sdk.model;

/**
 * Setters override PayRequest but return FillinfoRequest, so chained calls can still reach setUrl.
 */
public class FillinfoRequest extends PayRequest {
	private String mURL;

	@Override
	public FillinfoRequest setPayerName(String name) {
		mPayerName = name;
		return this;
	}

	@Override
	public FillinfoRequest setPayerEmail(String email) {
		mPayerEmail = email;
		return this;
	}

	@Override
	public String getPayerEmail() {
		return this.mPayerEmail;
	}

	@Override
	public FillinfoRequest setPayerRef(String ref) {
		mPayerRef = ref;
		return this;
	}

	public FillinfoRequest setUrl(String url) {
		mURL = url;
		return this;
	}
}
