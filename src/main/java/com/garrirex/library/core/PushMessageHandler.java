/*
 * Receives push messages from the push SDK. Custom messages are wrapped in a CustomMessageTask and
 * posted, and notification building is left to the base class. The stored Context, not the
 * callback's argument, is what gets passed on.
 */
package com.garrirex.library.core;

import android.app.Notification;
import android.content.Context;
import android.os.Handler;

import com.umeng.message.UmengMessageHandler;

final class PushMessageHandler extends UmengMessageHandler
{

	final PushService	pushService;
	private final Context		context;

	PushMessageHandler(PushService pushService, Context context)
	{
		this.pushService = pushService;
		this.context = context;
	}

	@Override
	public final void dealWithCustomMessage(Context context, com.umeng.message.entity.UMessage message)
	{
		// new Handler() binds to the Looper of the calling thread, so the task runs later on that
		// thread and not inside this callback.
		new Handler().post(new CustomMessageTask(this, this.context, message));
	}

	@Override
	public final Notification getNotification(Context context, com.umeng.message.entity.UMessage message)
	{
		// Returns the base class's notification unchanged.
		return super.getNotification(context, message);
	}
}
