package com.garrirex.library.core;

import android.content.Context;

import com.garrirex.library.R;
import com.github.houbb.opencc4j.util.ZhConverterUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Puts the bundled database in place and reads its enciphered text; text and time helpers.
 */
public final class AssetCopier
{

	private static final String	DATABASE_ASSET	= "skcnlitebg.db";

	/**
	 * Copies the bundled database to the app's database path under name unless it is there.
	 * Returns whether the database is in place.
	 */
	public static boolean prepareDatabase(Context context, String packageName, String name, String folder)
	{
		File target = context.getDatabasePath(name);
		// A file already at the path is kept whatever its contents, so the asset is copied at most
		// once.
		if (target.exists())
		{
			return true;
		}
		// The database folder may not exist before the first database is opened.
		target.getParentFile().mkdirs();
		try
		{
			InputStream in = context.getAssets().open(DATABASE_ASSET);
			OutputStream out = new FileOutputStream(target);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) > 0)
			{
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			return true;
		}
		catch (IOException e)
		{
			AppLog.error("AssetCopier", "database copy failed: " + e);
			// A part-written file is removed, so the next call copies again instead of finding it
			// and returning true.
			target.delete();
			return false;
		}
	}

	/**
	 * The text columns are XORed with the key's bytes in turn; the same call enciphers.
	 */
	public static byte[] decrypt(byte[] data, String key)
	{
		byte[] result = data.clone();
		// getBytes uses the default charset, which is UTF-8 on Android.
		byte[] keyBytes = key.getBytes();
		// The length check guards the modulo. With no key bytes, an unchanged copy comes back.
		for (int i = 0; keyBytes.length > 0 && i < result.length; i++)
		{
			result[i] ^= keyBytes[i % keyBytes.length];
		}
		return result;
	}

	/**
	 * Simplified Chinese to traditional.
	 */
	public static String convertText(String text)
	{
		return ZhConverterUtil.toTraditional(text);
	}

	/**
	 * Size in sp of a text view at font size level 0, 1 or 2; the main text lines are larger.
	 */
	public static float getTextSize(int level, int viewId)
	{
		// Example: level 2 gives 20 + 8 = 28 sp for the three named views and 24 sp for any other.
		float size = viewId == R.id.sentence || viewId == R.id.flashcard_zhText1 || viewId == R.id.tv_book_group_name ? 20 : 16;
		return size + 4 * level;
	}

	public static String formatTime(long millis)
	{
		// A new formatter is made on each call because SimpleDateFormat is not thread-safe.
		// Locale.US keeps the digits ASCII, and the device time zone is used.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
	}

	/**
	 * Milliseconds since a time stored as epoch milliseconds text.
	 */
	public static long timeSince(String millis)
	{
		// null or non-numeric text throws NumberFormatException. A time in the future gives a
		// negative result.
		return System.currentTimeMillis() - Long.parseLong(millis);
	}
}
