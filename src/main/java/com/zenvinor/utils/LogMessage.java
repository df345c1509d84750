/*
 * Log.i with the message passed through String.valueOf before logging.
 */
package com.zenvinor.utils;

import android.util.Log;

/**
 * Info log that also takes a null message (logged as "null").
 */
public class LogMessage
{

	public static void i(String tag, String msg)
	{
		Log.i(tag, String.valueOf(msg));
	}
}
