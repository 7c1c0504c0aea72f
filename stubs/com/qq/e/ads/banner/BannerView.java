// Stand-in for the GDT ad SDK's banner view: an empty view; no ad ever loads; loadAD reports onNoAD.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.view.View;

public class BannerView extends View {

	/** The code handed to onNoAD; the stand-in's own, no server gave it. */
	private static final int NO_AD = 501;

	private BannerADListener listener;
	private int refreshSeconds;
	private boolean showClose;

	public BannerView(Activity activity, ADSize size, String appId, String posId) {
		super(activity);
	}

	public void setRefresh(int seconds) {
		refreshSeconds = seconds;
	}

	public void setShowClose(boolean showClose) {
		this.showClose = showClose;
	}

	public void setADListener(BannerADListener listener) {
		this.listener = listener;
	}

	/** Tells a set listener, at once, that there is no ad. Never onADReceiv. */
	public void loadAD() {
		if (listener != null) {
			listener.onNoAD(NO_AD);
		}
	}

	public void destroy() {
		listener = null;
	}
}
