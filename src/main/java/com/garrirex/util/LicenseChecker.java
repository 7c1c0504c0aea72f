package com.garrirex.util;

import android.text.TextUtils;

import com.garrirex.library.core.BasePrefs;
import com.garrirex.library.core.ByteCodec;

public final class LicenseChecker {
	/**
	 * Any failure, including a missing or undecodable stored value, yields false.
	 */
	public static boolean verifyKey(final BasePrefs preferences) {
		boolean isGenuineKey = false;
		try {
			// With version code "0", the padding gives "00" + "0", so the name encoded is
			// "spkorean000".
			String versionCode = String.valueOf(0);
			// the stored value is looked up by the encoded name plus a zero-padded version code
			String storedValue = preferences.getString(ByteCodec.encode(("spkorean"
					+ "000".substring(0, 3 - versionCode.length()) + versionCode).getBytes()));
			// The decoded text must contain "spkorean" for the key to count as genuine.
			String key = new String(ByteCodec.decode(storedValue), "UTF-8");
			if (!TextUtils.isEmpty(key) && key.contains("spkorean")) {
				isGenuineKey = true;
			}
		} catch (Exception e) {
		}
		return isGenuineKey;
	}
}
