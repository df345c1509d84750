/*
 * Reads and writes two on/off flags, whether to show network tips and location tips, in the app's
 * private preferences file named BaseApplication.mAppName; each method opens that file on every
 * call and both flags default to true until set.
 */
package com.zenvinor.gamecenter.utils;

import android.app.Activity;
import android.content.SharedPreferences;

import com.zenvinor.gamecenter.base.BaseApplication;

public class SettingUtil {

	private static final String IS_SHOW_NETWORK_TIPS = "is_show_network_tips";
	private static final String IS_SHOW_LOCATION_TIPS = "is_show_location_tips";

	/**
	 * 是否提示网络状态
	 */
	public static boolean isShowNetWorkTips() {
		SharedPreferences sp = BaseApplication.mContext
				.getApplicationContext().getSharedPreferences(BaseApplication.mAppName, Activity.MODE_PRIVATE);
		// true is returned when the key has never been written, so the tip shows until a false is
		// saved.
		return sp.getBoolean(IS_SHOW_NETWORK_TIPS, true);
	}

	/**
	 * 保存网络状态提示
	 */
	public static boolean setIsShowNetWorkTips(boolean param) {
		SharedPreferences sp = BaseApplication.mContext
				.getApplicationContext().getSharedPreferences(BaseApplication.mAppName, Activity.MODE_PRIVATE);
		// commit writes synchronously and returns whether the write succeeded, which this method
		// passes back to the caller.
		return sp.edit().putBoolean(IS_SHOW_NETWORK_TIPS, param).commit();
	}

	
	/**
	 * 是否提示地理位置
	 */
	public static boolean isShowLocationTips() {
		SharedPreferences sp = BaseApplication.mContext
				.getApplicationContext().getSharedPreferences(BaseApplication.mAppName, Activity.MODE_PRIVATE);
		return sp.getBoolean(IS_SHOW_LOCATION_TIPS, true);
	}
	
	/**
	 * 保存地理位置提示的提示信息
	 */
	public static boolean setIsShowLocationTips(boolean param) {
		SharedPreferences sp = BaseApplication.mContext
				.getApplicationContext().getSharedPreferences(BaseApplication.mAppName, Activity.MODE_PRIVATE);
		return sp.edit().putBoolean(IS_SHOW_LOCATION_TIPS, param).commit();
	}
}
