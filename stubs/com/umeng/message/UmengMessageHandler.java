// Stand-in for the Umeng push SDK's message handler: by default it does nothing and builds no notification.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, UMessage message) {
	}

	/** null: no notification of the handler's own. */
	public Notification getNotification(Context context, UMessage message) {
		return null;
	}
}
