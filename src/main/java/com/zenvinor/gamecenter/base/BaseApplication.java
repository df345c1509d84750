/*
 * Sets up process-wide services once the app starts: the server root used to build image URLs, the
 * ImageLoader singleton shared by all callers, and the crash handler.
 */
package com.zenvinor.gamecenter.base;

import com.zenvinor.gamecenter.utils.GameCenterCrashHandler;
import com.zenvinor.gamecenter_cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The game center's application. After the framework has set mContext and mAppName it reads the
 * server root, sets up the image loader with its memory and disc caches and installs the crash
 * handler.
 */
public class BaseApplication extends com.zenvinor.base.BaseApplication
{

	/** Server root, ending with "/"; relative paths from the server are appended to it. */
	public static String BASE_URL;

	@Override
	public void onCreate()
	{
		super.onCreate();
		BASE_URL = getString(R.string.base_url);

		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisc(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
				.defaultDisplayImageOptions(options)
				.denyCacheImageMultipleSizesInMemory()
				.build();
		// This must run before any ImageLoader.getInstance().displayImage call, such as the one in
		// SearchAdapter.
		ImageLoader.getInstance().init(config);

		new GameCenterCrashHandler().init();
	}
}
