/*
 * Registration callback that PushService passes to the push agent. On registration it logs the
 * returned ID at info level.
 */
package com.garrirex.library.core;

import com.umeng.message.IUmengRegisterCallback;

final class PushRegisterCallback implements IUmengRegisterCallback
{

	final PushService	pushService;

	PushRegisterCallback(PushService pushService)
	{
		this.pushService = pushService;
	}

	@Override
	public final void onRegistered(String registrationId)
	{
		AppLog.info("PushMsg", "onRegistered registrationId=" + registrationId);
	}
}
