/*
 * Settings store that layers in-code defaults over BasePrefs: a key with a default is read
 * straight from the shared preferences, and anything else falls back to the base class. The
 * default maps are static, so every instance shares them; restoreDefaults writes them back after
 * the base reset.
 */
package com.garrirex.util;

import android.content.Context;

import com.garrirex.library.core.BasePrefs;

import java.util.HashMap;
import java.util.Iterator;

public final class AppSettings extends BasePrefs {

	public AppSettings(Context context) {
		super(context);
	}

	private static final HashMap stringDefaults = new StringDefaults();
	private static final HashMap booleanDefaults = new BooleanDefaults();
	private static final HashMap floatDefaults = new FloatDefaults();
	

	@Override
	public final String getString(final String key) {
		String v = null;
		// Example: getString("spokenkoreanprocnlite") returns the stored value, or the
		// StringDefaults entry when nothing is stored; a key without a default goes to
		// super.getString.
		if (stringDefaults.containsKey(key)) {
			v = preferences.getString(key,
					(String) stringDefaults.get(key));
		}
		if (v == null) {
			return super.getString(key);
		}
		return v;
	}

	@Override
	public final Boolean getBoolean(final String key) {
		Boolean v = null;
		if (booleanDefaults.containsKey(key)) {
			v = preferences.getBoolean(key,
					(Boolean) booleanDefaults.get(key));
		}

		if (v == null) {
			return super.getBoolean(key);
		}
		return v;
	}

	@Override
	public final void restoreDefaults() {
		// Runs after the base reset so these values are the last written for their keys; with the
		// boolean and float maps empty, only the two string defaults are written.
		super.restoreDefaults();
		final Iterator<String> stringNames = stringDefaults.keySet().iterator();
		String name;
		while (stringNames.hasNext()) {
			name = stringNames.next();
			putString(name, (String) stringDefaults.get(name));
		}
		
		final Iterator<String> booleanNames = booleanDefaults.keySet().iterator();
		while (booleanNames.hasNext()) {
			name = booleanNames.next();
			putBoolean(name, (Boolean) booleanDefaults.get(name));
		}
		
		final Iterator<String> floatNames = floatDefaults.keySet().iterator();
		while (floatNames.hasNext()) {
			name = floatNames.next();
			putFloat(name, (Float) floatDefaults.get(name));
		}
	}
}
