/*
 * Dialog button handler that writes "0" to device_use_number through the activity's settings, then
 * dismisses the dialog.
 */
package com.garrirex.learn.language.korean;

import android.content.DialogInterface;

final class RemindLaterListener implements DialogInterface.OnClickListener {

	final SpeakKorean activity;

	RemindLaterListener(SpeakKorean activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.settings.putString("device_use_number", "0");
		dialog.dismiss();
	}
}
