/*
 * Shows one of two bundled HTML pages in a JavaScript-enabled WebView under a custom title bar.
 * onCreate reads the int extra "http_url": 1 picks the help page with the feedback title, and any
 * other value, including no extras at all, picks the about page with the about title. The page
 * file name ends with the language_prefix string resource. The title icon closes the screen, the
 * menu button opens settings, the favorite button opens the starred list, and the Menu key shows a
 * popup menu. Pause and resume are reported to Analytics.
 */
package com.garrirex.learn.language;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrirex.library.View.MenuPopup;
import com.garrirex.library.util.Analytics;
import com.garrirex.spokencnkorean.R;
import com.garrirex.ui.prefs.PrefsSettings;
import com.garrirex.util.AppSettings;

public class HttpWebView extends Activity implements OnClickListener {

	private WebView webView;
	private LinearLayout titleIconLayout;
	private LinearLayout navLayout;
	private ImageButton favoriteButton;
	private Button menuButton;
	private TextView titleView;
	private MenuPopup popupMenu;
	/**
	 * Stays 0 when the intent has no extras, so that case falls to the about page.
	 */
	private int pageType;
	private String pageUrl;
	private int titleRes;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_title_icon:
			finish();
			break;
		case R.id.action_menu:
			startActivity(new Intent(this, PrefsSettings.class));
			break;
		case R.id.action_favorite:
			startActivity(new Intent(this, StarredActivity.class));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.http_web);

		navLayout = (LinearLayout) findViewById(R.id.nav_layout);
		titleIconLayout = (LinearLayout) findViewById(R.id.action_title_icon);
		titleIconLayout.setVisibility(View.VISIBLE);
		titleIconLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.action_title_view);

		favoriteButton = (ImageButton) findViewById(R.id.action_favorite);
		favoriteButton.setOnClickListener(this);
		menuButton = (Button) findViewById(R.id.action_menu);
		menuButton.setOnClickListener(this);

		webView = (WebView) findViewById(R.id.webview);
		// Without this, scripts in the bundled pages would not run.
		webView.getSettings().setJavaScriptEnabled(true);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			pageType = extras.getInt("http_url");
		}
		// Example: extra 1 loads help_info_<prefix>.htm with the feedback title, while 0 or 2 load
		// about_info_<prefix>.htm with the about title.
		if (pageType == 1) {
			pageUrl = "file:///android_asset/doc/default/help_info_"
					+ getString(R.string.language_prefix) + ".htm";
			titleRes = R.string.settings_feedbackui_title;
		} else {
			pageUrl = "file:///android_asset/doc/default/about_info_"
					+ getString(R.string.language_prefix) + ".htm";
			titleRes = R.string.settings_about;
		}
		titleView.setText(titleRes);
		webView.loadUrl(pageUrl);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retvalue = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU: {
			AppSettings prefs = new AppSettings(this);
			// Built on the first Menu press and reused afterwards.
			if (popupMenu == null) {
				popupMenu = new MenuPopup(this);
			}
			popupMenu.showMenu(titleIconLayout, prefs);
			break;
		}
		default:
			// Every other key, Back included, goes to the Activity's own handling, and its result
			// is returned.
			retvalue = super.onKeyDown(keyCode, event);
			break;
		}
		return retvalue;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

	}

	@Override
	protected void onPause() {
		super.onPause();
		Analytics.onPause(this);
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		Analytics.onResume(this);
	}
}
