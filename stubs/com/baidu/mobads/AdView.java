// Stand-in for the Baidu ad SDK's banner view: an empty view; no ad ever loads.
package com.baidu.mobads;

import android.content.Context;
import android.view.View;

public class AdView extends View {

	private AdViewListener listener;

	public AdView(Context context, String placeId) {
		super(context);
	}

	/** The app id is not used: nothing is ever asked of an ad server. */
	public static void setAppSid(Context context, String appSid) {
	}

	/** Kept, but never called: no ad is ever ready, shown or clicked. */
	public void setListener(AdViewListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
