/*
 * Checks the web page screen (HttpWebView), which takes a page index in the "http_url" extra and
 * loads a bundled HTML file, together with its toolbar buttons, menu-key popup and title icon.
 * shown reads the last loaded URL and also opens the matching asset, so a page whose file is
 * missing from the assets fails the test with an IOException instead of passing on the URL alone.
 */
package com.garrirex.learn.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garrirex.spokencnkorean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpWebViewTest {

	/** Opens page 0 (about) or 1 (help) as the settings screen does. */
	static HttpWebView page(int page) {
		// The extra is an int and not a URL: 0 selects the about page and 1 the help page.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HttpWebView.class).putExtra("http_url", page);
		return Robolectric.buildActivity(HttpWebView.class, intent).setup().get();
	}

	/** The title and the loaded page, which must be in the assets. */
	static String shown(HttpWebView web) throws Exception {
		String url = shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl();
		// Stripping the asset URL prefix leaves the path under assets; open throws if the file is
		// absent, and the stream is closed at once because only its existence matters.
		web.getAssets().open(url.replace("file:///android_asset/", "")).close();
		return ((TextView) web.findViewById(R.id.action_title_view)).getText() + " " + url;
	}

	@Test
	public void aboutAndHelpPagesLoadFromTheAssetsAndTheButtonsAndMenuKeyLeadOn() throws Exception {
		assertEquals("About file:///android_asset/doc/default/about_info_en.htm", shown(page(0)));
		assertEquals("Tips file:///android_asset/doc/default/help_info_en.htm", shown(page(1)));
		HttpWebView web = page(0);
		web.findViewById(R.id.action_menu).performClick();
		// Each toolbar button starts one activity, checked by the end of its class name.
		assertTrue(shadowOf(web).getNextStartedActivity().getComponent().getClassName().endsWith("PrefsSettings"));
		web.findViewById(R.id.action_favorite).performClick();
		assertTrue(shadowOf(web).getNextStartedActivity().getComponent().getClassName().endsWith("StarredActivity"));
		web.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// The menu key shows a popup window, which is read back as the application's latest popup.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		web.findViewById(R.id.action_title_icon).performClick();
		// The title icon acts as back and finishes the screen.
		assertTrue(web.isFinishing());
	}
}
