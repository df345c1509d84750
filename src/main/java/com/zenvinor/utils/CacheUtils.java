/*
 * Stores a single JSONObject as UTF-8 text in cache_data.json under the context's cache directory
 * and reads it back. Each write replaces the whole file. Errors are printed and swallowed, so a
 * failed write throws nothing and a failed read returns null.
 */
package com.zenvinor.utils;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Keeps one JSONObject in a file of the context's cache directory. A new one replaces the old.
 */
public class CacheUtils
{

	private static final String FILE_NAME = "cache_data.json";

	public static void cacheDataToDisk(Context context, JSONObject data)
	{
		// FileOutputStream empties the file first. If a write fails partway, it can leave partial
		// text, which the reader then turns into null.
		try (OutputStream out = new FileOutputStream(new File(context.getCacheDir(), FILE_NAME)))
		{
			out.write(data.toString().getBytes("UTF-8"));
		} catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The stored JSONObject, or null when nothing readable is stored.
	 */
	public static Object readCacheDataFromDisk(Context context)
	{
		File file = new File(context.getCacheDir(), FILE_NAME);
		// A file that was never written gives null without printing anything.
		if (!file.exists())
		{
			return null;
		}
		try (InputStream in = new FileInputStream(file))
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1)
			{
				bytes.write(buffer, 0, n);
			}
			// Parsing as a JSONObject means that an empty file or a stored JSON array gives a
			// JSONException, and so null.
			return new JSONObject(bytes.toString("UTF-8"));
		} catch (IOException | JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
