/*
 * A serializable holder for a title, a description and an untyped list of values, with public
 * fields and getters.
 */
package com.brivetor.android.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PayTips implements Serializable {

	private static final long serialVersionUID = 6024695022005807338L;
	
	
	
	public String title;
	public String description;
	public ArrayList value;
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public ArrayList getValue() {
		return value;
	}
	
	
}
