/*
 * Turns byte arrays into lowercase hex text and back, and builds MD5 digests of a string's UTF-8
 * bytes, of Base64-decoded data, or of a file's contents. Each digest routine passes its 16-byte
 * MD5 result through byteArrayToHexString, so every successful hash comes back as a 32-character
 * lowercase hex string.
 */
package com.game.m.util;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;

/**
 * MD5加密的工具
 */

public class Md5Util
{

	private static final String HEX_DIGITS[] = { "0", "1", "2", "3", "4", "5",
		"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	public static String byteArrayToHexString(byte[] b)
	{
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++)
		{
			int intBit = b[i];
			if (intBit < 0)
			{
				// Java bytes are signed, so a negative byte is moved into 0..255 first; for
				// example -1 becomes 255, giving d1 = 15 and d2 = 15, which is appended as "ff".
				intBit = 256 + intBit;
			}
			int d1 = intBit / 16;
			int d2 = intBit % 16;

			resultSb.append(HEX_DIGITS[d1] + HEX_DIGITS[d2]);
		}
		return resultSb.toString();
	}




	/**
	 * Returns null for an odd-length string; otherwise each pair of characters becomes one byte,
	 * with the first character as the high four bits.
	 */
	public static byte[] hexStringtoByteArray(String s)
	{

		if (s.length() % 2 != 0)
		{

			return null;

		}

		byte result[] = new byte[s.length() / 2];

		for (int i = 0; i < s.length() - 1; i += 2)
		{

			char hc = s.charAt(i);
			char lc = s.charAt(i + 1);

			int high = Character.toLowerCase(hc);
			if (high <= '9')
			{
				high = high - '0';
			} else
			{
				high = high - 'a' + 10;
			}
			high = high << 4;
			int low = Character.toLowerCase(lc);
			if (low <= '9')
			{
				low = low - '0';
			} else
			{
				low = low - 'a' + 10;
			}
			int val = high + low;
			// Folds the value into the signed byte range; for example "ff" gives (15 << 4) + 15 =
			// 255, which is stored as -1.
			if (val > 127)
			{
				val = val - 256;
			}
			result[i / 2] = (byte) val;
		}
		return result;
	}

	/**
	 * A null origin makes the String copy throw, and the swallowed exception leaves the result
	 * null.
	 */
	public static String encode(String origin)
	{
		String resultString = null;
		try
		{
			resultString = new String(origin);
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] h = md.digest(resultString.getBytes("UTF-8"));
			resultString = byteArrayToHexString(h);
		} catch (Exception e)
		{
		}
		return resultString;
	}
	/**
	 * Hashes the raw bytes decoded from Base64 with DEFAULT flags, not the text itself. A digest
	 * failure returns null, but a decode error happens outside the try and reaches the caller.
	 */
	public static String encodeBase64String(String source)
	{
		String ret="";
		byte[] data = Base64.decode(source, Base64.DEFAULT);
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] h = md.digest(data);
			ret = byteArrayToHexString(h);
			return ret;
		} catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Feeds the file to the digest in 1024-byte chunks, so the whole file is never held in memory.
	 * A null file or any I/O or digest error yields an empty string, and the finally block closes
	 * the stream in either case.
	 */
	public static String encode(File file)
	{
		if (file == null)
		{
			return "";
		}
		
		
		FileInputStream fis = null;
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			fis = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			
			int length = 0;
			while ((length = fis.read(buffer)) > 0)
			{
				md.update(buffer,0,length);
			}
			return byteArrayToHexString(md.digest());
		}
		catch (Exception e)
		{
			
		}
		finally
		{
			if (fis != null)
			{
				try
				{
					fis.close();
				}
				catch (Exception e)
				{
				}
			}
		}
		return "";
	}

}
