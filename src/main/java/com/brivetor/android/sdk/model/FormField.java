package com.brivetor.android.sdk.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One field of a payment form. type: 1 text, 2 checkbox, 3 list, 4 cpf, 5 date, 6 number, 7 email.
 */
public class FormField implements Serializable {

	private static final long serialVersionUID = -3362489536612185604L;

	public static final String[] TYPES = { "text", "checkbox", "list", "cpf", "date", "number", "email" };

	public String key;
	public int type;
	public String tips;
	public String errmsg;
	public String regex;
	public String mask;
	public boolean rememberable;
	public ArrayList value;

	/**
	 * Unknown names are read as text.
	 */
	public void parseType(String typeName) {
		type = 1;
		for (int i = 0; i < TYPES.length; i++) {
			if (TYPES[i].equalsIgnoreCase(typeName)) {
				type = i + 1;
			}
		}
	}
}
