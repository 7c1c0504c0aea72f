/*
 * Robolectric tests reach the settings screen the way a user does, through the main screen's menu
 * button, and check what each preference row starts. They also check that a chosen language and
 * font size apply when the main screen opens again. open builds the settings activity from the
 * intent the menu actually sent, and tap clicks a preference's row and returns the next started
 * intent.
 */
package com.garrirex.ui.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.garrirex.Start;
import com.garrirex.learn.language.HttpWebView;
import com.garrirex.spokencnkorean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PrefsSettingsTest {

	public static PrefsSettings open() throws Exception {
		Activity main = Start.launch();
		main.findViewById(R.id.action_menu).performClick();
		return Robolectric.buildActivity(PrefsSettings.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Taps the row of the preference with this key and returns what it started. */
	public static Intent tap(PrefsSettings settings, String key) {
		// The preference order is used as the list position, so this relies on the order matching
		// the row index.
		shadowOf(settings.getListView()).performItemClick(settings.findPreference(key).getOrder());
		// Idling runs any work the click posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(settings).getNextStartedActivity();
	}

	@Test
	public void menuButtonOpensTheSettingsWhoseEntriesOpenStoreShareMailAndPages() throws Exception {
		PrefsSettings settings = open();
		assertEquals("Settings", ((TextView) settings.findViewById(R.id.action_title_view)).getText().toString());
		String versionName = settings.getPackageManager().getPackageInfo(settings.getPackageName(), 0).versionName;
		assertEquals(versionName, settings.findPreference("settings_version").getSummary());
		assertEquals("market://details?id=com.garrirex.spokencnkorean", tap(settings, "settings_rate_app").getDataString());
		assertEquals("market://details?id=com.garrirex.spokencnkorean", tap(settings, "settings_version_check").getDataString());
		assertEquals("market://search?q=pub:garrirex", tap(settings, "settings_more_apps").getDataString());
		// Share and support open choosers, and the real intent sits in EXTRA_INTENT.
		Intent share = tap(settings, "settings_share_apps").getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.garrirex.spokencnkorean"));
		Intent mail = tap(settings, "settings_support").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		// The mail body is the mail_message string filled with the OS release and the device
		// model.
		assertEquals(settings.getString(R.string.mail_message, Build.VERSION.RELEASE, Build.MODEL), mail.getStringExtra(Intent.EXTRA_TEXT));
		Intent about = tap(settings, "settings_about");
		assertEquals(HttpWebView.class.getName(), about.getComponent().getClassName());
		// About and tips open the same web screen, told apart by http_url values 0 and 1.
		assertEquals(0, about.getIntExtra("http_url", -1));
		assertEquals(1, tap(settings, "settings_tips").getIntExtra("http_url", -1));
	}

	@Test
	public void chosenLanguageAndFontSizeShowWhenTheListOpensAgain() throws Exception {
		PrefsSettings settings = open();
		tap(settings, "detail_show_lang");
		// Picks the second language entry and, below, the third font size entry, each from the
		// dialog its row opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		tap(settings, "app_font_size");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		shadowOf(Looper.getMainLooper()).idle();
		Activity main = Start.launch();
		assertEquals("1. 问候", Start.chapterRows(main).get(0));
		TextView name = (TextView) main.findViewById(R.id.tv_book_group_name);
		// getTextSize is in pixels, and dividing by scaledDensity turns it back into the 28 sp the
		// chosen size should give.
		assertEquals(28f, name.getTextSize() / main.getResources().getDisplayMetrics().scaledDensity, 0.01f);
	}
}
