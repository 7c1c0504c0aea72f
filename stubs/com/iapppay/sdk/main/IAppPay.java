// Stand-in for the iapppay billing SDK: no payment is ever made; startPay answers "cancelled"
// unless a test has set the next answer with answerNextPay.
package com.iapppay.sdk.main;

import android.app.Activity;

import com.iapppay.interfaces.callback.IPayResultCallback;

public final class IAppPay {

	/** The unpaid answer: the user cancelled. */
	private static final int CANCELLED = 2;

	/** How many times startPay has been called. */
	public static int startCount;
	/** The transdata of the last startPay call. */
	public static String lastTransdata;

	private static boolean answerSet;
	private static int nextCode;
	private static String nextSign;

	private IAppPay() {
	}

	/** Nothing to set up: no payment service is reached. */
	public static void init(Activity activity, int screenType, String appId) {
	}

	/**
	 * Counts the call, keeps transdata, and answers the callback at once: unpaid (2, null sign),
	 * or the answer a test set with answerNextPay (used once).
	 */
	public static void startPay(Activity activity, String transdata, IPayResultCallback callback) {
		int code;
		String sign;
		String info;
		synchronized (IAppPay.class) {
			startCount++;
			lastTransdata = transdata;
			if (answerSet) {
				code = nextCode;
				sign = nextSign;
				info = "answer set by answerNextPay";
				answerSet = false;
				nextSign = null;
			} else {
				code = CANCELLED;
				sign = null;
				info = "cancelled";
			}
		}
		if (callback != null) {
			callback.onPayResult(code, sign, info);
		}
	}

	/** For tests: what the next startPay answers (once; after it, answers are unpaid again). */
	public static synchronized void answerNextPay(int resultCode, String signValue) {
		answerSet = true;
		nextCode = resultCode;
		nextSign = signValue;
	}
}
