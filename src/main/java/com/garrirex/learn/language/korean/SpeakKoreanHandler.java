package com.garrirex.learn.language.korean;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0, sent when DatabaseInitThread is done, reloads the chapter list on the main thread.
 */
final class SpeakKoreanHandler extends Handler {

	final SpeakKorean activity;

	SpeakKoreanHandler(SpeakKorean activity) {
		// Bound to the main looper, so reloadCursor runs on the UI thread whichever thread sends
		// the message.
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// A message that arrives before databaseReady is set does nothing.
		if (msg.what == 0 && activity.databaseReady) {
			activity.reloadCursor();
		}
	}
}
