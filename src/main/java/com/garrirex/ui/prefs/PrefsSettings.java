/*
 * Settings screen that wires each item of the loaded preference XML to an action: store listing,
 * sharing, support mail and web pages, plus back and favorites buttons in the title bar. The base
 * class calls onTitleBarReady first, which creates the AppSettings store, and then
 * onPreferencesReady, which looks up the preferences; onPreferenceClick reads package and
 * publisher names from that store.
 */
package com.garrirex.ui.prefs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.preference.Preference;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrirex.learn.language.HttpWebView;
import com.garrirex.learn.language.StarredActivity;
import com.garrirex.library.View.MenuPopup;
import com.garrirex.spokencnkorean.R;
import com.garrirex.util.AppSettings;

public class PrefsSettings extends GenericPrefs implements
		Preference.OnPreferenceClickListener, View.OnClickListener {

	private AppSettings settingsStore;
	private String tag = "PrefsMedia";

	private Preference rateAppPref;

	private Preference sharePref;

	private Preference aboutPref;

	private Preference tipsPref;

	private Preference moreAppsPref;

	private Preference supportPref;

	private Preference versionCheckPref;

	private Preference versionPref;

	/**
	 * Passes an int under "http_url"; the about and tips items pass 0 and 1, and it is HttpWebView
	 * that reads the value.
	 */
	private void openHttpPage(int url) {
		Intent in = new Intent(this, HttpWebView.class);
		in.putExtra("http_url", url);
		startActivity(in);
	}

	@Override
	protected final void onPreferencesReady() {
		super.onPreferencesReady();
		// If the package lookup fails, versionName keeps its field initializer, which is already
		// set here because field initializers run at construction, before onCreate.
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Each key must exist in R.xml.settings_pref: findPreference returns null for an unknown
		// key, and the next call would then throw.
		rateAppPref = findPreference("settings_rate_app");
		rateAppPref.setOnPreferenceClickListener(PrefsSettings.this);
		versionCheckPref = findPreference("settings_version_check");
		versionCheckPref.setOnPreferenceClickListener(PrefsSettings.this);
		sharePref = findPreference("settings_share_apps");
		sharePref.setOnPreferenceClickListener(PrefsSettings.this);
		moreAppsPref = findPreference("settings_more_apps");
		moreAppsPref.setOnPreferenceClickListener(PrefsSettings.this);
		aboutPref = findPreference("settings_about");
		aboutPref.setOnPreferenceClickListener(PrefsSettings.this);
		supportPref = findPreference("settings_support");
		supportPref.setOnPreferenceClickListener(PrefsSettings.this);
		tipsPref = findPreference("settings_tips");
		tipsPref.setOnPreferenceClickListener(PrefsSettings.this);
		versionPref = findPreference("settings_version");
		versionPref.setSummary(versionName);
	}

	private TextView titleView;
	private String versionName = "0.0.01";
	private Button menuButton;
	private ImageButton favoriteButton;
	private LinearLayout titleIconLayout;

	@Override
	protected final void onTitleBarReady(View titleBar) {
		super.onTitleBarReady(titleBar);
		// Created here because this hook runs before onPreferencesReady and before any click, and
		// onPreferenceClick reads every package and publisher name from it.
		this.settingsStore = new AppSettings(this);
		titleIconLayout = (LinearLayout) findViewById(R.id.action_title_icon);
		titleIconLayout.setVisibility(View.VISIBLE);
		titleIconLayout.setOnClickListener(this);
		titleView = (TextView) titleBar.findViewById(R.id.action_title_view);
		titleView.setText(R.string.tab_name_str_settings);
		favoriteButton = (ImageButton) findViewById(R.id.action_favorite);
		favoriteButton.setOnClickListener(this);
		menuButton = (Button) findViewById(R.id.action_menu);
		menuButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The title icon acts as back by finishing this screen; the favorite button opens the
		// starred list on top of it.
		switch (v.getId()) {
		case R.id.action_title_icon:
			finish();
			break;
		case R.id.action_favorite:
			startActivity(new Intent(this, StarredActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		String key = preference.getKey();
		// Keys are compared case-insensitively. Both the version-check and rate items open the
		// listing for the package stored under "spokenkoreanprocnlite", which defaults to this
		// app's package in StringDefaults and can be replaced by a type 3 push message.
		if (key.equalsIgnoreCase("settings_version_check")) {
			MenuPopup.openStoreListing(this, settingsStore.getString("spokenkoreanprocnlite"));
		} else if (key.equalsIgnoreCase("settings_more_apps")) {
			// The market URI needs a store app; when none handles it, startActivity throws
			// ActivityNotFoundException and the same publisher search is opened as a web URL.
			try {
				Intent marketIntent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://search?q=pub:"
								+ settingsStore.getString("publisher")));
				startActivity(marketIntent);
			} catch (ActivityNotFoundException ex) {
				startActivity(new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://market.android.com/details?q=pub:"
								+ settingsStore.getString("publisher"))));
			}
		} else if (key.equalsIgnoreCase("settings_rate_app")) {
			MenuPopup.openStoreListing(this, settingsStore.getString("spokenkoreanprocnlite"));
		} else if (key.equalsIgnoreCase("settings_share_apps")) {
			// Plain-text share sent through a chooser; the message ends with a store link built
			// from the same stored package name.
			final Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
			String shareMessage = "I found a great app of learning Korean on the Android."
					+ "You should check it out. " +
							"http://play.google.com/store/apps/details?id=" + 
							settingsStore.getString("spokenkoreanprocnlite");
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					"A good Learn Korean.");
			shareIntent
					.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
			startActivity(Intent.createChooser(shareIntent,
					"Please pick your preferred share application."));
		} else if (key.equalsIgnoreCase("settings_about")) {
			openHttpPage(0);
		} else if (key.equalsIgnoreCase("settings_support")) {
			// R.string.mail_message must take two format arguments, filled with the OS release and
			// then the device model.
			String osVersion = Build.VERSION.RELEASE;
			String phoneModel = Build.MODEL;
			Resources res = getResources();
			String message = String.format(res.getString(R.string.mail_message),
					osVersion, phoneModel);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, "About Learn Korean");
			intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@app.example" });
			intent.putExtra(Intent.EXTRA_TEXT, message);
			intent.setType("message/rfc822");
			startActivity(Intent.createChooser(intent, "CHOOSER DIALOG TEXT"));
		} else if (key.equalsIgnoreCase("settings_tips")) {
			openHttpPage(1);
		}
		// Returning false tells the framework the click was not consumed, so the preference's
		// default handling still runs.
		return false;
	}
}
