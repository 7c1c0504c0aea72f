// Stand-in for the Umeng push SDK's agent: registers nothing and receives nothing; it keeps the
// handlers the app sets so a test can deliver a message through them.
package com.umeng.message;

import android.content.Context;

public class PushAgent {

	private static PushAgent instance;

	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler notificationClickHandler;

	private PushAgent() {
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	/** Registers nothing and never calls the callback back. */
	public void enable(IUmengRegisterCallback callback) {
	}

	public synchronized void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public synchronized UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public synchronized void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		notificationClickHandler = handler;
	}

	public synchronized UmengNotificationClickHandler getNotificationClickHandler() {
		return notificationClickHandler;
	}
}
