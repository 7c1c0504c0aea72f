// Stand-in for the Umeng push SDK's registrar: the device is never registered.
package com.umeng.message;

import android.content.Context;

public final class UmengRegistrar {

	private UmengRegistrar() {
	}

	/** Always "": never registered. */
	public static String getRegistrationId(Context context) {
		return "";
	}
}
