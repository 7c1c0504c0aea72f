/*
 * Boolean defaults for AppSettings; it has no entries, so lookups fall to BasePrefs.
 */
package com.garrirex.util;

import java.util.HashMap;

final class BooleanDefaults extends HashMap {
	BooleanDefaults() {

	}
}
