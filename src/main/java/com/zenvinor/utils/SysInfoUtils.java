/*
 * Static getters that read the device model from Build and the carrier name from TelephonyManager.
 */
package com.zenvinor.utils;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * Device facts sent with every request.
 */
public class SysInfoUtils
{

	/**
	 * 机型
	 */
	public static String getModel()
	{
		return Build.MODEL;
	}

	/**
	 * 运营商名称，没有时为 ""
	 */
	public static String getCarrier(Context context)
	{
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// getSystemService can return null on a device without telephony; that case gives "".
		return manager == null ? "" : manager.getNetworkOperatorName();
	}
}
