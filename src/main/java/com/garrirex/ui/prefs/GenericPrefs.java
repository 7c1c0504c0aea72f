/*
 * Preference screen base that sets a custom layout, then loads the settings XML, giving subclasses
 * two hooks along the way. onCreate calls onTitleBarReady with the nav_title view before any
 * preference exists, then onPreferencesReady once the XML is loaded, so only the second hook may
 * use findPreference. Last, it registers this activity for shared-preference changes, which it
 * ignores unless a subclass overrides the callback.
 */
package com.garrirex.ui.prefs;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import com.garrirex.spokencnkorean.R;

public abstract class GenericPrefs extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {
	private View navTitle;
	private String tag = PreferenceActivity.class.getSimpleName();
	
	protected void onPreferencesReady() {
	}

	protected void onTitleBarReady(View titleBar) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.preference_list_content_custom);
		navTitle = findViewById(R.id.nav_title);
		onTitleBarReady(navTitle);
		addPreferencesFromResource(R.xml.settings_pref);
		onPreferencesReady();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

	}
}
