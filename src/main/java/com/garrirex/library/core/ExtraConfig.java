/*
 * Raw HashMap for extra settings; its constructor adds no entries.
 */
package com.garrirex.library.core;

import java.util.HashMap;

/**
 * 额外设置
 */

final class ExtraConfig extends HashMap
{

	ExtraConfig()
	{
	}
}
