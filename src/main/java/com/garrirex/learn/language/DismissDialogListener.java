/*
 * Dialog button handler that only dismisses the dialog and does nothing to the SpeakLanguage
 * activity.
 */
package com.garrirex.learn.language;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final SpeakLanguage activity;
	
	DismissDialogListener(SpeakLanguage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
	
}
