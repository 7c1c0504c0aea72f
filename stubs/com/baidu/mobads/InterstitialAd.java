// Stand-in for the Baidu ad SDK's interstitial ad: no ad ever loads; loadAd reports onAdFailed.
package com.baidu.mobads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {

	private InterstitialAdListener listener;

	public InterstitialAd(Context context, String placeId) {
	}

	public void setListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	/** Tells a set listener, at once, that there is no ad. Never onAdReady. */
	public void loadAd() {
		if (listener != null) {
			listener.onAdFailed("no ad: stand-in SDK");
		}
	}

	public boolean isAdReady() {
		return false;
	}

	/** Nothing to show: no ad is ever ready. */
	public void showAd(Activity activity) {
	}
}
