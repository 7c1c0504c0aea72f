/*
 * Dialog button handler that dismisses the dialog first and then asks SpeakLanguage to finish
 * through finishWithAd.
 */
package com.garrirex.learn.language;

import android.content.DialogInterface;

final class ContinueDialogListener implements DialogInterface.OnClickListener {
	
	final SpeakLanguage activity;
	
	ContinueDialogListener(SpeakLanguage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finishWithAd();
	}
	
}
