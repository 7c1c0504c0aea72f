/*
 * Dialog button handler that dismisses its dialog first, then hands the exit to the activity's
 * finishWithAd, so no dialog is left open on a finishing activity.
 */
package com.garrirex.learn.language.korean;

import android.content.DialogInterface;

final class ExitConfirmListener implements DialogInterface.OnClickListener {

	final SpeakKorean activity;

	ExitConfirmListener(SpeakKorean activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finishWithAd();
	}
}
