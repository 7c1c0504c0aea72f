/*
 * Banner ad listener built with the WordDetailView that shows the banner; neither callback reads
 * that view, so a received ad or a failure code never changes the screen.
 */
package com.garrirex.learn.language.korean;

import com.qq.e.ads.banner.BannerADListener;

/**
 * Banner callbacks are accepted but ignored.
 */
final class BannerAdListener implements BannerADListener {

	final WordDetailView detailView;

	BannerAdListener(WordDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public void onADReceiv() {
	}

	@Override
	public void onNoAD(int errorCode) {
	}
}
