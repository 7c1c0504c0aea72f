// Stand-in for the Umeng push SDK's notification tap handler: handleMessage picks the action by the
// message's after_open; launchApp and openUrl start activities, the other defaults do nothing.
package com.umeng.message;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

	/** Starts the app's launch activity, in a new task, when the package manager has one. */
	public void launchApp(Context context, UMessage message) {
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (intent == null) {
			return;
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Views the message's url, in a new task; nothing when there is no url or nothing can view it. */
	public void openUrl(Context context, UMessage message) {
		if (message == null || TextUtils.isEmpty(message.url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// nothing on the device views this address
		}
	}

	public void dealWithCustomAction(Context context, UMessage message) {
	}

	public void openActivity(Context context, UMessage message) {
	}

	/** "go_custom", "go_activity", "go_url" pick their action; anything else launches the app. */
	public void handleMessage(Context context, UMessage message) {
		if (message == null) {
			return;
		}
		String action = message.after_open;
		if ("go_custom".equals(action)) {
			dealWithCustomAction(context, message);
		} else if ("go_activity".equals(action)) {
			openActivity(context, message);
		} else if ("go_url".equals(action)) {
			openUrl(context, message);
		} else {
			launchApp(context, message);
		}
	}
}
