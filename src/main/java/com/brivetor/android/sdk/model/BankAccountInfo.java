package com.brivetor.android.sdk.model;

import java.io.Serializable;

/**
 * One line of the bank account that an instruct answer gives, such as "Referencia".
 */
public class BankAccountInfo implements Serializable {

	private static final long serialVersionUID = -5602716253009862263L;

	public String key;
	public String value;
}
