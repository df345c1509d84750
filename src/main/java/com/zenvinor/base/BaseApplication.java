/*
 * Static fields give any code the application context and the app name without a Context of its
 * own. Both are null until this onCreate runs, and both are set before super.onCreate().
 */
package com.zenvinor.base;

import android.app.Application;
import android.content.Context;

/**
 * Application base of the framework. onCreate sets mContext and mAppName before any activity,
 * service or class that reads them runs. mAppName names the private preferences file and the
 * download directory.
 */
public class BaseApplication extends Application
{

	public static Context mContext;
	public static String mAppName;

	@Override
	public void onCreate()
	{
		mContext = getApplicationContext();
		mAppName = getString(com.zenvinor.frameworkbase.R.string.app_name);
		super.onCreate();
	}
}
