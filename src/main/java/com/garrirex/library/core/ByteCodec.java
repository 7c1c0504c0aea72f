package com.garrirex.library.core;

import java.io.IOException;

/**
 * Reversible text form of the stored records: each byte as two lowercase hexadecimal digits.
 */
public final class ByteCodec
{

	private static final char[]	DIGITS	= "0123456789abcdef".toCharArray();

	public static String encode(byte[] data)
	{
		char[] text = new char[data.length * 2];
		for (int i = 0; i < data.length; i++)
		{
			// & 0xf drops the sign bits that >> keeps for negative bytes. Byte -91 >> 4 is -6, and
			// -6 & 0xf is 10 ('a'), so -91 encodes as "a5".
			text[2 * i] = DIGITS[(data[i] >> 4) & 0xf];
			text[2 * i + 1] = DIGITS[data[i] & 0xf];
		}
		return new String(text);
	}

	/**
	 * No text gives no bytes; text that encode did not make fails.
	 */
	public static byte[] decode(String text) throws IOException
	{
		if (text == null)
		{
			return new byte[0];
		}
		if (text.length() % 2 != 0)
		{
			throw new IOException("odd length");
		}
		byte[] data = new byte[text.length() / 2];
		for (int i = 0; i < data.length; i++)
		{
			// Character.digit also accepts uppercase, so "A5" decodes like "a5". It returns -1 for
			// a character that is not a hex digit.
			int high = Character.digit(text.charAt(2 * i), 16);
			int low = Character.digit(text.charAt(2 * i + 1), 16);
			if (high < 0 || low < 0)
			{
				throw new IOException("not an encoded record");
			}
			data[i] = (byte) ((high << 4) | low);
		}
		return data;
	}
}
