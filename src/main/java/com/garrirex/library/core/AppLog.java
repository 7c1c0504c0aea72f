/*
 * Gates logcat output by one static level that all callers share. Error needs a level above 0,
 * info needs 3 or more, and debug needs 4 or more.
 */
package com.garrirex.library.core;

import android.util.Log;

public final class AppLog
{
	
	/**
	 * The default of 1 lets only error messages through until setLevel changes it.
	 */
	private static int level = 1;

	public static void setLevel(int level)
	{
		AppLog.level = level;
	}


	
	
	public static void debug(String tag, String message)
	{
		if (level >= 4)
		{
			Log.d(tag, message);
		}
	}

	public static void info(String tag, String message)
	{

		if (level >= 3)
		{
			Log.i(tag, message);
		}
	}

	public static void error(String tag, String message)
	{
		if (level > 0)
		{
			Log.e(tag, message);
		}
	}
}
