package com.brivetor.android.sdk.ui.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a field's letters and digits laid out in a mask: each '#' takes the next one and any other
 * character is put in between, so "###.###.###-##" shows 12345678901 as 123.456.789-01.
 */
public class MaskWatcher implements TextWatcher {

	private final String mask;
	private final EditText editText;
	private boolean updating;

	private MaskWatcher(String mask, EditText editText) {
		this.mask = mask;
		this.editText = editText;
	}

	public static MaskWatcher create(String mask, EditText editText) {
		return new MaskWatcher(mask, editText);
	}

	/**
	 * The value laid out in the mask; what does not fit is dropped.
	 */
	public String apply(String value) {
		String raw = value.replaceAll("[^0-9A-Za-z]", "");
		StringBuilder masked = new StringBuilder();
		int next = 0;
		for (int i = 0; i < mask.length() && next < raw.length(); i++) {
			char slot = mask.charAt(i);
			masked.append(slot == '#' ? raw.charAt(next++) : slot);
		}
		return masked.toString();
	}

	@Override
	public void afterTextChanged(Editable text) {
		String masked = apply(text.toString());
		if (updating || masked.equals(text.toString())) {
			return;
		}
		updating = true;
		editText.setText(masked);
		editText.setSelection(masked.length());
		updating = false;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
