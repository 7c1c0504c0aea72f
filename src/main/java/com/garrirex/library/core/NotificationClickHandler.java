/*
 * Receives taps on push notifications from the push SDK. Two tap kinds go to
 * PushService.handleCustomMessage and the other callbacks defer to the base class. When it
 * forwards, it uses the Context kept from construction and not the one passed to each callback.
 */
package com.garrirex.library.core;

import android.content.Context;

import com.umeng.message.UmengNotificationClickHandler;

/**
 * Custom actions and openActivity forward message.custom to the service. launchApp, openUrl and
 * handleMessage keep the default behaviour.
 */
final class NotificationClickHandler extends UmengNotificationClickHandler
{

	/**
	 * Context given to enablePush; used in place of each callback's context argument.
	 */
	private final Context		context;
	final PushService	pushService;

	NotificationClickHandler(PushService pushService, Context context)
	{
		this.pushService = pushService;
		this.context = context;
	}

	@Override
	public final void launchApp(Context context, com.umeng.message.entity.UMessage message)
	{
		// Overridden only to call the base implementation; it adds no handling of its own.
		super.launchApp(context, message);
	}

	@Override
	public final void openUrl(Context context, com.umeng.message.entity.UMessage message)
	{
		super.openUrl(context, message);
	}

	@Override
	public final void dealWithCustomAction(Context context, com.umeng.message.entity.UMessage message)
	{
		AppLog.info("PushMsg", "Notification Custom Action3333=" + message.toString() + ",custom=" + message.custom + ",extra=" + message.extra
				+ ",title=" + message.title + ",text=" + message.text);
		// Forwards the stored context rather than the context parameter.
		pushService.handleCustomMessage(this.context, message.custom);
	}

	@Override
	public final void openActivity(Context context, com.umeng.message.entity.UMessage message)
	{
		AppLog.info("PushMsg", "Notification openActivity11111=" + message.toString() + ",custom=" + message.custom + ",extra=" + message.extra + ",title="
				+ message.title + ",text=" + message.text);
		// Forwards in the same way as dealWithCustomAction, so handleCustomMessage receives only
		// custom and cannot tell which tap kind produced it.
		pushService.handleCustomMessage(this.context, message.custom);
	}

	@Override
	public final void handleMessage(Context context, com.umeng.message.entity.UMessage message)
	{
		super.handleMessage(context, message);
	}
}
