package com.garrirex.library.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Iterator;

/**
 * The app's settings in the default shared preferences, which the settings screen writes too.
 * Values are kept as strings, with AppConfig's as defaults; numbers are parsed on reading.
 */
public class BasePrefs
{

	protected SharedPreferences	preferences;
	private final Context		context;
	/**
	 * AppConfig supplies getString's fallbacks. ExtraConfig is read only by restoreDefaults.
	 */
	private final HashMap		config		= new AppConfig();
	private final HashMap		extraConfig	= new ExtraConfig();

	public BasePrefs(Context context)
	{
		this.context = context;
		this.preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public String getString(String key)
	{
		// A key with no stored value and no AppConfig entry reads as null.
		return preferences.getString(key, (String) config.get(key));
	}

	public Boolean getBoolean(String key)
	{
		// No AppConfig default applies to booleans: a missing key reads as false.
		return preferences.getBoolean(key, false);
	}

	/**
	 * A missing or unparsable value reads as 0.
	 */
	public final int getInt(String key)
	{
		try
		{
			// parseInt also fails on null, "" and values beyond int range, such as "2147483648".
			// All of these read 0.
			return Integer.parseInt(getString(key));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public final long getLong(String key)
	{
		try
		{
			// Same rule as getInt: a missing or unparsable value gives 0.
			return Long.parseLong(getString(key));
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	public final void putString(String key, String value)
	{
		// commit writes to disk before returning, and blocks the calling thread while it does.
		preferences.edit().putString(key, value).commit();
	}

	public final void putBoolean(String key, Boolean value)
	{
		preferences.edit().putBoolean(key, value).commit();
	}

	public final void putFloat(String key, Float value)
	{
		preferences.edit().putFloat(key, value).commit();
	}

	/**
	 * Writes every AppConfig and ExtraConfig value.
	 */
	public void restoreDefaults()
	{
		SharedPreferences.Editor editor = preferences.edit();
		// ExtraConfig is written after AppConfig, so a key in both ends up with ExtraConfig's
		// value.
		for (HashMap defaults : new HashMap[] { config, extraConfig })
		{
			Iterator<String> names = defaults.keySet().iterator();
			while (names.hasNext())
			{
				String name = names.next();
				editor.putString(name, (String) defaults.get(name));
			}
		}
		// One commit covers every key, so all defaults are stored together.
		editor.commit();
	}

	/**
	 * The store id of the app kept under key.
	 */
	public final String getPackageId(String key)
	{
		return getString(key);
	}

	/**
	 * detail_show_lang: 0 English, 1 Chinese, 2 Chinese converted to traditional.
	 */
	public final int getLanguageMode()
	{
		return getInt("detail_show_lang");
	}

	public final boolean isNetworkAvailable()
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no network.
		return info != null && info.isConnected();
	}
}
