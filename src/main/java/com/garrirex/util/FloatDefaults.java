/*
 * Float defaults for AppSettings; empty, so restoreDefaults writes no floats from it.
 */
package com.garrirex.util;

import java.util.HashMap;

final class FloatDefaults extends HashMap {
	FloatDefaults() {

	}
}
