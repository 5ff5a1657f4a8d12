/*
 * A serializable description of one payment method as offered to the user: its id, name, logo,
 * currency, tips and an untyped form list, each with a plain getter and setter.
 */
package com.brivetor.android.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PopularPayment implements Serializable {

	private static final long serialVersionUID = -8100953416667189145L;
	
	private String pmId;
	private String name;
	private String logo;
	/**
	 * setForm stores the list it is given and getForm returns that same instance, so changes made
	 * through either are shared.
	 */
	private ArrayList form;
	private PayTips mPayTips;
	private String mCurrency;
	
	public String getCurrency() {
		return mCurrency;
	}
	public void setCurrency(String currency) {
		this.mCurrency = currency;
	}
	
	
	
	public String getPMId() {
		return pmId;
	}
	public void setPMId(String pmId) {
		this.pmId = pmId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public ArrayList getForm() {
		return form;
	}
	public void setForm(ArrayList form) {
		this.form = form;
	}
	public PayTips getTips() {
		return mPayTips;
	}
	public void setTips(PayTips tips) {
		this.mPayTips = tips;
	}
	
	
}
