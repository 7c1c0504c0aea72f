// Stand-in for the GDT ad SDK's interstitial ad: no ad ever loads; loadAD reports onNoAD.
package com.qq.e.ads.interstitial;

import android.app.Activity;

public class InterstitialAD {

	/** The code handed to onNoAD; the stand-in's own, no server gave it. */
	private static final int NO_AD = 501;

	private InterstitialADListener listener;

	public InterstitialAD(Activity activity, String appId, String posId) {
	}

	public void setADListener(InterstitialADListener listener) {
		this.listener = listener;
	}

	/** Tells a set listener, at once, that there is no ad. Never onADReceive. */
	public void loadAD() {
		if (listener != null) {
			listener.onNoAD(NO_AD);
		}
	}

	/** Nothing to show: no ad is ever received. */
	public void show(Activity activity) {
	}
}
