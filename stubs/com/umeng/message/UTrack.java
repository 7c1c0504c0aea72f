// Stand-in for the Umeng push SDK's tracker: sends nothing; it only counts message clicks.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UTrack {

	private static UTrack instance;

	/** How many times trackMsgClick has been called. */
	public int msgClickCount;

	private UTrack() {
	}

	public static synchronized UTrack getInstance(Context context) {
		if (instance == null) {
			instance = new UTrack();
		}
		return instance;
	}

	public synchronized void trackMsgClick(UMessage message) {
		msgClickCount++;
	}
}
