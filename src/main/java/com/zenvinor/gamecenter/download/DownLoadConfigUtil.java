/*
 * Stores up to URL_COUNT download URLs in a private preferences file named "download", each under
 * the key "url" followed by its slot index, and reads them back. getURLArray collects the filled
 * slots in index order.
 */
package com.zenvinor.gamecenter.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenvinor.gamecenter.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

public class DownLoadConfigUtil {

	public static final String	KEY_URL				= "url";
	public static final String	PREFERENCE_NAME		= "download";
	/**
	 * Read once when the class loads, so BaseApplication.mContext must already be set by then.
	 */
	private static Context		mContext	= BaseApplication.mContext;
	public static final int		URL_COUNT			= 3;

	public static void storeURL(int index, final String url){
		setString(KEY_URL + index, url);
	}
	
	public static void clearURL(int index){
		getSharedPreferences().edit().remove(KEY_URL + index).commit();
	}

	public static String getURL(int index){
		return getString(KEY_URL + index);
	}

	public static List<String> getURLArray(){
		List<String> urlList = new ArrayList<String>(0);
		// Scans slots 0 to 2. An unset or cleared slot reads back as an empty string and is
		// skipped, so the list can be shorter than URL_COUNT.
		for(int i = 0; i < URL_COUNT; i++)
			if(!TextUtils.isEmpty(getURL(i))){
				urlList.add(getString(KEY_URL+i));				
			}
		return urlList;
	}

	private static SharedPreferences getSharedPreferences(){
		return mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	private static void setString(String key, String value){
		getSharedPreferences().edit().putString(key, value).commit();
	}

	private static String getString(String key){
		return getSharedPreferences().getString(key, "");
	}
}
