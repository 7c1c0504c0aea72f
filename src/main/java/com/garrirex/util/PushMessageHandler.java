/*
 * Handles custom push payloads of the form {"type":n,"data":{"pkgv":...}}, acting only when pkgv
 * is 80. Type 1 opens a word detail screen, type 3 stores package names into AppSettings, other
 * types do nothing, and any malformed payload is dropped by the catch.
 */
package com.garrirex.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.garrirex.learn.language.WordDetailView;
import com.garrirex.library.core.AppLog;
import com.garrirex.library.core.PushService;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PushMessageHandler extends PushService {

	private static PushMessageHandler instance = null;

	/**
	 * Lazily creates the single instance that ApplicationContext enables at start-up.
	 */
	public static PushMessageHandler getInstance() {
		if (instance == null) {
			instance = new PushMessageHandler();
		}
		return instance;
	}

	@Override
	public final void handleCustomMessage(final Context context,
			final String handledNotification) {
		AppLog.info("PushMsg", "----PushLocal handledNotification="
				+ handledNotification);
		final boolean isEmpty = TextUtils.isEmpty(handledNotification);
		JSONObject info;
		try {
			if (!isEmpty) {
				info = new JSONObject(handledNotification);
				final int type = info.getInt("type");
				final JSONObject dataValue = info.getJSONObject("data");
				final int pkgv = dataValue.getInt("pkgv");
				if (pkgv == 80) {
					if (type == 1) {
						final String id = dataValue.getString("senid");
						final String catid = dataValue.getString("catid");
						// ignores
						final String loc = dataValue.getString("loc");
						final String forg = dataValue.getString("forg");
						Intent in = new Intent(context, WordDetailView.class);
						// NEW_TASK is needed because the context here need not be an Activity.
						in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						in.putExtra("word_detail_id", id);
						in.putExtra("daily_cat_id", catid);
						in.putExtra("daily_intent_from", 1);
						context.startActivity(in);
					} else if (type == 2) {

					} else if (type == 3) {
						final AppSettings preferences = new AppSettings(
								context);
						final JSONArray apps = dataValue.getJSONArray("apps");
						JSONObject app = null;
						for (int i = 0; i < apps.length(); i++) {
							app = apps.getJSONObject(i);
							final String keyName = app.getString("key");
							final String packageInfo = app.getString("pkg");
							AppLog.info("PushMsg", "keyName=" + keyName + " ,packageInfo=" + packageInfo);
							// Example: {"key":"spokenkoreanprocnlite","pkg":"x.y"} replaces the
							// store package PrefsSettings opens; if a later entry fails, earlier
							// ones have already been put.
							preferences.putString(keyName, packageInfo);
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
