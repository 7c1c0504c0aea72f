/*
 * Listens for ad view events (click, failure, readiness, display and switch) and keeps a reference
 * to the DailyChapter it was built with.
 */
package com.garrirex.learn.language;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

final class DailyChapterAdListener implements AdViewListener {
final DailyChapter chapter;

	DailyChapterAdListener(DailyChapter chapter){
		this.chapter = chapter;
	}

	@Override
	public final void onAdClick(JSONObject arg0) {
		
	}

	@Override
	public final void onAdFailed(String arg0) {
		
	}

	@Override
	public final void onAdReady(AdView adView) {
		
	}

	@Override
	public final void onAdShow(JSONObject arg0) {
		
	}

	@Override
	public final void onAdSwitch() {
		
	}

}
