/*
 * Handles the payment SDK's result for a purchase made in SpeakLanguage. Code 0 is accepted only
 * if the signed value passes IAppPayOrderUtils.checkPayResult. Code 4112 is accepted without that
 * check, and any other code is reported as PayFailed. On acceptance the callback stores the
 * license for activity.orderId, reports the usage count and time to Analytics, and calls
 * refreshList.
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

final class PayResultCallback implements IPayResultCallback {
	
	final SpeakLanguage activity;
	
	PayResultCallback(SpeakLanguage activity) {
		this.activity = activity;
	}

	@Override
	public void onPayResult(int resultCode, String signValue, String resultInfo) {
		AppLog.info(activity.TAG, " callback cp errorinfo : " + resultCode
				+ ",=" + signValue + ",=" + resultInfo);
		switch (resultCode) {
		case 0:
		{
			String Info = signValue;
			// An empty signed value ends the handler after reporting it, and nothing is stored.
			if (TextUtils.isEmpty(Info)) {
				Analytics.trackEvent(activity, "PayFailed", "没有签名值 Info="+Info);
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
				Analytics.trackEvent(activity, "PayException",
						"Exception="+e);
			}
			if (checkSign) {
				SpeakLanguage.storeLicense(activity, activity.orderId);
				int number = activity.prefs
						.getInt("device_use_number");
				String time = AssetCopier
						.formatTime(activity.prefs
								.getLong("device_use_time"));
				Analytics.trackEvent(activity, "PaySuccess",
						activity.getDeviceIdentifier(), String.valueOf(number),
						time, "sign=");
				// Called after storeLicense, so any later license read sees the new value.
				activity.refreshList();
			} else {
				Toast.makeText(this.activity,
						"pay success, sign error", Toast.LENGTH_LONG)
						.show();
				Analytics
						.trackEvent(activity, "PayFailed",
								"Purchase-->支付成功，但是验证签名失败");
			}
			break;
		}
		case 4112: {
			// Here the license is stored without any signature check, unlike code 0.
			SpeakLanguage.storeLicense(activity, activity.orderId);
			int number = activity.prefs.getInt("device_use_number");
			String time = AssetCopier.formatTime(activity.prefs
					.getLong("device_use_time"));
			Analytics.trackEvent(activity, "PaySuccess2", activity.getDeviceIdentifier(),
					String.valueOf(number), time, "Code="
							+ resultCode + ",Info=" );
			activity.refreshList();
			break;
		}
		default: {
			Analytics.trackEvent(activity, "PayFailed", "resultCode=" + resultCode
					+ ",resultInfo=" + resultInfo);
			break;
		}
		}
	}
	
}
