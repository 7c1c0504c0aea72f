/*
 * Interstitial ad callbacks for SpeakKorean. A received ad sets the activity's adLoaded flag,
 * closing the ad finishes the activity, and a failed load leaves the flag as it was.
 */
package com.garrirex.learn.language.korean;

import com.qq.e.ads.interstitial.InterstitialADListener;

final class InterstitialListener implements InterstitialADListener {

	final SpeakKorean activity;

	InterstitialListener(SpeakKorean activity) {
		this.activity = activity;
	}

	@Override
	public void onADReceive() {
		activity.adLoaded = true;
	}

	@Override
	public void onNoAD(int errorCode) {
	}

	@Override
	public void onADClosed() {
		activity.finish();
	}
}
