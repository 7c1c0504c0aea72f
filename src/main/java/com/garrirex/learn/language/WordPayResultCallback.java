/*
 * Handles the payment SDK's result for a purchase made in WordDetailView. Code 0 is accepted only
 * if the signed value passes IAppPayOrderUtils.checkPayResult. Code 4112 is accepted without that
 * check, and any other code is reported as BillFailed. On acceptance the callback saves a purchase
 * record for detailView.orderId and reports the usage count and time to Analytics. Unlike
 * PayResultCallback, it refreshes no view.
 */
package com.garrirex.learn.language;

import android.text.TextUtils;
import android.widget.Toast;

import com.iapppay.interfaces.callback.IPayResultCallback;
import com.iapppay.sdk.main.IAppPayOrderUtils;
import com.garrirex.library.util.Analytics;
import com.garrirex.library.core.AppLog;
import com.garrirex.library.core.AssetCopier;
import com.garrirex.library.core.ByteCodec;

final class WordPayResultCallback implements IPayResultCallback {
	
	final WordDetailView detailView;
	
	WordPayResultCallback(WordDetailView detailView) {
		this.detailView = detailView;
	}

	@Override
	public void onPayResult(int resultCode, String signValue, String resultInfo) {
		AppLog.info("WordView", " callback cp errorinfo : " + resultCode
				+ ",=" + signValue + ",=" + resultInfo);
		switch (resultCode) {
		case 0:
		{
			String Info = signValue;
			// An empty signed value returns at once, and nothing is reported or saved.
			if (TextUtils.isEmpty(Info)) {
				return;
			}
			
			boolean checkSign = false;
			try {
				// The embedded string is decoded to UTF-8 text and passed to checkPayResult as the
				// verification key.
				String publickey_alg = 
						new String(ByteCodec.decode("TUlHZk1BMEdDU3FHU0liM0RRRUJBUVVBQTRHTkFEQ0JpUUtCZ1FERzlCLzB6dFBiSFJlZkRrUENHUGVSSjdqL3l0Z0ZRa2k1R3ErdG1DYytHRGpvNHdvaFN2a2wxekFrRFIzTUxxVGd4ODZROUM4UG5kMTlYaGFRWjNyOE0vbU5PMXRxMnBQN3NSK0FEajRsT2ZLc25FM2wzcE1BKzd0d3NwL09mazdZOVk2bkU3RUYwMmVSeE0wTzZIb0tmSkNFL21Kcm9HOVhzK2JzZFU2V3pRSURBUUFC"), "UTF-8");
				checkSign = IAppPayOrderUtils.checkPayResult(
						Info, publickey_alg);
			} catch (Exception e) {
				Analytics.trackEvent(detailView, "BillException",
						"Exception="+e);
			}
			if (checkSign) {
				detailView.savePurchaseRecord(detailView.orderId);
				int number = detailView.prefs
						.getInt("device_use_number");
				String time = AssetCopier
						.formatTime(detailView.prefs
								.getLong("device_use_time"));
				Analytics.trackEvent(detailView, "BillSuccess",
						detailView.getDeviceId2(), String.valueOf(number),
						time, "signValue=");
			} else {
				Toast.makeText(this.detailView,
						"pay success, sign error", Toast.LENGTH_LONG)
						.show();
				Analytics
						.trackEvent(detailView, "BillFailed",
								"Purchase-->支付成功，但是验证签名失败");
			}
			break;
		}
		case 4112: {
			// Here the record is saved without any signature check, unlike code 0.
			detailView.savePurchaseRecord(detailView.orderId);
			int number = detailView.prefs.getInt("device_use_number");
			String time = AssetCopier.formatTime(detailView.prefs
					.getLong("device_use_time"));
			Analytics.trackEvent(detailView, "BillSuccess2", detailView.getDeviceId2(),
					String.valueOf(number), time, "resultCode="
							+ resultCode + ",resultInfo=");
			break;
		}
		default: {
			Analytics.trackEvent(detailView, "BillFailed", "resultCode=" + resultCode
					+ ",resultInfo=" + resultInfo);
			break;
		}
		}
	}
	
}
