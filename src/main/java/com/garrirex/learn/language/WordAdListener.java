/*
 * Listens to the banner ad in WordDetailView. The click, failure, ready, show and switch callbacks
 * are all empty, so ad events never change the detail view's state.
 */
package com.garrirex.learn.language;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

final class WordAdListener implements AdViewListener {
	
	final WordDetailView detailView;
	
	WordAdListener(WordDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public void onAdClick(JSONObject arg0) {		
	}

	@Override
	public void onAdFailed(String arg0) {		
	}

	@Override
	public void onAdReady(AdView arg0) {		
	}

	@Override
	public void onAdShow(JSONObject arg0) {		
	}

	@Override
	public void onAdSwitch() {		
	}
	
}
