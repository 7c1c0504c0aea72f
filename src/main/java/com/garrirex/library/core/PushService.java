/*
 * Base class that apps extend to receive push payloads. enablePush starts the push agent and
 * enables it with the registration callback. It then installs a message handler and a notification
 * click handler, and both of them call back into handleCustomMessage.
 */
package com.garrirex.library.core;

import android.content.Context;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

/**
 * Subclasses receive message.custom from both custom messages and notification taps through
 * handleCustomMessage.
 */
public abstract class PushService
{

	private PushAgent pushAgent;
	/**
	 * Built when the service object is created, so it already exists when enablePush passes it to
	 * enable.
	 */
	public IUmengRegisterCallback registerCallback = new PushRegisterCallback(this);

	public final void enablePush(Context context)
	{
		pushAgent = PushAgent.getInstance(context);
		pushAgent.onAppStart();
		pushAgent.enable(registerCallback);
		final String deviceToken = UmengRegistrar.getRegistrationId(context);
		AppLog.info("PushMsg", "Device Token=" + deviceToken);
		// Both handlers are created on each call and keep this context for their later callbacks.
		PushMessageHandler messageHandler = new PushMessageHandler(this, context);
		pushAgent.setMessageHandler(messageHandler);
		NotificationClickHandler notificationClickHandler = new NotificationClickHandler(this, context);
		pushAgent.setNotificationClickHandler(notificationClickHandler);
	}

	/**
	 * Reached from CustomMessageTask for custom messages and from NotificationClickHandler for
	 * custom actions and openActivity taps.
	 */
	protected abstract void handleCustomMessage(Context context, String custom);

}
