/*
 * Dialog button handler that closes its dialog, then passes the store id read from the
 * spokenkoreanprocnlite setting to MenuPopup.openStoreListing; a fresh AppSettings is built on
 * each click, so the id is read at click time.
 */
package com.garrirex.learn.language;

import android.app.Activity;
import android.content.DialogInterface;

import com.garrirex.library.View.MenuPopup;
import com.garrirex.util.AppSettings;

/**
 * The rate dialog's positive button: opens the app's store listing.
 */
public final class RateNowListener implements DialogInterface.OnClickListener {

	final Activity activity;

	public RateNowListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		MenuPopup.openStoreListing(activity, new AppSettings(activity).getString("spokenkoreanprocnlite"));
	}
}
