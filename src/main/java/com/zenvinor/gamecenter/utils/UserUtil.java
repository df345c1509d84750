/*
 * Provides the logged-in user id and a device identifier. The uid is read from the private
 * preferences file named BaseApplication.mAppName, held in mPreferences after first use, and login
 * state is just whether that uid is non-empty.
 */
package com.zenvinor.gamecenter.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.zenvinor.gamecenter.base.BaseApplication;

public class UserUtil {
	private static SharedPreferences mPreferences = null;
	private static String mDeviceId;

	/**
	 * 获取用户的id
	 */
	public static String getUid() {
		if (mPreferences == null) {
			mPreferences = BaseApplication.mContext.getApplicationContext()
					.getSharedPreferences(BaseApplication.mAppName, Activity.MODE_PRIVATE);
		}
		return mPreferences.getString("uid", "");
	}

	/**
	 * 获取设备的id，取不到时使用Android_id
	 */
	public static String getDevicesId() {
		// Cached after the first lookup; a null id is looked up again on the next call, while an
		// empty one stays cached and falls back to the Android id each time.
		if (mDeviceId == null) {
			// 取得设备ID
			TelephonyManager tm = (TelephonyManager) BaseApplication.mContext
					.getSystemService(Context.TELEPHONY_SERVICE);
			mDeviceId = tm.getDeviceId();
		}
		return TextUtils.isEmpty(mDeviceId) ? getAndroidId() : mDeviceId;
	}

	/**
	 * 获设备Android_id
	 */
	private static String getAndroidId() {
		// Stays empty if the settings lookup throws, so callers get "" rather than an exception.
		String android_id = "";
		try {
			android_id = Settings.Secure.getString(
					BaseApplication.mContext.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return android_id;
	}

	/**
	 * 用户是否登陆
	 */
	public static boolean isLogin() {
		return !TextUtils.isEmpty(getUid());
	}

}
