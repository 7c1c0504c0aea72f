/*
 * Billing callback for SpeakKorean. Every result is logged under the activity's tag with its sign
 * value and info. Code 4112 saves the activity's orderId as a service key, and any other code
 * becomes a BillingFailed event that carries the code and info.
 */
package com.garrirex.learn.language.korean;

import com.garrirex.library.core.AppLog;
import com.garrirex.library.util.Analytics;
import com.iapppay.interfaces.callback.IPayResultCallback;

/**
 * Records a purchase that billing reports as paid (4112) and refreshes the chapter list.
 */
final class PayResultCallback implements IPayResultCallback {

	final SpeakKorean activity;

	PayResultCallback(SpeakKorean activity) {
		this.activity = activity;
	}

	@Override
	public void onPayResult(int resultCode, String signValue, String resultInfo) {
		AppLog.info(activity.tag, " callback cp errorinfo : " + resultCode + ",=" + signValue + ",=" + resultInfo);
		if (resultCode == 4112) {
			// The key is saved before refreshList runs, so it is already in place when the list is
			// rebuilt.
			SpeakKorean.saveServiceKey(activity, activity.orderId);
			activity.refreshList();
		} else {
			Analytics.trackEvent(activity, "BillingFailed", "resultCode=" + resultCode + ",resultInfo=" + resultInfo);
		}
	}
}
