/*
 * A lazily created single instance whose exitApp closes every task the app owns through
 * ActivityManager.AppTask, on Android 5.0 and later.
 */
package com.zenvinor.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.zenvinor.base.BaseApplication;

/**
 * Quits the app by closing all of its tasks.
 */
public class DavikActivityManager
{

	private static DavikActivityManager instance;

	private DavikActivityManager()
	{
	}

	/**
	 * Synchronized, so two threads calling at the same time cannot each create an instance.
	 */
	public static synchronized DavikActivityManager getScreenManager()
	{
		if (instance == null)
		{
			instance = new DavikActivityManager();
		}
		return instance;
	}

	/**
	 * Finishes every activity of the app, in all its tasks, and takes the tasks off the recent
	 * list. cls is the calling screen; it ends with its task.
	 */
	public void exitApp(Class<?> cls)
	{
		// AppTask and getAppTasks only exist from API 21; below that, the call returns at once and
		// closes nothing.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			return;
		}
		ActivityManager manager = (ActivityManager) BaseApplication.mContext.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.AppTask task : manager.getAppTasks())
		{
			// This finishes every activity in the task and removes the task from the recent list.
			task.finishAndRemoveTask();
		}
	}
}
