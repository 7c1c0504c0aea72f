/*
 * PushMessageHandler posts one of these for each custom message it receives. The task holds that
 * handler, and it reaches the subclass's handleCustomMessage through the handler's pushService
 * field. The Context it gets is the one stored by the handler, not the SDK's callback argument.
 */
package com.garrirex.library.core;

import android.content.Context;

import com.umeng.message.UTrack;

/**
 * Records a click for the message, then forwards message.custom to the service.
 */
final class CustomMessageTask implements Runnable
{

	private final Context				context;
	private final com.umeng.message.entity.UMessage	message;
	final PushMessageHandler	handler;

	CustomMessageTask(PushMessageHandler handler, Context context, com.umeng.message.entity.UMessage message)
	{
		this.handler = handler;
		this.context = context;
		this.message = message;
	}

	@Override
	public final void run()
	{
		UTrack.getInstance(context).trackMsgClick(message);
		// Logged at info level, so this appears only when AppLog's level is 3 or more.
		AppLog.info("PushMsg",
				"Custom Message2222=" + message.toString() + ",custom=" + message.custom + ",extra=" + message.extra + ",title=" + message.title + ",text="
						+ message.text);
		// Called after the click is tracked and the message is logged.
		handler.pushService.handleCustomMessage(context, message.custom);
	}
}
