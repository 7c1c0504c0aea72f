/*
 * Listens to an interstitial ad and closes the SpeakLanguage activity when the ad is dismissed.
 * The click, failure, present and ready callbacks do nothing.
 */
package com.garrirex.learn.language;

import com.baidu.mobads.InterstitialAd;
import com.baidu.mobads.InterstitialAdListener;

final class AdCloseListener implements InterstitialAdListener {
	
	final SpeakLanguage activity;
	
	AdCloseListener(SpeakLanguage activity) {
		this.activity = activity;
	}

	@Override
	public void onAdClick(InterstitialAd arg0) {		
	}

	@Override
	public void onAdDismissed() {
    	// onAdFailed is empty, so this listener does not finish the activity when no ad is shown.
    	activity.finish();
	}

	@Override
	public void onAdFailed(String arg0) {		
	}

	@Override
	public void onAdPresent() {		
	}

	@Override
	public void onAdReady() {		
	}
	
}
