/*
 * Serializable pair of strings, read and written directly through its public fields.
 */
package com.brivetor.android.sdk.model;

import java.io.Serializable;

public class KeyValue implements Serializable {

	private static final long serialVersionUID = 2873906402177329520L;

	public String key;
	public String value;
}
