/*
 * Reads the active network from ConnectivityManager and maps it to one of three int constants.
 */
package com.zenvinor.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Which kind of connection the device has now: none, Wi-Fi, or mobile data.
 */
public class NetworkUtils
{

	public static final int TYPE_NO = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;

	public static int getNetworkState(Context context)
	{
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network, or one that is not yet connected, counts as TYPE_NO.
		if (info == null || !info.isConnected())
		{
			return TYPE_NO;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
		{
			return TYPE_WIFI;
		}
		// Every connected type other than Wi-Fi, Ethernet for example, is reported as mobile.
		return TYPE_MOBILE;
	}
}
