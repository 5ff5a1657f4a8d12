/*
 * Wraps the app's "brivetor" preferences file. Each getInstance call builds a new wrapper over the
 * same file, so every instance sees the same values.
 */
package com.brivetor.android.sdk.model;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's saved settings, in one SharedPreferences file. A missing string reads as "".
 */
public class PreferenceStore {

	private final SharedPreferences preferences;

	private PreferenceStore(Context context) {
		// Going through the application context keeps the store from holding on to an activity.
		preferences = context.getApplicationContext().getSharedPreferences("brivetor", Context.MODE_PRIVATE);
	}

	public static PreferenceStore getInstance(Context context) {
		return new PreferenceStore(context);
	}

	public String getString(String key) {
		return preferences.getString(key, "");
	}

	public void putString(String key, String value) {
		// apply writes to disk in the background, but later reads see the new value at once.
		preferences.edit().putString(key, value).apply();
	}

	public void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}

	public boolean contains(String key) {
		return preferences.contains(key);
	}
}
