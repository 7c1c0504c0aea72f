/*
 * Dialog button handler that writes "0" as a string into the device_use_number setting and then
 * dismisses the dialog.
 */
package com.garrirex.learn.language;

import android.content.DialogInterface;

final class ResetUsageDialogListener implements DialogInterface.OnClickListener {
	
	final SpeakLanguage activity;
	
	ResetUsageDialogListener(SpeakLanguage activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.prefs.putString("device_use_number", "0");
		dialog.dismiss();
	}
	
}
