// Stand-in for the Umeng push SDK's message handler: by default it does nothing and builds no notification.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.a.a_2;

public class UmengMessageHandler {

	public void dealWithCustomMessage(Context context, a_2 message) {
	}

	/** null: no notification of the handler's own. */
	public Notification getNotification(Context context, a_2 message) {
		return null;
	}
}
