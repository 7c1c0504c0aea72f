/*
 * String defaults for AppSettings: the package name under the key PrefsSettings reads, plus a
 * request version.
 */
package com.garrirex.util;

import java.util.HashMap;

final class StringDefaults extends HashMap {
	StringDefaults() {
		put("spokenkoreanprocnlite", "com.garrirex.spokencnkorean");
		put("server_request_version", "7");
		
	}
}
