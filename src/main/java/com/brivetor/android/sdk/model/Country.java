package com.brivetor.android.sdk.model;

import android.content.Context;

import java.util.Locale;

/**
 * A country of assets/countries.dat, from its line "CODE;English name" and its place in the file,
 * which also numbers its flag. Its name is shown in the device's language where the system knows it.
 */
public class Country {

	private final String code;
	private final String englishName;
	private final String localizedName;
	private final int order;

	public Country(Context context, String line, int order) {
		String[] parts = line.split(";", 2);
		this.code = parts[0].trim();
		this.englishName = parts.length > 1 ? parts[1].trim() : code;
		String displayName = new Locale("", code).getDisplayCountry();
		this.localizedName = displayName.length() == 0 || displayName.equals(code) ? englishName : displayName;
		this.order = order;
	}

	public String getCode() {
		return code;
	}

	public String getEnglishName() {
		return englishName;
	}

	public String getLocalizedName() {
		return localizedName;
	}

	/**
	 * The name shown in the list.
	 */
	public String getName() {
		return localizedName;
	}

	/**
	 * The name the list is ordered by, shown under a name in another language.
	 */
	public String getSortName() {
		return englishName;
	}

	public int getFlagIndex() {
		return order;
	}

	/**
	 * The section of the list: the sort name's first letter.
	 */
	public int getGroupKey() {
		return englishName.length() == 0 ? 0 : Character.toUpperCase(englishName.charAt(0));
	}
}
