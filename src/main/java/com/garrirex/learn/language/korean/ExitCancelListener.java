/*
 * Dialog button handler that only dismisses its dialog; the SpeakKorean it holds is left
 * untouched, so the activity keeps running.
 */
package com.garrirex.learn.language.korean;

import android.content.DialogInterface;

final class ExitCancelListener implements DialogInterface.OnClickListener {

	final SpeakKorean activity;

	ExitCancelListener(SpeakKorean activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
